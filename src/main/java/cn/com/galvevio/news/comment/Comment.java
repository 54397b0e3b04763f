package cn.com.galvevio.news.comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.galvevio.weibo.ResultStatus;

/**
 * 评论接口返回的 result：status 和评论列表 cmntlist
 */
public class Comment {
	private ResultStatus status = null;

	private List<CommentItem> list = new ArrayList<CommentItem>();

	public Comment(JSONObject result) {
		status = new ResultStatus(result.optJSONObject("status"));
		JSONArray array = result.optJSONArray("cmntlist");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					list.add(new CommentItem(obj));
				}
			}
		}
	}

	public ResultStatus getStatus() {
		return status;
	}

	public List<CommentItem> getList() {
		return list;
	}
}
