/*
 * Parses the version response by walking result.data. versionCode is required: if it is missing,
 * JSONException is thrown and the caller treats that as no update information. A missing
 * versionName becomes an empty string, and a missing url becomes null.
 */
package cn.com.galvevio.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器上的最新版本：result.data 的 versionCode、versionName 和下载地址 url
 */
public class OnlineVersion {
	private int versionCode = 0;
	private String versionName = null;
	private String url = null;

	public OnlineVersion(String json) throws JSONException {
		JSONObject data = new JSONObject(json).getJSONObject("result").getJSONObject("data");
		versionCode = data.getInt("versionCode");
		versionName = data.optString("versionName");
		url = data.optString("url", null);
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
