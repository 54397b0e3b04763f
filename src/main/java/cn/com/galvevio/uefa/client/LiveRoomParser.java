/*
 * Parses a reply holding result.status and a result.data array into LiveRoomItem objects. The
 * string constructor calls init, which stores the status and raw JSON through BaseResult only when
 * a result object exists. Malformed text is printed and leaves everything unset.
 */
package cn.com.galvevio.uefa.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomParser extends BaseResult {

	private List<LiveRoomItem> list = null;

	public LiveRoomParser() {
	};

	public LiveRoomParser(String json) {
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
						setList(jsonObj.optJSONArray("data"));
						setJson(json);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * parseItem returns its receiver, so every array position yields one item. A non-object
	 * element is read as null and gives an item with all fields null.
	 */
	private void setList(JSONArray jsonArray) {
		if (jsonArray != null) {
			list = new ArrayList<LiveRoomItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				LiveRoomItem item = new LiveRoomItem();
				item = item.parseItem(jsonArray.optJSONObject(i));
				if (item != null) {
					list.add(item);
				}
			}
		}
	}

	public List<LiveRoomItem> getList() {
		return list;
	}

	public void setList(List<LiveRoomItem> list) {
		this.list = list;
	}
}
