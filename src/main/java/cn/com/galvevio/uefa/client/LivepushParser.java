/*
 * Parses a reply holding result.status and a result.data array into LivePushItem objects. The
 * string constructor calls init, which stores the status and raw JSON through BaseResult only when
 * a result object exists. Malformed text is printed and leaves everything unset.
 */
package cn.com.galvevio.uefa.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivepushParser extends BaseResult {

	private List<LivePushItem> list = null;

	public LivepushParser() {
	};

	public LivepushParser(String json) {
		init(json);
	}

	private void init(String json) {
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj != null) {
					jsonObj = jsonObj.optJSONObject("result");
					if (jsonObj != null) {
						setResultStatus(jsonObj.optJSONObject("status"));
						setList(jsonObj.optJSONArray("data"));
						setJson(json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A constructor call never yields null, so each element becomes an item. A non-object element
	 * gives one with default fields: id 0, vid 0 and isMulti false.
	 */
	private void setList(JSONArray jsonArray) {
		if (jsonArray != null) {
			list = new ArrayList<LivePushItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				LivePushItem item = new LivePushItem(jsonArray.optJSONObject(i));
				if (item != null) {
					list.add(item);
				}
			}
		}
	}

	public List<LivePushItem> getList() {
		return list;
	}

	public void setList(List<LivePushItem> list) {
		this.list = list;
	}
}
