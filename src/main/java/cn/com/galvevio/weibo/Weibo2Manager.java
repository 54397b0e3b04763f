/*
 * Singleton that holds the Weibo account in memory and stores it through DBManager. initAccount
 * loads a saved account; loginWeiboAccount posts the OAuth2 password grant and, on success, saves
 * and caches a new AccountItem. getEncodeToken gives out the token only before it expires, and
 * deleteAccount clears both the database entry and the cache. Until initAccount or a login has
 * run, getEncodeToken returns null.
 */
package cn.com.galvevio.weibo;

import android.content.Context;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.db.AccountItem;
import cn.com.galvevio.uefa.db.DBManager;
import cn.com.galvevio.utils.SinaUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博帐号：用帐号密码换取 access_token（OAuth2 password 方式），保存在数据库中
 */
public class Weibo2Manager {

	private static final String URL_AccessToken = "https://api.weibo.com/oauth2/access_token";

	public final String appkey = "YOUR_APP_KEY";

	private final String appsecret = "YOUR_APP_SECRET";

	private static Weibo2Manager weibo2Manager = null;

	/**
	 * Cached account; null means logged out or not yet loaded.
	 */
	private AccountItem account = null;

	public static synchronized Weibo2Manager getInstance() {
		if (weibo2Manager == null) {
			weibo2Manager = new Weibo2Manager();
		}
		return weibo2Manager;
	}

	private Weibo2Manager() {
	}

	/** 载入已保存的帐号 */
	public void initAccount(Context context) {
		account = DBManager.getInstance().getAccountItem(context, AccountItem.Type.Weibo);
	}

	/**
	 * 登录成功时保存帐号；服务器没有给出 token 时按帐号或密码错误处理
	 */
	public SinaHttpResponse loginWeiboAccount(Context context, String user, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client_id", appkey));
		params.add(new BasicNameValuePair("client_secret", appsecret));
		params.add(new BasicNameValuePair("grant_type", "password"));
		params.add(new BasicNameValuePair("username", user));
		params.add(new BasicNameValuePair("password", password));

		SinaHttpResponse res = SinaHttpUtils.httpPostWithZip(ClientManager.getInstance().getHttpClient(), URL_AccessToken, params);
		SinaUtils.log(getClass(), "loginWeiboAccount.statusCode=" + res.getStatusCode());
		if (res.getStatusCode() == SinaHttpResponse.Success) {
			try {
				JSONObject obj = new JSONObject(res.getJson());
				String token = obj.optString("access_token", null);
				if (token != null) {
					AccountItem item = new AccountItem();
					item.setType(AccountItem.Type.Weibo);
					item.setName(user);
					item.setUid(obj.optString("uid"));
					item.setToken(token);
					// expires_in is read as seconds and turned into an absolute time in
					// milliseconds; a missing field gives 0, so the token counts as expired almost
					// at once.
					item.setExpiry(System.currentTimeMillis() + obj.optLong("expires_in") * 1000);
					DBManager.getInstance().saveAccountItem(context, item);
					account = item;
					return res;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached when the JSON has no access_token or fails to parse: the HTTP success is
			// changed to NoLoginSina so callers treat it as wrong credentials. Non-Success
			// statuses are returned unchanged.
			res.setStatusCode(SinaHttpResponse.NoLoginSina);
		}
		return res;
	}

	/** 已登录且未过期的 token，否则 null */
	public String getEncodeToken() {
		// The expiry must be later than now; an expired account stays cached and stored but yields
		// null.
		if (account != null && account.getExpiry() > System.currentTimeMillis()) {
			return account.getToken();
		}
		return null;
	}

	public void deleteAccount(Context context) {
		DBManager.getInstance().deleteAccountItem(context, AccountItem.Type.Weibo);
		account = null;
	}
}
