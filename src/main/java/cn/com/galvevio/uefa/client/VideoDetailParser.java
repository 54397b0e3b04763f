package cn.com.galvevio.uefa.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情：result.data 是一个视频对象
 */
public class VideoDetailParser extends BaseResult {

	private VideoItem videoItem = null;

	public VideoDetailParser() {
	}

	public VideoDetailParser(String json) {
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json).optJSONObject("result");
				if (jsonObj != null) {
					setResultStatus(jsonObj.optJSONObject("status"));
					videoItem = new VideoItem().parserItem(jsonObj.optJSONObject("data"));
					setJson(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public VideoItem getVideoItem() {
		return videoItem;
	}
}
