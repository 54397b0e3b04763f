/*
 * Holds one live room entry read from JSON: a room URL, a stage id, an Android URL and a start
 * time string that is split into a date part and an hour part. parseItem reads the fields first
 * and then calls setDateAndHour, so start_date and start_hour come from the string it has just
 * stored.
 */
package cn.com.galvevio.uefa.client;

import org.json.JSONObject;

public class LiveRoomItem {
	private String liveroom_url = null;
	private String stage_id = null;
	private String android_url = null;
	private String start_time_str = null;
	
	private String start_date = null;
	private String start_hour = null;
	

	/**
	 * Missing keys give null. A null object returns this instance unchanged, with all fields still
	 * null.
	 */
	public LiveRoomItem parseItem(JSONObject jsonObj) {
		if (jsonObj != null) {
			liveroom_url = jsonObj.optString("liveroom_url", null);
			stage_id = jsonObj.optString("stage_id", null);
			android_url = jsonObj.optString("android_url", null);
			start_time_str = jsonObj.optString("start_time_str", null);
			setDateAndHour(start_time_str);
		}
		
		return this;
	}
	
	/**
	 * Splits on spaces and takes the first piece as the date, then takes the text before the first
	 * colon of the second piece as the hour. For "X 20:30:00" the date is "X" and the hour "20".
	 * With no space both fields stay null.
	 */
	private void setDateAndHour(String start_time_str) {
		if (start_time_str == null) {
			return;
		}
		String str[] = start_time_str.split(" ");
		// expects "date hour:minute..."
		if (str.length < 2) {
			return;
		}
		String str_hour[] = str[1].split(":");
		start_date = str[0];
		start_hour = str_hour[0];
	}

	public String getLiveroom_url() {
		return liveroom_url;
	}

	public void setLiveroom_url(String liveroom_url) {
		this.liveroom_url = liveroom_url;
	}

	public String getStage_id() {
		return stage_id;
	}

	public void setStage_id(String stage_id) {
		this.stage_id = stage_id;
	}

	public String getAndroid_url() {
		return android_url;
	}

	public void setAndroid_url(String android_url) {
		this.android_url = android_url;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getStart_hour() {
		return start_hour;
	}

	public void setStart_hour(String start_hour) {
		this.start_hour = start_hour;
	}
}
