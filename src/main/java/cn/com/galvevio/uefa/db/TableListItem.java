package cn.com.galvevio.uefa.db;

/**
 * 数据库中缓存的一个列表：json 及保存时间 (毫秒)
 */
public class TableListItem {

	private String key = null;
	private String json = null;
	private long stamp = 0;

	public TableListItem() {
	}

	public TableListItem(String key, String json, long stamp) {
		this.key = key;
		this.json = json;
		this.stamp = stamp;
	}

	public String getKey() {
		return key;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public long getStamp() {
		return stamp;
	}
}
