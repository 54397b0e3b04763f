package cn.com.galvevio.uefa.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a "result" envelope whose "data" array holds videos.
 */
public class VideoParser extends BaseResult {

	private List<VideoItem> list = null;

	public VideoParser() {
	}

	public VideoParser(String json) {
		init(json);
	}

	/**
	 * With no "result" object or with malformed JSON, the list stays null.
	 */
	private void init(String json) {
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json).optJSONObject("result");
				if (jsonObj != null) {
					setResultStatus(jsonObj.optJSONObject("status"));
					setList(jsonObj.optJSONArray("data"));
					setJson(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setList(JSONArray jsonArray) {
		if (jsonArray != null) {
			list = new ArrayList<VideoItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				VideoItem item = new VideoItem().parserItem(jsonArray.optJSONObject(i));
				if (item != null) {
					list.add(item);
				}
			}
		}
	}

	public List<VideoItem> getVideoList() {
		return list;
	}
}
