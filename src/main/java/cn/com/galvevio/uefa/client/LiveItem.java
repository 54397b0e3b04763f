/*
 * Extends ScheduleItem's parsing with two more strings, m3u8 and android, read after the parent
 * has parsed the same object. vid is set only through its setter.
 */
package cn.com.galvevio.uefa.client;

import org.json.JSONObject;

/**
 * 直播视频地址解析对象
 */
public class LiveItem extends ScheduleItem {
	private static final long serialVersionUID = -5800547947258693940L;
	private String m3u8 = null;
	private String android = null;
	private String vid = null;

	/**
	 * A missing key leaves the field null rather than an empty string, and a null object still
	 * returns this instance.
	 */
	@Override
	public LiveItem parserItem(JSONObject jsonObj) {
		super.parserItem(jsonObj);
		if (jsonObj != null) {
			m3u8 = jsonObj.optString("m3u8", null);
			android = jsonObj.optString("android", null);
		}
		return this;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	/**
	 * Overrides the parent's accessor so reads and writes use this class's own android field.
	 */
	@Override
	public String getAndroid() {
		return android;
	}

	@Override
	public void setAndroid(String android) {
		this.android = android;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

}
