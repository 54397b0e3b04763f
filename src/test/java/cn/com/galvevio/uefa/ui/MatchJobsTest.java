/*
 * Exercises the 赛程 tab inside MainActivity: round paging by buttons and swipes, switching
 * competitions through a popup, the standings and scorers lists, row taps that start detail
 * screens, and the toast when the server cannot be reached. startMain sets main and openMatchTab
 * then sets match and list, in that order, and every helper reads these fields. Data arrives
 * asynchronously, so each step that changes the screen waits with Host.waitUntil on a visible
 * result, such as the title or the row count, before it asserts.
 */
package cn.com.galvevio.uefa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.galvevio.uefa.adapter.ScoreBoardAdapter;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.client.ScheduleItem;
import cn.com.galvevio.uefa.host.Host;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the 赛程 tab of MainActivity against the stand-in (ucl.json names game 5, rounds 1..6, current 5). */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {
	@After
	public void drain() {
		Host.drain();
	}

	/**
	 * main comes from startMain; match and list come from openMatchTab and are valid only after
	 * it.
	 */
	private MainActivity main;
	private MatchActivity match;
	private ListView list;

	private void startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void openMatchTab() {
		// Index 2 is the schedule tab; the switch creates MatchActivity in the local activity
		// manager, which is why match is read only afterwards.
		main.getTabHost().setCurrentTab(2);
		match = (MatchActivity) main.getLocalActivityManager().getCurrentActivity();
		list = (ListView) match.findViewById(R.id.Match_List);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return text(match.getWindow().getDecorView(), id);
	}

	private String title() {
		return text(R.id.Match_Schedule_Title);
	}

	private int rows() { // less the footer
		// The footer is counted by the adapter, so a list with no data reports 0 here, as the
		// unreachable-server test expects.
		return list.getAdapter().getCount() - 1;
	}

	private View row(int i) {
		// A null convertView makes the adapter inflate a new row on each call, so rows read here
		// never share views.
		return list.getAdapter().getView(i, null, list);
	}

	private int visibility(int id) {
		return match.findViewById(id).getVisibility();
	}

	/**
	 * Clicks the view, then blocks until done holds; what names the awaited condition for
	 * Host.waitUntil.
	 */
	private void tap(int id, String what, java.util.function.BooleanSupplier done) {
		match.findViewById(id).performClick();
		Host.waitUntil(what, done);
	}

	/** A horizontal fling over the list: toRight = finger from left to right. */
	private void swipe(boolean toRight) {
		// Sends down, move and up events 20 ms apart at the list's vertical centre, 30 px in from
		// each side. For a list spanning x 0 to 480 with toRight false, the finger goes 450, then
		// 240, then 30. The events go through the activity so the whole view tree receives them.
		Rect r = new Rect();
		list.getGlobalVisibleRect(r);
		float y = r.centerY(), from = toRight ? r.left + 30 : r.right - 30, to = toRight ? r.right - 30 : r.left + 30;
		long t = SystemClock.uptimeMillis();
		match.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		match.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		match.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, y, 0));
	}

	private Intent started() {
		// Starts made by the embedded MatchActivity are recorded on MainActivity's shadow; null
		// when none is unread.
		return ((ShadowActivity) Shadow.extract(main)).getNextStartedActivity();
	}

	private void openAtCurrentRound() {
		startMain();
		openMatchTab();
		// The current round is titled 本轮 rather than by number and holds four matches.
		Host.waitUntil("the current round", () -> title().equals("本轮") && rows() == 4);
	}

	@Test
	public void showsTheServersCompetitionAtItsCurrentRound() {
		openAtCurrentRound();
		assertEquals("欧冠", text(R.id.Match_Game_Tab_Btn));
		for (int id : new int[] { R.id.Match_Tab_Schedule, R.id.Match_Tab_Score, R.id.Match_Tab_Shooter, R.id.Match_Schedule_Top })
			assertEquals(View.VISIBLE, visibility(id));
		View first = row(0);
		// Date, weekday in parentheses and kick-off time share one text view.
		assertEquals("2026-12-15 (周二) 21:00", text(first, R.id.ScheduleItem_time));
		assertEquals("拜仁慕尼黑 1-1 皇家马德里", text(first, R.id.ScheduleItem_Team1) + " " + text(first, R.id.ScheduleItem_Score)
				+ " " + text(first, R.id.ScheduleItem_Team2));
		// A draw with no shoot-out keeps the penalty block gone; the Super Cup row later shows the
		// opposite case.
		assertEquals(View.GONE, first.findViewById(R.id.ScheduleItem_penalty_layout).getVisibility());
	}

	@Test
	public void roundsStepWithinOneToMaxByButtonsAndSwipes() {
		openAtCurrentRound();
		tap(R.id.Match_Schedule_NextWeek, "round 6", () -> title().equals("第 6 轮"));
		// A second click at round 6 must change nothing; the 500 ms settle gives any load time to
		// land so the unchanged title means something.
		match.findViewById(R.id.Match_Schedule_NextWeek).performClick();
		Host.settle(500);
		assertEquals("第 6 轮", title());
		// toRight false is a right-to-left fling, which steps back one round like LastWeek.
		swipe(false);
		Host.waitUntil("back to round 5", () -> title().equals("本轮"));
		for (int r = 4; r >= 1; r--) {
			final String want = "第 " + r + " 轮";
			tap(R.id.Match_Schedule_LastWeek, want, () -> title().equals(want));
		}
		// At round 1 both the LastWeek button and a backward swipe are ignored.
		match.findViewById(R.id.Match_Schedule_LastWeek).performClick();
		swipe(false);
		Host.settle(500);
		assertEquals("第 1 轮", title());
		swipe(true);
		Host.waitUntil("round 2", () -> title().equals("第 2 轮"));
		// past the last round a swipe goes on to the standings
		for (int r = 3; r <= 6; r++) {
			// Round 5 is the current one, so its title reads 本轮 instead of 第 5 轮.
			final String want = r == 5 ? "本轮" : "第 " + r + " 轮";
			tap(R.id.Match_Schedule_NextWeek, want, () -> title().equals(want));
		}
		// A forward swipe from the last round moves on to the standings instead of being ignored.
		swipe(true);
		// The footer wraps the list's adapter in a HeaderViewListAdapter, so the wrapped adapter's
		// type tells which list is displayed.
		Host.waitUntil("the standings", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof ScoreBoardAdapter && rows() > 0);
		assertEquals(View.VISIBLE, visibility(R.id.Match_Tab_Score_Image));
		// The round header is hidden while the standings show.
		assertEquals(View.GONE, visibility(R.id.Match_Schedule_Top));
	}

	@Test
	public void popupSwitchesBetweenTheThreeCompetitions() {
		openAtCurrentRound();
		match.findViewById(R.id.Match_Select_Layout).performClick();
		// The application shadow records the latest PopupWindow shown, which is how the popup is
		// reached.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View pop = popup.getContentView();
		// The selected competition's item gets the uefa_pop_select background; match_zhongchao
		// holds it at first.
		assertEquals(R.drawable.uefa_pop_select, shadowOf(pop.findViewById(R.id.match_zhongchao).getBackground()).getCreatedFromResId());

		// match_yaguan loads the competition named 欧联杯: two matches in its current round and no
		// standings tab.
		pop.findViewById(R.id.match_yaguan).performClick();
		Host.waitUntil("the Europa League", () -> rows() == 2 && title().equals("本轮"));
		assertFalse(popup.isShowing());
		assertEquals("欧联杯", text(R.id.Match_Game_Tab_Btn));
		assertEquals(View.GONE, visibility(R.id.Match_Tab_Score));
		// Shooter_Goal adds a parenthesised second number only when there is one; the scorers test
		// shows a row without it.
		tap(R.id.Match_Tab_Shooter, "its scorers", () -> text(R.id.Match_Shoot_Title).equals("2026赛季欧联杯射手榜") && rows() == 4);
		assertEquals("安东尼奥·鲁伊斯 4( 1 )", text(row(0), R.id.Shooter_Player) + " " + text(row(0), R.id.Shooter_Goal));

		match.findViewById(R.id.Match_Select_Layout).performClick();
		// The popup keeps the same content view, so pop still refers to the live items on the
		// second and third opening.
		pop.findViewById(R.id.match_zuxiebei).performClick();
		Host.waitUntil("the Super Cup", () -> visibility(R.id.Match_Schedule_Top) == View.VISIBLE && rows() == 1);
		assertEquals("超级杯", text(R.id.Match_Game_Tab_Btn));
		assertEquals(View.GONE, visibility(R.id.Match_Tab_Score));
		assertEquals(View.GONE, visibility(R.id.Match_Tab_Shooter));
		assertEquals(R.drawable.uefa_pop_select, shadowOf(pop.findViewById(R.id.match_zuxiebei).getBackground()).getCreatedFromResId());
		View fin = row(0);
		// Score and penalty text are read together; this is the only row here whose penalty block
		// is visible.
		assertEquals("2-2 4-3", text(fin, R.id.ScheduleItem_Score) + " " + text(fin, R.id.ScheduleItem_penalty));
		assertEquals(View.VISIBLE, fin.findViewById(R.id.ScheduleItem_penalty_layout).getVisibility());

		match.findViewById(R.id.Match_Select_Layout).performClick();
		pop.findViewById(R.id.match_zhongchao).performClick();
		// Switching back restores the four-match round and the standings tab.
		Host.waitUntil("the Champions League again", () -> rows() == 4 && title().equals("本轮"));
		assertEquals(View.VISIBLE, visibility(R.id.Match_Tab_Score));
	}

	@Test
	public void standingsShowEachGroupsHeaderRowThenItsTeams() {
		openAtCurrentRound();
		// Ten rows are two groups, each a header row plus four teams, which puts the headers at 0
		// and 5.
		tap(R.id.Match_Tab_Score, "the standings", () -> rows() == 10);
		assertEquals("2026赛季欧冠联赛积分榜", text(R.id.Match_Score_Title));
		assertEquals(View.VISIBLE, visibility(R.id.Match_Score_Title));
		for (int header : new int[] { 0, 5 }) {
			View h = row(header);
			assertEquals(header == 0 ? "A 组" : "B 组", text(h, R.id.afc_score_team_name));
			// A header row shows its title part and hides the score part of the same row layout;
			// team rows do the reverse.
			assertEquals(View.VISIBLE, h.findViewById(R.id.include_item_title).getVisibility());
			assertEquals(View.GONE, h.findViewById(R.id.afc_score_layout).getVisibility());
		}
		View team = row(1);
		assertEquals(View.GONE, team.findViewById(R.id.include_item_title).getVisibility());
		// The eight text views of a team row are joined in layout order, starting with the ranking
		// and the team.
		assertEquals("1 皇家马德里 11 5 3 2 0 5", String.join(" ", text(team, R.id.ScoreBoardItem_Ranking), text(team, R.id.ScoreBoardItem_Team),
				text(team, R.id.ScoreBoardItem_Score), text(team, R.id.ScoreBoardItem_Count), text(team, R.id.ScoreBoardItem_Win),
				text(team, R.id.ScoreBoardItem_Draw), text(team, R.id.ScoreBoardItem_Lose), text(team, R.id.ScoreBoardItem_TrueGoal)));
	}

	@Test
	public void scorersShowRankPlayerTeamAndGoalsUnderTheColumnHeader() {
		openAtCurrentRound();
		tap(R.id.Match_Tab_Shooter, "the scorers", () -> rows() == 8);
		assertEquals("2026赛季欧冠联赛射手榜", text(R.id.Match_Shoot_Title));
		View column = match.findViewById(R.id.LinearLayout_Match_Column);
		assertEquals(View.VISIBLE, column.getVisibility());
		assertEquals("名次 球员 所属球队 进球", text(column, R.id.Shooter_Rank) + " " + text(column, R.id.Shooter_Player) + " "
				+ text(column, R.id.Shooter_Team) + " " + text(column, R.id.Shooter_Goal));
		// Tied players share rank 2, and the bracketed number appears only for players that have
		// one.
		String[] want = { "1 罗德里戈·席尔瓦 皇家马德里 6( 1 )", "2 奥利弗·布伦特 曼彻斯特城 5", "2 卢卡斯·穆勒 拜仁慕尼黑 5( 2 )" };
		for (int i = 0; i < want.length; i++) {
			View r = row(i);
			assertEquals(want[i], text(r, R.id.Shooter_Rank) + " " + text(r, R.id.Shooter_Player) + " " + text(r, R.id.Shooter_Team)
					+ " " + text(r, R.id.Shooter_Goal));
		}
	}

	@Test
	public void rowTapsOpenVideoDetailsHighlightsOrLiveDetailsWithTheRound() {
		openAtCurrentRound();
		// performItemClick runs the list's item listener; row 0 has its own video page, so
		// VideoDetailsActivity receives that URL.
		list.performItemClick(row(0), 0, 0);
		Intent details = started();
		assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("http://platform.galvevio.com.cn/video/2026/v01.html", details.getStringExtra("VideoURL"));
		// Row 1 opens the highlights screen and also passes the whole ScheduleItem as a
		// Serializable extra.
		list.performItemClick(row(1), 1, 1);
		Intent highlights = started();
		assertEquals(VideoHighLightsActivity.class.getName(), highlights.getComponent().getClassName());
		assertEquals("http://platform.galvevio.com.cn/video/match/5502.html", highlights.getStringExtra("VideoURL"));
		assertEquals("5502", ((ScheduleItem) highlights.getSerializableExtra("ScheduleItem")).getId());
		View recycled = row(2);
		recycled.findViewById(R.id.ScheduleItem_Video_Parent).performClick(); // the live button of 5503
		Intent live = started();
		assertEquals(LiveDetailsActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("5503", live.getStringExtra("LiveID"));
		// The live intent carries the round on screen, 5, under Rnd.
		assertEquals(5, live.getIntExtra("Rnd", 0));

		// round 6: 5602 has neither video nor live room, also in a row recycled from a live one
		tap(R.id.Match_Schedule_NextWeek, "round 6", () -> title().equals("第 6 轮"));
		// Passing the round-5 row as convertView checks that rebinding clears the live target it
		// carried.
		View none = list.getAdapter().getView(2, recycled, list);
		assertEquals("国际米兰", text(none, R.id.ScheduleItem_Team1));
		none.findViewById(R.id.ScheduleItem_Video_Parent).performClick();
		list.performItemClick(none, 2, 2);
		// Neither the button nor the item click started anything, so no start is waiting.
		assertNull(started());
	}

	@Test
	public void scheduleWithTheServerUnreachableToastsNetworkError() {
		startMain();
		ListView videos = ((VideoActivity) main.getLocalActivityManager().getCurrentActivity()).getListView();
		// The video tab's load finishes first, so later requests are made only after the proxy
		// change.
		Host.waitUntil("the video tab", () -> videos.getAdapter().getCount() > 1);
		Host.settle(300);
		// Kept so the finally block restores the JVM-wide selector for the tests that follow.
		ProxySelector normal = ProxySelector.getDefault();
		// the schedule's host refuses: new sockets to it go through a closed SOCKS port (ucl.json's host still answers)
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Hosts starting with "platform." are sent to a SOCKS proxy on localhost port 1,
				// where the connect is expected to fail; every other host connects directly.
				return Collections.singletonList(uri.getHost().startsWith("platform.")
						? new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
			}

			// Required by ProxySelector; the failure needs no handling here.
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			// Idle pooled connections would bypass the selector, so they are closed and the
			// schedule request has to open a new socket.
			ClientManager.getInstance().getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
			// Counted before the tab opens, so only a toast raised by this load ends the wait.
			int shown = ShadowToast.shownToastCount();
			openMatchTab();
			Host.waitUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
			assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
			// The failed load leaves the list empty apart from its footer.
			assertEquals(0, rows());
		} finally {
			ProxySelector.setDefault(normal);
		}
	}
}
