/*
 * Holds one row with a team name, a player name, a number, two integer items and a year. parsItem
 * fills it from a JSON object and returns it, or returns null for a null object.
 */
package cn.com.galvevio.uefa.client;

import org.json.JSONObject;

public class ShootItem {

	/**
	 * The starting values of -1 for num and item1 last only if parsItem is never run, since optInt
	 * turns a missing key into 0.
	 */
	private int num = -1;
	
	private String team_name = null;
	
	private String player_name = null;
	
	private int item1 = -1;
	
	private int item3 = 0;
	
	private String year = null;
	
	public ShootItem parsItem(JSONObject jsonObject){
		if(jsonObject != null){
			num = jsonObject.optInt("num");
			team_name = jsonObject.optString("team_name");
			player_name = jsonObject.optString("player_name");
			item1 = jsonObject.optInt("item1");
			// The explicit 0 default gives the same result as plain optInt for a missing or
			// non-numeric value.
			item3 = jsonObject.optInt("item3",0);
			year = jsonObject.optString("year");
		}else{
			return null;
		}
		return this;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getPlayer_name() {
		return player_name;
	}

	public void setPlayer_name(String player_name) {
		this.player_name = player_name;
	}

	public int getItem1() {
		return item1;
	}

	public void setItem1(int item1) {
		this.item1 = item1;
	}

	public int getItem3() {
		return item3;
	}

	public void setItem3(int item3) {
		this.item3 = item3;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
