/*
 * Holds one standings row for a team. parserItem copies the totals, the home and away fields,
 * group and change_score from a JSON object, and the getters expose them. Apart from the integer
 * status, every stat is kept as a string through optString, so a missing key gives an empty string
 * and callers must convert numbers themselves. label_afc is never parsed and changes only through
 * its setter; group is parsed but setGroup can also overwrite it.
 */
package cn.com.galvevio.uefa.client;

import org.json.JSONObject;

public class ScoreBoardItem {
	/**
	 * All fields start null. A successful parserItem replaces each parsed field with a string,
	 * empty for a missing key, so a null after parsing marks a field that parserItem does not
	 * read.
	 */
	private String league_id = null;

	private String team_id = null;

	private String team_chinese = null;

	private String team_order = null;

	private String count = null;

	private String win = null;

	private String lose = null;

	private String draw = null;

	private String goal = null;

	private String losegoal = null;

	private String truegoal = null;

	private String score = null;

	private String time = null;

	private String group = null;

	private String change_score = null;

	/**
	 * The only numeric field, read with optInt, so a missing or non-numeric value becomes 0.
	 */
	private int status = 0;
	
	/**
	 * Each home_ and away_ field is read from its own key; nothing here checks it against the
	 * unprefixed field of the same stem.
	 */
	private String home_score = null;
	
	private String away_score = null;
	
	private String home_win = null;
	
	private String away_win = null;
	
	private String home_lose = null;
	
	private String away_lose = null;
	
	private String home_draw = null;
	
	private String away_draw = null;
	
	private String home_goal = null;
	
	private String away_goal = null;
	
	private String home_losegoal = null;
	
	private String away_losegoal = null;
	
	private String home_truegoal = null;
	
	private String away_truegoal = null;
	
	/**
	 * Not read by parserItem. Only setLabel_afc assigns it, so on parsed rows it stays null until
	 * a caller sets it.
	 */
	private String label_afc = null;

	public ScoreBoardItem() {

	}

	/**
	 * Fills this instance in place and returns it, while a null object returns null without
	 * touching any field. There is no id check, so any non-null object, even {}, yields an item
	 * whose strings are all empty.
	 */
	public ScoreBoardItem parserItem(JSONObject jsonObj) {
		if (jsonObj != null) {
			league_id = jsonObj.optString("league_id");
			team_id = jsonObj.optString("team_id");
			team_chinese = jsonObj.optString("team_chinese");
			team_order = jsonObj.optString("team_order");
			count = jsonObj.optString("count");
			win = jsonObj.optString("win");
			lose = jsonObj.optString("lose");
			draw = jsonObj.optString("draw");
			goal = jsonObj.optString("goal");
			losegoal = jsonObj.optString("losegoal");
			truegoal = jsonObj.optString("truegoal");
			score = jsonObj.optString("score");
			time = jsonObj.optString("time");
			group = jsonObj.optString("group");
			change_score = jsonObj.optString("change_score");
			status = jsonObj.optInt("status");
			home_score = jsonObj.optString("home_score");
			away_score = jsonObj.optString("away_score");
			home_win = jsonObj.optString("home_win");
			away_win = jsonObj.optString("away_win");
			home_lose = jsonObj.optString("home_lose");
			away_lose = jsonObj.optString("away_lose");
			home_draw = jsonObj.optString("home_draw");
			away_draw = jsonObj.optString("away_draw");
			home_goal = jsonObj.optString("home_goal");
			away_goal = jsonObj.optString("away_goal");
			home_losegoal = jsonObj.optString("home_losegoal");
			away_losegoal = jsonObj.optString("away_losegoal");
			home_truegoal = jsonObj.optString("home_truegoal");
			away_truegoal = jsonObj.optString("away_truegoal");

		} else {
			return null;
		}
		return this;
	}

	public String getLeague_id() {
		return league_id;
	}

	public String getTeam_id() {
		return team_id;
	}

	public String getTeam_chinese() {
		return team_chinese;
	}

	public String getTeam_order() {
		return team_order;
	}

	public String getCount() {
		return count;
	}

	public String getWin() {
		return win;
	}

	public String getLose() {
		return lose;
	}

	public String getDraw() {
		return draw;
	}

	public String getGoal() {
		return goal;
	}

	public String getLosegoal() {
		return losegoal;
	}

	public String getTruegoal() {
		return truegoal;
	}

	public String getScore() {
		return score;
	}

	public String getTime() {
		return time;
	}

	public String getGroup() {
		return group;
	}

	public String getChange_score() {
		return change_score;
	}

	public int getStatus() {
		return status;
	}

	public String getHome_score() {
		return home_score;
	}

	public String getAway_score() {
		return away_score;
	}

	public String getHome_win() {
		return home_win;
	}

	public String getAway_win() {
		return away_win;
	}

	public String getHome_lose() {
		return home_lose;
	}

	public String getAway_lose() {
		return away_lose;
	}

	public String getHome_draw() {
		return home_draw;
	}

	public String getAway_draw() {
		return away_draw;
	}

	public String getHome_goal() {
		return home_goal;
	}

	public String getAway_goal() {
		return away_goal;
	}

	public String getHome_losegoal() {
		return home_losegoal;
	}

	public String getAway_losegoal() {
		return away_losegoal;
	}

	public String getHome_truegoal() {
		return home_truegoal;
	}

	public String getAway_truegoal() {
		return away_truegoal;
	}
	/**
	 * Overwrites the parsed group; a later parserItem call on the same instance would replace it
	 * again.
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	public String getLabel_afc() {
		return label_afc;
	}

	public void setLabel_afc(String label_afc) {
		this.label_afc = label_afc;
	}
}
