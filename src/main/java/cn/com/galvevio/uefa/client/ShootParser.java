/*
 * Parses a response whose "result.data" array holds ShootItem rows. The JSON constructor sets the
 * BaseResult status and builds the list, while the no-argument constructor together with setList
 * lets a caller supply a list directly. This parser does not pass the raw JSON to setJson.
 */
package cn.com.galvevio.uefa.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShootParser extends BaseResult{

	private List<ShootItem> list = null;
	
	public ShootParser(){
		
	}
	
	public ShootParser(String json){
		init(json);
	}
	
	private void init(String json){
		if(json != null){
			try{
				JSONObject jsonObj = new JSONObject(json);
				if(jsonObj != null){
					JSONObject result = jsonObj.optJSONObject("result");
					if(result != null){
						setResultStatus(result.optJSONObject("status"));
						setList(result.optJSONArray("data"));
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Entries that are not JSON objects are skipped, and a missing array leaves list null.
	 */
	private void setList(JSONArray jsonArray){
		if(jsonArray != null){
			list = new ArrayList<ShootItem>();
			
			ShootItem item;
			for(int i = 0; i < jsonArray.length(); i++){
            	item = new ShootItem().parsItem(jsonArray.optJSONObject(i));
            	if(item != null){
            		list.add(item);
            	}
            }
		}
	}
	
	public List<ShootItem> getList(){
		return list;
	}

	public void setList(List<ShootItem> list) {
		this.list = list;
	}
}
