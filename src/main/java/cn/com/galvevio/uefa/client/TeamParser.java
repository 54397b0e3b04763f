/*
 * Parses a team list response into TeamItem objects. On success it stores the status and raw JSON
 * in BaseResult and records in time, as epoch milliseconds, when the parse finished.
 */
package cn.com.galvevio.uefa.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamParser extends BaseResult{

	private List<TeamItem> teamList = null;
	private long time = 0;
	
	public TeamParser(){
		
	}
	
	public TeamParser(String json){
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
						setJson(json);
						// Set only after status, list and JSON are stored, and only when "result"
						// exists. A missing result or a JSONException leaves time at 0.
						setTime(new Date().getTime());
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Entries that are not JSON objects are skipped, and a missing array leaves teamList null.
	 */
	private void setList(JSONArray jsArray){
		if(jsArray != null){
			teamList = new ArrayList<TeamItem>();
			TeamItem item;
			for(int i = 0; i < jsArray.length(); i++){
				item = new TeamItem().parsItem(jsArray.optJSONObject(i));
				if(item != null){
					teamList.add(item);
				}
			}
		}
	}

	public void setTime(long time){
		this.time = time;
	}
	public long getTime() {
		return time;
	}

	public List<TeamItem> getTeamList() {
		return teamList;
	}

	public void setTeamList(List<TeamItem> teamList) {
		this.teamList = teamList;
	}
	
	
}
