/*
 * Holds one team's id, two names and a logo_big string, filled by parsItem from a JSON object;
 * parsItem returns null for a null object.
 */
package cn.com.galvevio.uefa.client;

import org.json.JSONObject;

public class TeamItem {

	private int id = 0;
	
	private String name = null;
	
	private String logo_big = null;
	
	private String name_cn = null;
	
	public TeamItem(){
		
	}
	
	public TeamItem parsItem(JSONObject jsonObject){
		if(jsonObject != null){
			// Explicit defaults mark absent keys: id becomes -1 and the strings become null, not
			// the empty strings optString gives elsewhere.
			id = jsonObject.optInt("id",-1);
			name = jsonObject.optString("name",null);
			logo_big = jsonObject.optString("logo_big",null);
			name_cn = jsonObject.optString("name_cn",null);
		}else{
			return null;
		}
		return this;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo_big() {
		return logo_big;
	}

	public void setLogo_big(String logo_big) {
		this.logo_big = logo_big;
	}

	public String getName_cn() {
		return name_cn;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}
}
