/*
 * Wraps every network request the football client makes and returns each answer as a parser
 * object. Each public method builds a list of query pairs, turns it into a GET url (or a POST body
 * for comment submission), and sends it through one shared HttpClient that is built lazily. The
 * response body then goes into a parser; on failure the parser is stamped with the status code
 * instead. Callers reach everything through getInstance, so all screens share the HttpClient, its
 * connection pool and app_key. getListTopColumn and setAlpha build header rows for the schedule,
 * score and shooter lists.
 */
package cn.com.galvevio.uefa.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.news.comment.Comment;
import cn.com.galvevio.uefa.ui.R;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ResultStatus;
import cn.com.galvevio.weibo.Weibo2Manager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientManager {

	/**
	 * Public and static, so playVideo and outside callers can append a video id straight onto it;
	 * the id is concatenated with no encoding.
	 */
	public static final String URL_Video = "http://v.iask.com/v_play_ipad.php?vid=";

	/**
	 * Endpoints ending in "?" must keep that mark, because getLivePush and getCommentsOfNews glue
	 * getParamsString output directly onto their endpoint with no separator of their own.
	 */
	private final String URL_List = "http://platform.galvevio.com.cn/premierleague/list?";// 视频列表
	private final String URL_VideoDetail = "http://platform.galvevio.com.cn/premierleague/getvideo";// 视频详情
	private final String URL_VideoHighLights = "http://platform.galvevio.com.cn/premierleague/videolist";// 视频精彩集锦

	private final String URL_Schedule = "http://platform.galvevio.com.cn/footv1/schedule";// 赛程
	private final String URL_Schedule_Fa_cup = "http://platform.galvevio.com.cn/sports_other/client_data_schedule/?";// 赛程-杯赛
	private final String URL_ScoreBoard = "http://platform.galvevio.com.cn/footv1/rank_data_output";// 积分
	private final String URL_Shoot = "http://platform.galvevio.com.cn/footv1/opta_rank?";// 射手

	private final String URL_LiveList = "http://platform.galvevio.com.cn/premierleague/live_v2?";// 直播列表
	private final String URL_LiveDetail = "http://platform.galvevio.com.cn/premierleague/matchinfo?";// 直播详情
	private final String URL_livePush = "http://roll.news.galvevio.com.cn/api/client/topnews.php?";// 热点推送
	private final String URL_LiveRoomURL = "http://platform.galvevio.com.cn/video_pc_client/program_list?";// 直播间视频地址

	private final String URL_OldORNew = "http://m.galvevio.com.cn/iframe/7/2013/0118/29.html";
	private final String URL_TypeName = "http://sports.galvevio.com.cn/api/client/video/ucl.json";

	public final String URL_Team = "http://platform.galvevio.com.cn/premierleague/euro_teamlist?";// 各国家的球队名

	/**
	 * The comment-count reads and the comment submission share this host; editing it moves both
	 * endpoints at once.
	 */
	private final String Host_NewsComments = "comment5.news.galvevio.com.cn";
	private final String URL_NewsComments = "http://" + Host_NewsComments
			+ "/page/info?";// 阅读数及评论数
	/**
	 * Submission goes over https, which works only because getHttpClient registers an https scheme
	 * on port 443.
	 */
	private final String URL_SubmitComment = "https://" + Host_NewsComments
			+ "/cmnt/submit_client?";// 评论

	/**
	 * volatile is needed for the double-checked locking in getInstance; without it another thread
	 * could see a non-null reference before the constructor's writes were visible.
	 */
	private static volatile ClientManager clientManager = null;

	/**
	 * The outer check skips locking once the instance exists; the inner check, under the class
	 * lock, stops two threads that both saw null from building two instances.
	 */
	public static ClientManager getInstance() {
		if (clientManager == null) {
			synchronized (ClientManager.class) {
				if (clientManager == null) {
					clientManager = new ClientManager();
				}
			}
		}
		return clientManager;
	}

	/**
	 * Private, so getInstance is the only way to get an instance and every caller shares one
	 * HttpClient.
	 */
	private ClientManager() {

	}

	/**
	 * Null until the first getHttpClient call; it is guarded by this instance's monitor because
	 * that method is synchronized.
	 */
	private HttpClient httpClient = null;

	/**
	 * synchronized so two threads racing on the first call cannot each build their own client and
	 * connection pool; every later call returns the same client.
	 */
	public synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();

			// 设置最大连接数
			ConnManagerParams.setMaxTotalConnections(params, 10);
			// This is the wait, in milliseconds, for a free pooled connection: with 10 total
			// connections, an eleventh concurrent request waits up to 5000 ms before failing.
			ConnManagerParams.setTimeout(params, 5000);

			// Only urls whose scheme is registered here can be executed: plain sockets for http on
			// 80 and SSL sockets for https on 443.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			// Built on the pooled ThreadSafeClientConnManager, so requests from different threads
			// draw from the same pool of at most 10 connections.
			httpClient = new DefaultHttpClient(conMgr, params);
		}
		return httpClient;
	}

	/**
	 * 获取列表上方的栏目
	 * 
	 * @return
	 */
	public View getListTopColumn(LayoutInflater mInflater, DBIndex dbIndex) {
		// Stays null for any DBIndex other than the three handled below, so callers must check
		// before adding the header to a list.
		View v = null;
		if (dbIndex == DBIndex.match_schedule) {
			List<View> views = new ArrayList<View>();
			// Inflated with a null parent, so the root's layout params from the XML are not
			// applied; the caller sizes the view when it attaches it.
			v = mInflater.inflate(R.layout.schedule_item, null);
			TextView tv_Video = (TextView) v
					.findViewById(R.id.ScheduleItem_Video);
			View v_VideoParent = v
					.findViewById(R.id.ScheduleItem_Video_Parent);
			View v_TopLine = v.findViewById(R.id.ScheduleItem_TopLine);
			View v_ColumnBottomLine = v
					.findViewById(R.id.ScheduleItem_ColumnBottomLine);
			// Both divider lines are forced visible for the header, whatever visibility the layout
			// XML gives them.
			v_TopLine.setVisibility(View.VISIBLE);
			v_ColumnBottomLine.setVisibility(View.VISIBLE);

			views.add(v_VideoParent);
			// An alpha of 166 out of 255 leaves the background about 65% opaque (166 / 255 ≈
			// 0.65).
			setAlpha(views, 166);// 透明度的控制0（全透明）～255（不透明）

			tv_Video.setText("视频");
			// Clearing the text view's own background leaves only the semi-transparent parent
			// background behind the word.
			tv_Video.setBackgroundResource(0);

		} else if (dbIndex == DBIndex.match_score) {
			List<View> views = new ArrayList<View>();
			v = mInflater.inflate(R.layout.scoreboard_item_title, null);
			TextView tv_Rank = (TextView) v
					.findViewById(R.id.ScoreBoardItem_Ranking);
			TextView tv_Team = (TextView) v
					.findViewById(R.id.ScoreBoardItem_Team);
			TextView tv_Score = (TextView) v
					.findViewById(R.id.ScoreBoardItem_Score);
			TextView tv_Count = (TextView) v
					.findViewById(R.id.ScoreBoardItem_Count);
			TextView tv_Win = (TextView) v.findViewById(R.id.ScoreBoardItem_Win);
			TextView tv_Draw = (TextView) v
					.findViewById(R.id.ScoreBoardItem_Draw);
			TextView tv_Lose = (TextView) v
					.findViewById(R.id.ScoreBoardItem_Lose);
			TextView tv_TrueGoal = (TextView) v
					.findViewById(R.id.ScoreBoardItem_TrueGoal);
			View v_TopLine = v.findViewById(R.id.ScoreBoardItem_TopLine);
			View v_ColumnBottomLine = v
					.findViewById(R.id.ScoreBoardItem_ColumnBottomLine);
			v_TopLine.setVisibility(View.VISIBLE);
			v_ColumnBottomLine.setVisibility(View.VISIBLE);

			// The rank column is left out of this list, so its background keeps whatever alpha the
			// layout gives it, while the other seven columns drop to 166.
			views.add(tv_Team);
			views.add(tv_Score);
			views.add(tv_Count);
			views.add(tv_Win);
			views.add(tv_Draw);
			views.add(tv_Lose);
			views.add(tv_TrueGoal);
			setAlpha(views, 166);// 透明度的控制 0（全透明）～255（不透明）

			tv_Rank.setText("名次");
			tv_Team.setText("球队");
			tv_Score.setText("积分");
			tv_Count.setText("场次");
			tv_Win.setText("胜");
			tv_Draw.setText("平");
			tv_Lose.setText("负");
			tv_TrueGoal.setText("净胜球");
		} else if (dbIndex == DBIndex.match_shooter) {
			List<View> views = new ArrayList<View>();
			v = mInflater.inflate(R.layout.shooter_item_title, null);
			TextView tv_Rank = (TextView) v.findViewById(R.id.Shooter_Rank);
			TextView tv_Player = (TextView) v.findViewById(R.id.Shooter_Player);
			TextView tv_Team = (TextView) v.findViewById(R.id.Shooter_Team);
			TextView tv_Goal = (TextView) v.findViewById(R.id.Shooter_Goal);
			View v_TopLine = v.findViewById(R.id.Shooter_TopLine);
			View v_ColumnBottomLine = v
					.findViewById(R.id.Shooter_ColumnBottomLine);
			v_TopLine.setVisibility(View.VISIBLE);
			v_ColumnBottomLine.setVisibility(View.VISIBLE);

			// Unlike the scoreboard header, all four shooter columns, rank included, get the
			// reduced alpha.
			views.add(tv_Goal);
			views.add(tv_Team);
			views.add(tv_Player);
			views.add(tv_Rank);
			setAlpha(views, 166);// 透明度的控制 0（全透明）～255（不透明）

			tv_Rank.setText("名次");
			tv_Player.setText("球员");
			tv_Team.setText("所属球队");
			tv_Goal.setText("进球");
		}
		return v;
	}

	/**
	 * A null or empty list does nothing. Every listed view must have a background, because
	 * getBackground() is dereferenced without a check.
	 */
	private void setAlpha(List<View> views, int alpha) {
		if (views != null && !views.isEmpty()) {
			for (View v : views) {
				v.getBackground().setAlpha(alpha);
			}
		}
	}

	/**
	 * 获取赛事类型
	 */
	public TypeNameItem getTypeName() {
		// Each request method follows this pattern: start from an empty result so the failure path
		// has an object to stamp a code on, then replace it with a parsed result only when the
		// status equals SinaHttpResponse.Success.
		TypeNameItem item = new TypeNameItem();
		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));

		String url_Get = SinaHttpUtils.getURL(URL_TypeName, params);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		// Any non-success status is copied into the item, so callers check one code field to tell
		// network or server failures from parsed data.
		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			item = new TypeNameItem(httpRes.getJson());
		else
			item.setCode(httpRes.getStatusCode());
		return item;
	}

	/**
	 * Although it is declared below its first use, the instance field is initialised before any
	 * method can run. Every platform request adds it as its first query pair.
	 */
	private String app_key = "YOUR_APP_KEY";

	/**
	 * Optional parameters are sent only when they mean something: team when >= 0, order when
	 * non-null and not date, page when > 0, len when between 1 and 49. For example, team 0, order
	 * date, page 0, len 20 sends app_key, team=0, len=20, type=3.
	 */
	private VideoParser getPlayList(int team, VideoOrder order, int page,
			int len) {
		VideoParser item = new VideoParser();

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		if (team >= 0) {
			params.add(new BasicNameValuePair("team", team + ""));
		}
		if (order != null && order != VideoOrder.date) {
			params.add(new BasicNameValuePair("order", order.toString()));
		}
		if (page > 0) {
			params.add(new BasicNameValuePair("page", page + ""));
		}
		// A len of 50 or more is dropped rather than capped, so the server falls back to its own
		// page size.
		if (len > 0 && len < 50) {
			params.add(new BasicNameValuePair("len", len + ""));
		}
		params.add(new BasicNameValuePair("type", 3 + ""));

		String url_Get = SinaHttpUtils.getURL(URL_List, params);
		SinaUtils.log(getClass(), "getPlayList.url=" + url_Get);

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		SinaUtils.log(getClass(), "getPlayList.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getPlayList.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			item = new VideoParser(httpRes.getJson());
		else
			item.setCode(httpRes.getStatusCode());
		return item;
	}

	/**
	 * 播放列表，每页20个
	 * 
	 * @param order
	 *            date为默认排序，不作为参数发送
	 * @param page
	 * @return
	 */
	public VideoParser getPlayList(VideoOrder order, int page) {
		// Passes team 0, which satisfies team >= 0, so team=0 is always sent; only the
		// three-argument overload with a negative team omits the team pair.
		return getPlayList(0, order, page, 20);
	}

	public VideoParser getPlayList(int team, VideoOrder order, int page) {
		return getPlayList(team, order, page, 20);
	}

	/**
	 * 球队名
	 * 
	 * @return
	 */
	public TeamParser getTeamList() {
		// Team names are always requested with the fixed type "ucl"; no other query is built.
		TeamParser item = new TeamParser();
		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("type", "ucl"));

		String url_Get = SinaHttpUtils.getURL(URL_Team, params);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			item = new TeamParser(httpRes.getJson());
		else
			item.setCode(httpRes.getStatusCode());

		return item;
	}

	/**
	 * 视频精彩集锦
	 * 
	 * @param url
	 * @return
	 */
	public VideoParser getVideoHighLights(String url) {
		VideoParser item = new VideoParser();
		// A null, empty or whitespace-only url returns ParamsError at once, with no network call.
		if (url == null || url.trim().equals("")) {
			item.setCode(SinaHttpResponse.ParamsError);
			return item;
		}

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("url", url));

		String url_Get = SinaHttpUtils.getURL(URL_VideoHighLights, params);
		SinaUtils.log(getClass(), "getVideoHighLights.url=" + url_Get);

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		SinaUtils.log(getClass(), "getVideoHighLights.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils
				.log(getClass(), "getVideoHighLights.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			item = new VideoParser(httpRes.getJson());
		else
			item.setCode(httpRes.getStatusCode());

		return item;
	}

	/**
	 * Same validation and flow as getVideoHighLights, but it hits the detail endpoint and parses
	 * into a VideoDetailParser.
	 */
	public VideoDetailParser getVideoDetail(String url) {
		VideoDetailParser item = new VideoDetailParser();
		if (url == null || url.trim().equals("")) {
			item.setCode(SinaHttpResponse.ParamsError);
			return item;
		}

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("url", url));

		String url_Get = SinaHttpUtils.getURL(URL_VideoDetail, params);
		SinaUtils.log(getClass(), "getVideoDetail.url=" + url_Get);

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		SinaUtils.log(getClass(), "getVideoDetail.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getVideoDetail.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			item = new VideoDetailParser(httpRes.getJson());
		else
			item.setCode(httpRes.getStatusCode());
		return item;
	}

	/**
	 * 获取赛程
	 * 
	 * @param context
	 * @param type
	 *            联赛类型(l_type)
	 * @param rnd
	 *            单个赛程时指定轮次
	 * @param top_name
	 * @return
	 */
	private ScheduleParser getPreScheduleList(Context context, int type,
			int rnd, String top_name) {
		ScheduleParser schedulePaser = new ScheduleParser();
		// Only negative types are rejected; 0 passes and is sent as l_type=0.
		if (type < 0) {
			schedulePaser.setCode(SinaHttpResponse.ParamsError);
			return schedulePaser;
		}

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("l_type", type + ""));
		// rnd is sent only when positive. top_name is sent whenever it is non-null, so an empty
		// string still goes out as an empty top_teams value.
		if (rnd > 0)
			params.add(new BasicNameValuePair("rnd", rnd + ""));
		if (top_name != null) {
			params.add(new BasicNameValuePair("top_teams", top_name));
		}
		params.add(new BasicNameValuePair("format", "json"));

		String url_Get = SinaHttpUtils.getURL(URL_Schedule, params);
		SinaUtils.log(getClass(), "getScheduleList.url=" + url_Get);

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		SinaUtils.log(getClass(), "getScheduleList.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getScheduleList.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			schedulePaser = new ScheduleParser(httpRes.getJson());
		else
			schedulePaser.setCode(httpRes.getStatusCode());
		return schedulePaser;
	}

	/**
	 * 杯赛赛程
	 * 
	 * @param context
	 * @param type
	 * @param rnd
	 * @param top_name
	 * @return
	 */
	private ScheduleParser getFaScheduleList(Context context, int type,
			int rnd, String top_name) {
		// Builds exactly the same pairs as getPreScheduleList but sends them to the cup schedule
		// endpoint. Its log tags also say getScheduleList, so only the logged url tells the two
		// apart.
		ScheduleParser schedulePaser = new ScheduleParser();
		if (type < 0) {
			schedulePaser.setCode(SinaHttpResponse.ParamsError);
			return schedulePaser;
		}

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("l_type", type + ""));
		if (rnd > 0)
			params.add(new BasicNameValuePair("rnd", rnd + ""));
		if (top_name != null) {
			params.add(new BasicNameValuePair("top_teams", top_name));
		}
		params.add(new BasicNameValuePair("format", "json"));

		String url_Get = SinaHttpUtils.getURL(URL_Schedule_Fa_cup, params);
		SinaUtils.log(getClass(), "getScheduleList.url=" + url_Get);

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		SinaUtils.log(getClass(), "getScheduleList.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getScheduleList.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			schedulePaser = new ScheduleParser(httpRes.getJson());
		else
			schedulePaser.setCode(httpRes.getStatusCode());
		return schedulePaser;
	}

	/**
	 * 获取赛程
	 * 
	 * @param rnd
	 * @param type_name
	 * @param top_name
	 * @return
	 */
	public ScheduleParser getScheduleList(Context context, int rnd,
			String type_name, String top_name) {
		// Chooses by type_name: "uefa_league" sends l_type 5 and "uefa_cup_league" sends 6 to the
		// main schedule, while "uefa_super_cup_league" sends 55 to the cup endpoint. Any other
		// name returns null instead of an error-coded parser, and type_name must be non-null
		// because equals is called on it.
		return type_name.equals("uefa_league") ? getPreScheduleList(
				context, 5, rnd, top_name)
				: type_name.equals("uefa_cup_league") ? getPreScheduleList(
						context, 6, rnd, top_name)
						: type_name.equals("uefa_super_cup_league") ? getFaScheduleList(context,
								55, rnd, top_name)
								: null;
	}

	/**
	 * 积分榜
	 * 
	 * @param league_type_id
	 * @param type
	 *            0～2
	 * @param output_type
	 *            默认jsonp
	 * @return
	 */
	private AFCScoreBordParser getScoreBoard(int league_type_id, int type,
			Format output_type, String type_name) {
		AFCScoreBordParser scoreBoardParser = new AFCScoreBordParser();
		// league_type_id below 1 or type outside 0 to 2 returns ParamsError with no request. A
		// null output_type falls back to jsonp.
		if (league_type_id < 1) {
			scoreBoardParser.setCode(SinaHttpResponse.ParamsError);
			return scoreBoardParser;
		}
		if (type < 0 || type > 2) {
			scoreBoardParser.setCode(SinaHttpResponse.ParamsError);
			return scoreBoardParser;
		}
		if (output_type == null)
			output_type = Format.jsonp;

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("type", type + ""));
		params.add(new BasicNameValuePair("output_type", output_type.toString()));
		// league_type_id is validated for every name but sent only for "uefa_league";
		// use_type=group is always appended.
		if (type_name.equals("uefa_league"))
			params.add(new BasicNameValuePair("league_type_id", league_type_id
					+ ""));
		params.add(new BasicNameValuePair("use_type", "group"));
		// standard=1 goes out only with jsonp output. Through the public overload, which always
		// passes jsonp, it is therefore always sent.
		if (output_type == Format.jsonp)
			params.add(new BasicNameValuePair("standard", "1"));

		String url_Get = SinaHttpUtils.getURL(URL_ScoreBoard, params);
		SinaUtils.log(getClass(), "getScoreBoard.url=" + url_Get);

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		SinaUtils.log(getClass(), "getScoreBoard.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getScoreBoard.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success) {
			scoreBoardParser = new AFCScoreBordParser(httpRes.getJson());
		} else
			scoreBoardParser.setCode(httpRes.getStatusCode());
		return scoreBoardParser;
	}

	public ShootParser getShootParser(String type_name) {
		// "uefa_league" maps to lid 6 and "uefa_cup_league" to lid 7, both with type 1, json and
		// year 2012, which pass every check in getShoot. Any other name returns null, and a null
		// type_name throws.
		return type_name.equals("uefa_league") ? getShoot(
				6, 1, Format.json, 2012) : type_name
				.equals("uefa_cup_league") ? getShoot(
				7, 1, Format.json, 2012) : null;
	}

	/**
	 * 射手排名
	 * 
	 * @param lid
	 * @param type
	 * @param format
	 * @param year
	 * @return
	 */
	private ShootParser getShoot(int lid, int type, Format format, int year) {
		ShootParser shootParser = new ShootParser();
		// lid only has to be non-negative, unlike league_type_id in getScoreBoard, which must be
		// at least 1.
		if (lid < 0) {
			shootParser.setCode(SinaHttpResponse.ParamsError);
			return shootParser;
		}
		if (type < 0 || type > 2) {
			shootParser.setCode(SinaHttpResponse.ParamsError);
			return shootParser;
		}
		if (format == null)
			format = Format.json;
		// A year outside 0 to 2020 returns ParamsError before any request is built.
		if (year < 0 || year > 2020) {
			shootParser.setCode(SinaHttpResponse.ParamsError);
			return shootParser;
		}

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("lid", lid + ""));
		params.add(new BasicNameValuePair("format", format.toString()));
		params.add(new BasicNameValuePair("item", "goal"));
		params.add(new BasicNameValuePair("type", type + ""));
		// 获取标准的数据
		params.add(new BasicNameValuePair("standard", "1"));

		String url_Get = SinaHttpUtils.getURL(URL_Shoot, params);

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			shootParser = new ShootParser(httpRes.getJson());
		else
			shootParser.setCode(httpRes.getStatusCode());
		return shootParser;
	}

	public AFCScoreBordParser getScoreBoard(String type_name) {
		// Always passes 14, type 0 and jsonp, so validation passes; league_type_id=14 is sent only
		// when type_name is "uefa_league".
		return getScoreBoard(14, 0, Format.jsonp, type_name);
	}

	/**
	 * 足球直播列表
	 * 
	 * @return
	 */
	public LiveParser getLiveList() {
		// Takes no input and cannot fail validation; app_key, format=json and countryType=ucl are
		// fixed.
		LiveParser item = new LiveParser();

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("format", "json"));
		params.add(new BasicNameValuePair("countryType", "ucl"));
		String url_Get = SinaHttpUtils.getURL(URL_LiveList, params);
		SinaUtils.log(getClass(), "getLiveList.url=" + url_Get);

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		SinaUtils.log(getClass(), "getLiveList.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getLiveList.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			item = new LiveParser(httpRes.getJson());
		else
			item.setCode(httpRes.getStatusCode());
		return item;
	}

	/**
	 * 直播间 视频地址列表
	 * 
	 * @param sdate
	 * @param edate
	 * @return
	 */
	public LiveRoomParser getLiveRoomList(String sdate, String edate) {
		LiveRoomParser item = new LiveRoomParser();

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Concatenating with "" turns a null date into the text "null" instead of dropping the
		// pair. These are the only platform calls whose app_key is not sent first.
		params.add(new BasicNameValuePair("sdate", sdate + ""));
		params.add(new BasicNameValuePair("edate", edate + ""));
		params.add(new BasicNameValuePair("app_key", app_key));

		String url_Get = SinaHttpUtils.getURL(URL_LiveRoomURL, params);

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			item = new LiveRoomParser(httpRes.getJson());
		else
			item.setCode(httpRes.getStatusCode());
		return item;
	}

	public OldOrNew getOldOrNew() {
		OldOrNew item = new OldOrNew();

		SinaHttpResponse httpRes = new SinaHttpResponse();

		// A fixed url with no query string and no app_key; the body goes straight into OldOrNew.
		String url_Get = URL_OldORNew;

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			item = new OldOrNew(httpRes.getJson());
		else
			item.setCode(httpRes.getStatusCode());
		return item;
	}

	/**
	 * 获取足球直播详情
	 * 
	 * @param id
	 * @return
	 */
	public LiveParser getLiveDetail(String id, int rnd) {
		LiveParser item = new LiveParser();
		// A null or blank id returns ParamsError with no request; only app_key and id are sent.
		if (id == null || id.trim().equals("")) {
			item.setCode(SinaHttpResponse.ParamsError);
			return item;
		}

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("app_key", app_key));
		params.add(new BasicNameValuePair("id", id));

		String url_Get = SinaHttpUtils.getURL(URL_LiveDetail, params);
		SinaUtils.log(getClass(), "getLiveDetail.url=" + url_Get);

		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url_Get);

		SinaUtils.log(getClass(), "getLiveDetail.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getLiveDetail.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			item = new LiveParser(httpRes.getJson());
		else
			item.setCode(httpRes.getStatusCode());
		return item;
	}

	/**
	 * 热点推送
	 * 
	 * @param format
	 * @return
	 */
	public LivepushParser getLivePush(Format format) {
		// Sends no app_key and builds its url by concatenation. A null format falls back to json,
		// and type is fixed at 12.
		LivepushParser item = new LivepushParser();

		SinaHttpResponse httpRes = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (format == null)
			format = Format.json;

		params.add(new BasicNameValuePair("format", format.toString()));
		params.add(new BasicNameValuePair("type", 12 + ""));

		String url = URL_livePush + SinaHttpUtils.getParamsString(params);

		SinaUtils.log(getClass(), "getLivePush-url=" + url);
		httpRes = SinaHttpUtils.httpGetWithZip(getHttpClient(), url);

		SinaUtils.log(getClass(), "getLivePush.statusCode="
				+ httpRes.getStatusCode());
		SinaUtils.log(getClass(), "getLivePush.json=" + httpRes.getJson());

		if (httpRes.getStatusCode() == SinaHttpResponse.Success)
			item = new LivepushParser(httpRes.getJson());
		else
			item.setCode(httpRes.getStatusCode());

		return item;
	}

	public void playVideo(Context context, String vid) {
		// A null or blank vid returns silently, with no player opened and no error reported.
		if (vid == null || vid.trim().equals("")) {
			return;
		}
		// This local variable hides the static field of the same name, which is why the field is
		// read through the class name.
		String URL_Video = ClientManager.URL_Video + vid;
		SinaUtils.log(getClass(), "Video_Url: " + URL_Video);
		SinaUtils.openVideoPlayer(context, URL_Video);
	}

	/**
	 * 提交评论
	 * 
	 * @param format
	 * @param channel
	 * @param newsid
	 * @param parent
	 * @param ie
	 *            输入编码，默认utf-8
	 * @param oe
	 *            输出编码，默认utf-8
	 * @param content
	 * @param usertype
	 *            默认wap
	 * @param source
	 * @param access_token
	 * @return
	 */
	private SinaHttpResponse submitComment(Format format, String channel,
			String newsid, String parent, String ie, String oe, String content,
			String usertype, String source, String access_token) {
		// Steps run in this order: resolve the token, then source, then format, then check channel
		// and newsid. With no token even after the Weibo2Manager fallback, NoLoginSina comes back
		// before anything else is checked; a call with no login and a null channel reports
		// NoLoginSina, not ParamsError.
		SinaHttpResponse sinaResponse = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (access_token == null)
			access_token = Weibo2Manager.getInstance().getEncodeToken();
		if (access_token == null) {
			sinaResponse.setStatusCode(SinaHttpResponse.NoLoginSina);
			return sinaResponse;
		}
		// A null source falls back to Weibo2Manager's appkey, not this class's app_key.
		if (source == null)
			source = Weibo2Manager.getInstance().appkey;
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("isauth", "1"));
		params.add(new BasicNameValuePair("access_token", access_token));

		if (format == null)
			format = Format.json;
		params.add(new BasicNameValuePair("format", format.toString()));

		if (channel == null) {
			sinaResponse.setStatusCode(SinaHttpResponse.ParamsError);
			return sinaResponse;
		}

		params.add(new BasicNameValuePair("channel", channel));

		if (newsid == null) {
			sinaResponse.setStatusCode(SinaHttpResponse.ParamsError);
			return sinaResponse;
		}

		params.add(new BasicNameValuePair("newsid", newsid));

		// parent is optional and sent only when non-null. ie and oe default to utf-8 and usertype
		// to wap; content is not checked and is passed through as given.
		if (parent != null)
			params.add(new BasicNameValuePair("parent", parent));
		if (ie == null)
			ie = "utf-8";
		if (oe == null)
			oe = "utf-8";
		if (usertype == null)
			usertype = "wap";

		params.add(new BasicNameValuePair("oe", oe));
		params.add(new BasicNameValuePair("ie", ie));

		params.add(new BasicNameValuePair("content", content));

		params.add(new BasicNameValuePair("usertype", usertype));

		// 参数中含有access_token，只记录地址
		SinaUtils.log(getClass(), "submitComment.url=" + URL_SubmitComment);
		// The pairs go in the POST body to the https endpoint. The raw response comes back
		// unparsed, so callers pass its json to getCommentResultStatusFronJson.
		sinaResponse = SinaHttpUtils.httpPostWithZip(getHttpClient(),
				URL_SubmitComment, params);
		SinaUtils.log(getClass(), "submitComment.statusCode="
				+ sinaResponse.getStatusCode());
		SinaUtils.log(getClass(), "submitComment.json=" + sinaResponse.getJson());

		return sinaResponse;
	}

	/**
	 * Every optional argument is null, so the token and source come from Weibo2Manager, format is
	 * json, ie and oe are utf-8, usertype is wap and no parent is sent.
	 */
	public SinaHttpResponse submitComment(String channel, String newsid,
			String content) {
		return submitComment(null, channel, newsid, null, null, null, content,
				null, null, null);
	}

	/**
	 * Returns a ResultStatus only when the json has an object at result.status. It returns null
	 * for null or empty input, for malformed json (after printing the stack trace), and when
	 * either object is missing; {"result":{}} gives null.
	 */
	public ResultStatus getCommentResultStatusFronJson(String json) {
		if (json != null && !json.equals("")) {
			try {
				JSONObject jSONObj = new JSONObject(json);
				JSONObject jSONObj_Result = jSONObj.optJSONObject("result");
				if (jSONObj_Result != null) {
					JSONObject ret = jSONObj_Result.optJSONObject("status");
					if (ret != null)
						return new ResultStatus(ret);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 
	 * @param format
	 * @param channel
	 * @param newsid
	 * @param group
	 *            0 或 1，其他值按 0 处理
	 * @param page
	 * @return
	 */
	public SinaHttpResponse getCommentsOfNews(Format format, String channel,
			String newsid, int group, int page) {
		// No app_key is sent. A null format becomes json, and a null channel or newsid returns
		// ParamsError without a request.
		SinaHttpResponse sinaResponse = new SinaHttpResponse();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (format == null)
			format = Format.json;
		params.add(new BasicNameValuePair("format", format.toString()));
		if (channel == null) {
			sinaResponse.setStatusCode(SinaHttpResponse.ParamsError);
			return sinaResponse;
		}
		params.add(new BasicNameValuePair("channel", channel));

		if (newsid == null) {
			sinaResponse.setStatusCode(SinaHttpResponse.ParamsError);
			return sinaResponse;
		}
		params.add(new BasicNameValuePair("newsid", newsid));

		// Any group other than 0 or 1 is replaced by 0; group 5, for example, is sent as group=0.
		// page is sent as given, even when zero or negative.
		if (group != 0 && group != 1) {
			group = 0;
		}
		params.add(new BasicNameValuePair("group", group + ""));
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("oe", "utf-8"));

		// The query is appended straight after the trailing "?" of URL_NewsComments.
		String url = URL_NewsComments + SinaHttpUtils.getParamsString(params);

		SinaUtils.log(getClass(), "getCommentsOfNews.url=" + url);
		sinaResponse = SinaHttpUtils.httpGetWithZip(getHttpClient(),
				url, null);
		SinaUtils.log(getClass(), "getCommentsOfNews.statusCode="
				+ sinaResponse.getStatusCode());
		SinaUtils.log(getClass(), "getCommentsOfNews.json="
				+ sinaResponse.getJson());

		return sinaResponse;
	}

	/**
	 * 从评论接口返回的json中解析result
	 * 
	 * @param json
	 * @return
	 */
	public Comment getCommentFronJson(String json) {
		// Returns a Comment built from the top-level result object. It returns null for null or
		// empty input, for malformed json (after printing the stack trace), or when result is
		// absent.
		if (json != null && !json.equals("")) {
			JSONObject jSONObj;
			try {
				jSONObj = new JSONObject(json);
				JSONObject jSONObj_Result = jSONObj.optJSONObject("result");
				if (jSONObj_Result != null)
					return new Comment(jSONObj_Result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
