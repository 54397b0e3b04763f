package cn.com.galvevio.uefa.client;

import org.json.JSONObject;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.weibo.ResultStatus;

/**
 * 所有解析结果的基类：返回码、原始json和result.status
 */
public class BaseResult {
	// 由服务器数据构造的解析结果即为成功，ClientManager 在请求失败时设置错误码
	private int code = SinaHttpResponse.Success;

	private String json = null;

	private ResultStatus resultStatus = null;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setResultStatus(JSONObject status) {
		if (status != null) {
			resultStatus = new ResultStatus(status);
		}
	}
}
