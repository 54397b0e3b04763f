/*
 * Reads a single showold string from the top level of a JSON text, not from inside result, and
 * leaves BaseResult's status and stored JSON unset. A missing key or unparsable text leaves
 * showold null.
 */
package cn.com.galvevio.uefa.client;

import org.json.JSONException;
import org.json.JSONObject;

public class OldOrNew extends BaseResult {
	private String showold = null;
	
	public OldOrNew() {
		
	}
	
	public OldOrNew(String json) {
		if (json != null) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj != null) {
					showold = jsonObj.optString("showold", null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }

	public String getShowold() {
		return showold;
	}

	public void setShowold(String showold) {
		this.showold = showold;
	}
}
