/*
 * Parses a schedule response. The JSON constructor reads the "result" object, takes the round
 * counters and cn from it, and turns its "data" array into ScheduleItem objects through
 * ScheduleItem.parserItem. Malformed JSON is printed and swallowed, which leaves the list null and
 * the counters at 0.
 */
package cn.com.galvevio.uefa.client;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleParser extends BaseResult{
	
	private List<ScheduleItem> list = null;
	
	private int max_rnd = 0;
	
	private int cur_rnd = 0;
	
	private int rnd_num = 0;
	
	private String cn = null;

	public ScheduleParser(){
		
	}
	
	public ScheduleParser(String json){
		init(json);
	}
	
	/**
	 * Every value is read from under "result". If that object is absent nothing is set, and the
	 * status and the raw JSON are not passed to BaseResult either.
	 */
	private void init(String json){
		if(json != null){
			try{
				JSONObject jsonObj = new JSONObject(json);
				if(jsonObj != null){
					JSONObject result = jsonObj.optJSONObject("result");
					if(result != null){
						setResultStatus(result.optJSONObject("status"));
						max_rnd = result.optInt("max_rnd");
						cur_rnd = result.optInt("cur_rnd");
						rnd_num = result.optInt("rnd_num");
						// The explicit null default keeps cn null when the key is absent.
						cn = result.optString("cn",null);
						setList(result.optJSONArray("data"));
						setJson(json);
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a new list only when the array exists. Entries that are not objects are dropped
	 * because parserItem returns null for them, so [{...}, 5, {...}] yields two items.
	 */
	private void setList(JSONArray jsonArray){
		if(jsonArray != null){
			list = new ArrayList<ScheduleItem>();

			ScheduleItem item;
			for(int i = 0; i < jsonArray.length(); i++){
            	item = new ScheduleItem().parserItem(jsonArray.optJSONObject(i));
            	if(item != null){
					list.add(item);
            	}
            }
		}
	}
	
	public List<ScheduleItem> getList(){
		return list;
	}

	public void setList(List<ScheduleItem> list) {
		this.list = list;
	}

	public int getMax_rnd() {
		return max_rnd;
	}

	public int getCur_rnd() {
		return cur_rnd;
	}

	public int getRnd_num() {
		return rnd_num;
	}

	public String getCn() {
		return cn;
	}
	public void setCn(String cn) {
		this.cn = cn;
	}
}
