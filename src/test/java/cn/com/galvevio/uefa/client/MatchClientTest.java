/*
 * Checks two ClientManager and GroupItem lookups and the match-tab parsers. getListTopColumn
 * inflates the header row of the schedule, standings and scorer tables; texts() reads each header
 * back as one string. The club table pins every league key to its logo, name and id, plus the
 * fallback for unknown keys. The parser cases feed hand-written JSON to fix how each parser treats
 * missing fields, non-object slots and unparseable text.
 */
package cn.com.galvevio.uefa.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.galvevio.uefa.ui.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15's getListTopColumn and GroupItem.getGroupItemByName, and the parsers the match tab rests on. */
@RunWith(RobolectricTestRunner.class)
public class MatchClientTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Joins the text of each id's TextView in the order given, one space between them, so a whole
	 * header row compares as a single string.
	 */
	private static String texts(View v, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
		return sb.toString();
	}

	@Test
	public void listTopColumnGivesTheHeaderOfScheduleStandingsAndScorers() {
		LayoutInflater inflater = LayoutInflater.from(context);
		ClientManager cm = ClientManager.getInstance();
		// Each match table gets its own inflated header; an index with no header, such as the live
		// list, returns null.
		View schedule = cm.getListTopColumn(inflater, DBIndex.match_schedule);
		assertEquals("视频", texts(schedule, R.id.ScheduleItem_Video));
		assertEquals(View.VISIBLE, schedule.findViewById(R.id.ScheduleItem_ColumnBottomLine).getVisibility());
		View score = cm.getListTopColumn(inflater, DBIndex.match_score);
		assertEquals("名次 球队 积分 场次 胜 平 负 净胜球", texts(score, R.id.ScoreBoardItem_Ranking, R.id.ScoreBoardItem_Team,
				R.id.ScoreBoardItem_Score, R.id.ScoreBoardItem_Count, R.id.ScoreBoardItem_Win, R.id.ScoreBoardItem_Draw,
				R.id.ScoreBoardItem_Lose, R.id.ScoreBoardItem_TrueGoal));
		assertEquals(View.VISIBLE, score.findViewById(R.id.ScoreBoardItem_TopLine).getVisibility());
		View shooter = cm.getListTopColumn(inflater, DBIndex.match_shooter);
		assertEquals("名次 球员 所属球队 进球", texts(shooter, R.id.Shooter_Rank, R.id.Shooter_Player, R.id.Shooter_Team, R.id.Shooter_Goal));
		assertNull(cm.getListTopColumn(inflater, DBIndex.live_list));
	}

	@Test
	public void groupItemMapsEachClubKeyToLogoNameAndId() {
		// Each row holds the key, expected logo, team name and team id. An unknown key and a null
		// key both get the fallback logo, an empty name and id 0, while getName still echoes the
		// key passed in.
		Object[][] clubs = { { "csl_aerbing", R.drawable.aerbing, "大连阿尔滨", 46 }, { "csl_dongya", R.drawable.dongya, "上海东亚", 41 },
				{ "csl_fuli", R.drawable.fuli, "广州富力", 36 }, { "csl_guoan", R.drawable.guoan, "北京国安", 34 },
				{ "csl_hengda", R.drawable.hengda, "广州恒大", 43 }, { "csl_hongyun", R.drawable.hongyuan, "辽宁宏运", 44 },
				{ "csl_luneng", R.drawable.luneng, "山东鲁能", 39 }, { "csl_lvcheng", R.drawable.lvcheng, "杭州绿城", 32 },
				{ "csl_renhe", R.drawable.renhe, "贵州人和", 37 }, { "csl_shenhua", R.drawable.shenhua, "上海申花", 31 },
				{ "csl_shenxin", R.drawable.shenxin, "上海申鑫", 45 }, { "csl_shuntian", R.drawable.shuntian, "江苏舜天", 42 },
				{ "csl_taida", R.drawable.taida, "天津泰达", 33 }, { "csl_yatai", R.drawable.yatai, "长春亚泰", 38 },
				{ "csl_zhongneng", R.drawable.zhongneng, "青岛中能", 35 }, { "csl_zhuoer", R.drawable.zhuoer, "武汉卓尔", 40 },
				{ "csl_shide", R.drawable.premier, "", 0 }, { null, R.drawable.premier, "", 0 } };
		for (Object[] c : clubs) {
			GroupItem g = GroupItem.getGroupItemByName((String) c[0]);
			assertEquals(c[0], g.getName());
			assertEquals(c[0] + " logo", c[1], g.getIconResouceId());
			assertEquals(c[0] + " name", c[2], g.getTeamName());
			assertEquals(c[0] + " id", c[3], g.getTeamID());
			// Resolving each id through Resources checks that it names a real drawable, not just
			// that it equals the expected id.
			assertNotNull(c[0] + " drawable", context.getResources().getDrawable(g.getIconResouceId()));
		}
	}

	@Test
	public void scheduleParserAndItemKeepTheirDocumentedEdges() {
		// The round numbers are read from result. Of the three data slots, 7 is dropped because it
		// is not an object, unlike the live-push parser, which keeps such slots.
		ScheduleParser p = new ScheduleParser("{\"result\":{\"max_rnd\":6,\"cur_rnd\":5,\"rnd_num\":4,"
				+ "\"data\":[{\"id\":\"1\",\"time\":\"19:45\",\"status\":\"x\"},7,{\"Score1\":2}]}}");
		assertEquals("6 5 4", p.getMax_rnd() + " " + p.getCur_rnd() + " " + p.getRnd_num());
		assertNull(p.getCn());
		assertEquals(2, p.getList().size()); // 7 is no object
		ScheduleItem a = p.getList().get(0), b = p.getList().get(1);
		// The first item's hour is the part of "19:45" before the colon. The unknown status string
		// reads as 0, a missing video URL reads as "", and android stays null.
		assertEquals("19", a.getHour());
		assertEquals(0, a.getStatus());
		assertEquals("", a.getVideoUrl());
		assertNull(a.getAndroid());
		assertEquals(0, a.getPenalties1() + a.getPenalties2());
		// An item with no time gets an empty hour, and its score still parses.
		assertEquals("", b.getHour());
		assertEquals(2, b.getScore1());
		assertNull(new ScheduleItem().parserItem(null));
		// Without data the list is null even when cn is present, while an empty data array gives
		// an empty list. Text that is not JSON leaves the list null and the round numbers 0.
		assertNull(new ScheduleParser("{\"result\":{\"cn\":\"欧冠\"}}").getList());
		assertEquals("欧冠", new ScheduleParser("{\"result\":{\"cn\":\"欧冠\",\"data\":[]}}").getCn());
		assertEquals(0, new ScheduleParser("{\"result\":{\"data\":[]}}").getList().size());
		ScheduleParser bad = new ScheduleParser("<html>");
		assertNull(bad.getList());
		assertEquals(0, bad.getMax_rnd());
	}

	@Test
	public void standingsAndScorerParsersKeepTheirDocumentedEdges() {
		// Group names keep the key order of the JSON, B before A. The non-object 1 is skipped, and
		// an empty group gives an empty list. A missing score reads as "" and a missing label as
		// null.
		AFCScoreBordParser groups = new AFCScoreBordParser("{\"result\":{\"data\":{\"B\":[{\"team_chinese\":\"乙\",\"group\":\"B\"},1],\"A\":[]}}}");
		assertEquals(Arrays.asList("B", "A"), groups.getNameList());
		assertEquals(1, groups.getAFCMap().get("B").size());
		ScoreBoardItem b = groups.getAFCMap().get("B").get(0);
		assertEquals("乙 B ", b.getTeam_chinese() + " " + b.getGroup() + " " + b.getScore());
		assertNull(b.getLabel_afc());
		assertTrue(groups.getAFCMap().get("A").isEmpty());
		assertEquals(0, new AFCScoreBordParser("{\"result\":{\"data\":{}}}").getNameList().size());
		// Null, an empty object and non-JSON text all give a null name list but an empty, non-null
		// map, so callers can read the map without a null check.
		for (String none : new String[] { null, "{}", "oops" }) {
			AFCScoreBordParser p = new AFCScoreBordParser(none);
			assertNull(p.getNameList());
			assertTrue(p.getAFCMap().isEmpty());
		}
		// The string slot is skipped. Missing numeric fields read as 0 and present ones as given.
		ShootParser shoot = new ShootParser("{\"result\":{\"data\":[{\"player_name\":\"甲\"},\"x\",{\"num\":1,\"item1\":5,\"item3\":2}]}}");
		assertEquals(2, shoot.getList().size());
		ShootItem bare = shoot.getList().get(0), full = shoot.getList().get(1);
		assertEquals("甲 0 0 0", bare.getPlayer_name() + " " + bare.getNum() + " " + bare.getItem1() + " " + bare.getItem3());
		assertEquals("1 5 2", full.getNum() + " " + full.getItem1() + " " + full.getItem3());
		assertNull(new ShootItem().parsItem(null));
		assertNull(new ShootParser("{\"result\":{}}").getList());
	}
}
