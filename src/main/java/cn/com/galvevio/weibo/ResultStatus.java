/*
 * Reads the code field of a status object and keeps -1 when the object or the field is missing, so
 * only an explicit 0 means success.
 */
package cn.com.galvevio.weibo;

import org.json.JSONObject;

/**
 * 接口返回的 result.status：code 为 0 表示成功
 */
public class ResultStatus {
	private int code = -1;

	public ResultStatus(JSONObject status) {
		if (status != null) {
			code = status.optInt("code", -1);
		}
	}

	public int getCode() {
		return code;
	}
}
