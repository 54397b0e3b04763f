/*
 * Holds one match entry from a JSON schedule feed. parserItem copies each named key into a field
 * and returns the filled object, and the getters then read the values back. Integer keys go
 * through optInt and string keys through optString, so a missing or unparsable key leaves 0 or an
 * empty string rather than throwing. Only android uses a null default. The hour field is the one
 * value worked out rather than copied: it is taken from time during parsing, so an instance is
 * meant to be filled by parserItem first and read afterwards.
 */
package cn.com.galvevio.uefa.client;

import java.io.Serializable;

import org.json.JSONObject;

public class ScheduleItem implements Serializable{

	/**
	 * A fixed serialization id, so Java serialization can still read back stored instances after
	 * fields or methods are added to the class.
	 */
	private static final long serialVersionUID = -7616883120743260811L;

	/**
	 * Null until parserItem or setId assigns it; parserItem tests this field to decide whether to
	 * return the object or null.
	 */
	private String id = null;
	
	private int type_id = 0;
	
	private String season_id = null;
	
	private int matchday = 0;

	private String venue_id = null;

	private String home_id = null;

	private int home_score = 0;

	private String home_lineup_type_id = null;

	private String away_id = null;

	private int away_score = 0;

	private String away_lineup_type_id = null;

	private int round_number = 0;

	private int winner = 0;

	private int status = 0;
	
	private int day = 0;

	private String live_home_id = null;

	private String live_away_id = null;

	private int score1_half = 0;

	private int score2_half = 0;

	/**
	 * Score1 and Score2 are filled from their own keys, separately from home_score and away_score;
	 * nothing in this class relates the two pairs.
	 */
	private int Score1 = 0;

	private int Score2 = 0;
	
	private String livecast_id =null;
	
	private String type_name =null;
	
	private String period =null;
	
	private String venue =null;
	
	private String city =null;
	
	private String home_name =null;
	
	private String away_name =null;
	
	private String date =null;
	
	private String time =null;
	
	private int if_rotate_video = 0;
	
	/**
	 * Never read from JSON. setHour derives it from time during parsing, so "20:45" gives "20".
	 */
	private String hour =null;
	
	private String have_add =null;
	
	private String have_penalty =null;
	
	private String match_type =null;
	
	private String result_type =null;
	
	private String group_name =null;
	
	private String round_type =null;
	
	private String referee_first_name =null;
	
	private String referee_last_name =null;
	
	private String modify_time =null;
	
	private String date_s =null;
	
	private String home_name_cn =null;
	
	private String away_name_cn =null;
	
	private String Flag1 =null;
	
	private String Flag1_small =null;
	
	private String Flag2 =null;
	
	private String Flag2_small =null;
	
	private String Title =null;
	
	private String Team1 =null;
	
	private String Team2 =null;
	
	private int PeopleNum =0;
	
	private String MatchCity =null;
	
	private String Situation =null;
	
	private String VideoUrl =null;
	
	private String LiveUrl =null;
	
	private String VideoLiveUrl =null;
	
	private String MatchDate =null;
	
	/**
	 * Unlike the other strings, this is parsed with a null default, so it stays null when the key
	 * is absent instead of becoming an empty string.
	 */
	private String android =null;
	
	/**
	 * Filled from the key "ShortTitle" with a capital S, not from a key spelled like the field, so
	 * the key string in parserItem must match the feed exactly.
	 */
	private String shortTitle =null;
	
	/**
	 * Both penalty counts are parsed with an explicit default of 0, which is the same value optInt
	 * gives for a missing key.
	 */
	private int penalties1 = 0;

	private int penalties2 = 0;

	public ScheduleItem(){
		
	}

	/**
	 * Overwrites the parsed fields of this instance in place and returns the same object, so new
	 * ScheduleItem().parserItem(obj) yields a filled item. A null jsonObj returns null and leaves
	 * every field untouched.
	 */
	public ScheduleItem parserItem(JSONObject jsonObj) {
		if (jsonObj != null) {
			id = jsonObj.optString("id");
			type_id = jsonObj.optInt("type_id");
			season_id = jsonObj.optString("season_id");
			matchday = jsonObj.optInt("matchday");
			venue_id = jsonObj.optString("venue_id");
			home_id = jsonObj.optString("home_id");
			home_score = jsonObj.optInt("home_score");
			home_lineup_type_id = jsonObj.optString("home_lineup_type_id");
			away_id = jsonObj.optString("away_id");
			away_score = jsonObj.optInt("away_score");
			away_lineup_type_id = jsonObj.optString("away_lineup_type_id");
			round_number = jsonObj.optInt("round_number");
			winner = jsonObj.optInt("winner");
			status = jsonObj.optInt("status");
			day = jsonObj.optInt("day");
			
			if_rotate_video = jsonObj.optInt("if_rotate_video");
			
			penalties1 = jsonObj.optInt("penalties1",0);
			penalties2 = jsonObj.optInt("penalties2",0);
			
			live_home_id = jsonObj.optString("live_home_id");
			live_away_id = jsonObj.optString("live_away_id");
			score1_half = jsonObj.optInt("score1_half");
			score2_half = jsonObj.optInt("score2_half");
			Score1 = jsonObj.optInt("Score1");
			Score2 = jsonObj.optInt("Score2");
			livecast_id = jsonObj.optString("livecast_id");
			type_name = jsonObj.optString("type_name");
			period = jsonObj.optString("period");
			venue = jsonObj.optString("venue");
			city = jsonObj.optString("city");
			home_name = jsonObj.optString("home_name");
			away_name = jsonObj.optString("away_name");
			date = jsonObj.optString("date");
			time = jsonObj.optString("time");
			// Must come after time is assigned, because setHour splits the value it is handed. On
			// a fresh instance, calling it earlier would pass the initial null and split would
			// throw a NullPointerException.
			setHour(time);
			have_add = jsonObj.optString("have_add");
			have_penalty = jsonObj.optString("have_penalty");
			match_type = jsonObj.optString("match_type");
			result_type = jsonObj.optString("result_type");
			group_name = jsonObj.optString("group_name");
			round_type = jsonObj.optString("round_type");
			referee_first_name = jsonObj.optString("referee_first_name");
			referee_last_name = jsonObj.optString("referee_last_name");
			modify_time = jsonObj.optString("modify_time");
			date_s = jsonObj.optString("date_s");
			home_name_cn = jsonObj.optString("home_name_cn");
			away_name_cn = jsonObj.optString("away_name_cn");
			Flag1 = jsonObj.optString("Flag1");
			Flag1_small = jsonObj.optString("Flag1_small");
			Flag2 = jsonObj.optString("Flag2");
			Flag2_small = jsonObj.optString("Flag2_small");
			Title = jsonObj.optString("Title");
			Team1 = jsonObj.optString("Team1");
			Team2 = jsonObj.optString("Team2");
			PeopleNum = jsonObj.optInt("PeopleNum");
			MatchCity = jsonObj.optString("MatchCity");
			Situation = jsonObj.optString("Situation");
			VideoUrl = jsonObj.optString("VideoUrl");
			LiveUrl = jsonObj.optString("LiveUrl");
			VideoLiveUrl = jsonObj.optString("VideoLiveUrl");
			MatchDate = jsonObj.optString("MatchDate");
			//缩略名称
			shortTitle = jsonObj.optString("ShortTitle");
			// The explicit null default here means android stays null when the key is missing,
			// while shortTitle above becomes an empty string.
			android = jsonObj.optString("android",null);

			// Sets the return value: the filled object when id is non-null, otherwise null, which
			// the parser loops treat as an entry to skip.
			if (id != null) {
				return this;
			}
		}
		return null;
	}
    
    /**
     * Keeps the text before the first colon: "20:45" gives "20", a string with no colon comes back
     * whole, and an empty string gives an empty hour.
     */
    private void setHour(String time){
    	hour = time.split(":")[0];
    }
    
    
    public int getIf_rotate_video() {
		return if_rotate_video;
	}

	public void setIf_rotate_video(int if_rotate_video) {
		this.if_rotate_video = if_rotate_video;
	}
    
	/**
	 * Assigned only inside parserItem, and time has no setter, so this always matches the last
	 * parsed time.
	 */
	public String getHour() {
		return hour;
	}

	public int getPenalties1() {
		return penalties1;
	}
	public void setPenalties1(int penalties1) {
		this.penalties1 = penalties1;
	}
	public int getPenalties2() {
		return penalties2;
	}
	public void setPenalties2(int penalties2) {
		this.penalties2 = penalties2;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType_id() {
		return type_id;
	}

	public String getSeason_id() {
		return season_id;
	}

	public int getMatchday() {
		return matchday;
	}

	public String getVenue_id() {
		return venue_id;
	}

	public String getHome_id() {
		return home_id;
	}

	public int getHome_score() {
		return home_score;
	}

	public String getHome_lineup_type_id() {
		return home_lineup_type_id;
	}

	public String getAway_id() {
		return away_id;
	}

	public int getAway_score() {
		return away_score;
	}

	public String getAway_lineup_type_id() {
		return away_lineup_type_id;
	}

	public int getRound_number() {
		return round_number;
	}

	public int getWinner() {
		return winner;
	}

	public int getStatus() {
		return status;
	}

	public int getDay() {
		return day;
	}

	public String getLive_home_id() {
		return live_home_id;
	}

	public String getLive_away_id() {
		return live_away_id;
	}

	public int getScore1_half() {
		return score1_half;
	}

	public int getScore2_half() {
		return score2_half;
	}

	public int getScore1() {
		return Score1;
	}

	public int getScore2() {
		return Score2;
	}

	public String getLivecast_id() {
		return livecast_id;
	}
	public String getType_name() {
		return type_name;
	}

	public String getPeriod() {
		return period;
	}

	public String getVenue() {
		return venue;
	}

	public String getCity() {
		return city;
	}

	public String getHome_name() {
		return home_name;
	}

	public String getAway_name() {
		return away_name;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getHave_add() {
		return have_add;
	}

	public String getHave_penalty() {
		return have_penalty;
	}

	public String getMatch_type() {
		return match_type;
	}

	public String getResult_type() {
		return result_type;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getRound_type() {
		return round_type;
	}

	public String getReferee_first_name() {
		return referee_first_name;
	}

	public String getReferee_last_name() {
		return referee_last_name;
	}

	public String getModify_time() {
		return modify_time;
	}

	public String getDate_s() {
		return date_s;
	}

	public String getHome_name_cn() {
		return home_name_cn;
	}

	public String getAway_name_cn() {
		return away_name_cn;
	}

	public String getFlag1() {
		return Flag1;
	}

	public String getFlag1_small() {
		return Flag1_small;
	}

	public String getFlag2() {
		return Flag2;
	}

	public String getFlag2_small() {
		return Flag2_small;
	}

	public String getTitle() {
		return Title;
	}

	public String getTeam1() {
		return Team1;
	}

	public String getTeam2() {
		return Team2;
	}

	public int getPeopleNum() {
		return PeopleNum;
	}

	public String getMatchCity() {
		return MatchCity;
	}

	public String getSituation() {
		return Situation;
	}

	public String getVideoUrl() {
		return VideoUrl;
	}

	public String getLiveUrl() {
		return LiveUrl;
	}

	public String getVideoLiveUrl() {
		return VideoLiveUrl;
	}

	public String getMatchDate() {
		return MatchDate;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getAndroid() {
		return android;
	}

	public void setAndroid(String android) {
		this.android = android;
	}

}
