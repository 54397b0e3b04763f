package cn.com.galvevio.http;

/**
 * 一次http请求的结果：状态码和返回的文本。
 * HTTP 200 为 Success，其他 HTTP 状态码原样保存；本地错误用负数，不会与 HTTP 状态码重合。
 */
public class SinaHttpResponse {

	/** HTTP 200 */
	public static final int Success = 200;
	/** 网络错误(连接失败、超时等 I/O 错误) */
	public static final int NetError = -1;
	/** 参数错误 */
	public static final int ParamsError = -2;
	/** 未登录新浪微博 */
	public static final int NoLoginSina = -3;

	private int statusCode = NetError;
	private String json = null;

	public SinaHttpResponse() {
	}

	public SinaHttpResponse(int statusCode, String json) {
		this.statusCode = statusCode;
		this.json = json;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
