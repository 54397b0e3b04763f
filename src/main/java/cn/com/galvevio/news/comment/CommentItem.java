package cn.com.galvevio.news.comment;

import org.json.JSONObject;

/**
 * 一条评论
 */
public class CommentItem {
	private String nick = null;

	private String usertype = null;

	private String content = null;

	public CommentItem(JSONObject jsonObj) {
		nick = jsonObj.optString("nick", null);
		usertype = jsonObj.optString("usertype", null);
		content = jsonObj.optString("content");
	}

	public String getNick() {
		return nick;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getContent() {
		return content;
	}
}
