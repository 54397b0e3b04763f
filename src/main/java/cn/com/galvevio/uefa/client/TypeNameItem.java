package cn.com.galvevio.uefa.client;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前赛事类型，读自顶层对象（无 result 包装）：game 为 "5" 欧冠、"6" 欧联、"55" 超级杯
 */
public class TypeNameItem extends BaseResult {
	private String game = "";

	private String top_name = null;

	public TypeNameItem() {
	}

	public TypeNameItem(String json) {
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				game = jsonObj.optString("game");
				top_name = jsonObj.optString("top_name", null);
				setJson(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getGame() {
		return game;
	}

	public String getTop_name() {
		return top_name;
	}
}
