/*
 * Builds one live push message from a JSON object: id, content, datetime, the object's own JSON
 * text, and a numeric vid taken from an optional otherdata object. isMulti becomes true only when
 * otherdata is absent.
 */
package cn.com.galvevio.uefa.client;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePushItem {
	/**
	 * id
	 */
	private long id;
	/**
	 * 展示内容
	 */
	private String content;
	/**
	 * 时间
	 */
	private String datetime;

	private String json;

	private long vid;

	private boolean isMulti;

	public LivePushItem(JSONObject jsonObj) {
		if (jsonObj != null) {
			// A missing id gives 0, and optString gives an empty string for missing content or
			// datetime.
			id = jsonObj.optLong("id", 0);
			content = jsonObj.optString("content");
			datetime = jsonObj.optString("datetime");
			json = jsonObj.toString();
			JSONObject liveObj = jsonObj.optJSONObject("otherdata");
			if (liveObj != null) {
				try {
					// getLong throws when id is absent or not numeric, and -1 then marks that case
					// apart from a real id.
					vid = liveObj.getLong("id");
				} catch (JSONException e) {
					vid = -1;
				}
				if (vid > 0) {
					isMulti = false;
				}
			} else if (liveObj == null) {
				/**
				 * 多点直播 无otherdata
				 */
				isMulti = true;
			}
		}
	};

	public LivePushItem() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public boolean isMulti() {
		return isMulti;
	}

	public void setMulti(boolean isMulti) {
		this.isMulti = isMulti;
	}

}
