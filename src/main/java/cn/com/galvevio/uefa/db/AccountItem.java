package cn.com.galvevio.uefa.db;

/**
 * 登录的帐号
 */
public class AccountItem {

	public enum Type {
		Weibo
	}

	private Type type = Type.Weibo;
	private String name = null;// 显示的帐号名
	private String uid = null;
	private String token = null;
	private long expiry = 0;// token 到期时间 (毫秒)

	public AccountItem() {
	}

	public AccountItem(Type type, String name, String uid, String token,
			long expiry) {
		this.type = type;
		this.name = name;
		this.uid = uid;
		this.token = token;
		this.expiry = expiry;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiry() {
		return expiry;
	}

	public void setExpiry(long expiry) {
		this.expiry = expiry;
	}
}
