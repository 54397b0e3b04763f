package cn.com.galvevio.uefa.client;

import org.json.JSONObject;

/**
 * 一条视频，由 result.data 中的一个json对象解析
 */
public class VideoItem {
	private String title = null;

	private String time = null;

	/**
	 * 毫秒
	 */
	private int time_length = 0;

	private String imagelink = null;

	private int hot = 0;

	private String url = null;

	private String ipad_vid = null;

	private String intro = null;

	private String channel = null;

	private String newsid = null;

	/**
	 * Returns null for a null object, so list builders skip it.
	 */
	public VideoItem parserItem(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		title = jsonObj.optString("title");
		time = jsonObj.optString("time");
		time_length = jsonObj.optInt("time_length");
		imagelink = jsonObj.optString("imagelink", null);
		hot = jsonObj.optInt("hot");
		url = jsonObj.optString("url", null);
		ipad_vid = jsonObj.optString("ipad_vid", null);
		intro = jsonObj.optString("intro");
		channel = jsonObj.optString("channel", null);
		newsid = jsonObj.optString("newsid", null);
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public int getTime_length() {
		return time_length;
	}

	public String getImagelink() {
		return imagelink;
	}

	public int getHot() {
		return hot;
	}

	public String getUrl() {
		return url;
	}

	public String getIpad_vid() {
		return ipad_vid;
	}

	public String getIntro() {
		return intro;
	}

	public String getChannel() {
		return channel;
	}

	public String getNewsid() {
		return newsid;
	}
}
