/*
 * Parses a standings response. The JSON constructor reads "result", hands its status and the raw
 * string to BaseResult, and converts "data" into ScoreBoardItem rows. A JSONException is printed
 * and leaves the list null.
 */
package cn.com.galvevio.uefa.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreBoardParser extends BaseResult {

	private List<ScoreBoardItem> list = null;

	public ScoreBoardParser() {

	}

	public ScoreBoardParser(String json) {
		init(json);
	}

	private void init(String json) {
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj != null) {
					JSONObject result = jsonObj.optJSONObject("result");
					if (result != null) {
						setResultStatus(result.optJSONObject("status"));
						setList(result.optJSONArray("data"));
						setJson(json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Array entries that are not objects are dropped because parserItem returns null for them. A
	 * missing array leaves list null rather than empty.
	 */
	private void setList(JSONArray jsonArray) {
		if (jsonArray != null) {
			list = new ArrayList<ScoreBoardItem>();

			ScoreBoardItem item;
			for (int i = 0; i < jsonArray.length(); i++) {
				item = new ScoreBoardItem()
						.parserItem(jsonArray.optJSONObject(i));
				if (item != null) {
					list.add(item);
				}
			}
		}
	}

	public List<ScoreBoardItem> getList() {
		return list;
	}
}
