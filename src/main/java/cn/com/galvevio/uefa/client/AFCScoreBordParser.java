/*
 * Turns a JSON reply holding result.status and a result.data object into a map from each data key
 * to its parsed ScoreBoardItem list, plus a list of those keys. The string constructor runs init,
 * which stores the status and raw JSON through BaseResult and then fills the map, but only when a
 * result object exists. Unparsable text is printed and leaves the map empty and nameList null.
 */
package cn.com.galvevio.uefa.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AFCScoreBordParser extends BaseResult {
	
	
	/**
	 * Keyed by each data key, each value is a separate list built for that key.
	 */
	private HashMap<String, List<ScoreBoardItem>> map;
	private List<ScoreBoardItem> list = null;
	private List<String> nameList = null;

	public AFCScoreBordParser() {
		map = new HashMap<String, List<ScoreBoardItem>>();
	};
	
	public AFCScoreBordParser(String json) {
		map = new HashMap<String, List<ScoreBoardItem>>();
		init(json);
	}

	private void init(String json) {
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj != null) {
					jsonObj = jsonObj.optJSONObject("result");
					if (jsonObj != null) {
						setResultStatus(jsonObj.optJSONObject("status"));
						setList(jsonObj.optJSONObject("data"));
						setJson(json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * nameList is replaced before the empty check, so an empty data object gives an empty name
	 * list rather than null. Each key gets a fresh list, and an element that throws JSONException
	 * is skipped while the rest of its array is still read; the list field ends up holding only
	 * the last key's items.
	 */
	private void setList(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		JSONArray jsonArray = jsonObject.names();
		nameList = new ArrayList<String>();
		// names() is null for an empty object
		if (jsonArray == null) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			String s = jsonArray.optString(i);
			JSONArray afcJArray = jsonObject.optJSONArray(s);
			nameList.add(s);
			list = new ArrayList<ScoreBoardItem>();
			for (int j = 0; j < afcJArray.length(); j++) {
				try {
					ScoreBoardItem item = new ScoreBoardItem();
					item = item.parserItem(afcJArray.getJSONObject(j));
					if (item != null) {
						list.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			map.put(s, list);
		}
	}
	
	public HashMap<String, List<ScoreBoardItem>> getAFCMap(){
		return map;
	}

	public List<String> getNameList() {
		return nameList;
	}

}
