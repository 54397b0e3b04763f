/*
 * Drives the live tab, live details and live play screens against the server's live list. Helpers
 * open MainActivity on its live tab, wait until the list holds a given number of matches, bind
 * rows through the adapter, and pop started intents with next(), which consumes each one, so every
 * click is followed by exactly one next(). Failure and slow-network cases use Host.serverDown and
 * Host.serverHeld. After each test, drain waits for downloads and tasks so nothing posts into the
 * next one.
 */
package cn.com.galvevio.uefa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.uefa.client.DBIndex;
import cn.com.galvevio.uefa.client.LiveItem;
import cn.com.galvevio.uefa.db.DBManager;
import cn.com.galvevio.uefa.host.Host;
import cn.com.galvevio.weibo.ui.PublishWeiboActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-7: the live tab, live details and live play, against the stand-in's live list. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

	// the stand-in's live list, by kick-off
	private static final String[] IDS = { "55001", "6501", "5501", "5502", "5503", "5504", "6502" };

	@Test
	public void liveTabListsTheMatchesAndPlaysALiveOne() {
		// The list is read only after all seven matches have arrived, so the positions below match
		// IDS.
		ListView list = openLiveTab(IDS.length);
		for (int i = 0; i < IDS.length; i++) {
			assertEquals(IDS[i], item(list, i).getId());
		}
		View row = row(list, 4); // 5503, live
		assertEquals("小组赛第5轮", text(row, R.id.live_item_turn));
		assertEquals("2026-12-16 (周三) 21:00", text(row, R.id.live_item_time));
		assertEquals("曼彻斯特城", text(row, R.id.live_item_team1_name));
		assertEquals("巴塞罗那", text(row, R.id.live_item_team2_name));
		assertEquals("1 - 0", text(row, R.id.live_item_vs_label));
		assertEquals("直播中", text(row, R.id.live_item_status_label));

		// Row, position and id are all 4. Clicking a live match starts LivePlayActivity with the
		// play URL, room URL, date and hour as extras.
		list.performItemClick(row, 4, 4);
		Intent play = next(LivePlayActivity.class);
		assertEquals("http://platform.galvevio.com.cn/live/5503.m3u8", play.getStringExtra("android_url"));
		assertEquals("http://live.example/video/index.php?id=5503", play.getStringExtra("liveroom_url"));
		assertEquals("2026-12-16", play.getStringExtra("live_date"));
		assertEquals("21", play.getStringExtra("live_hour"));
	}

	@Test
	public void rowsShowStatusScoreAndPenaltiesOnlyForTheCupTitle() {
		ListView list = openLiveTab(IDS.length);
		// Only this row has the cup short title, and it is the only one whose penalty view is
		// shown. A finished match without it keeps that view GONE.
		View cup = row(list, 0); // 55001: finished, penalties 4-3, ShortTitle 足协杯
		assertEquals("决赛", text(cup, R.id.live_item_turn));
		assertEquals("2 - 2", text(cup, R.id.live_item_vs_label));
		assertEquals("已结束", text(cup, R.id.live_item_status_label));
		assertEquals(View.VISIBLE, cup.findViewById(R.id.live_item_penalty_score).getVisibility());
		assertEquals("4 : 3", text(cup, R.id.live_item_penalty_score));

		View finished = row(list, 3); // 5502
		assertEquals("0 - 2", text(finished, R.id.live_item_vs_label));
		assertEquals("已结束", text(finished, R.id.live_item_status_label));
		assertEquals(View.GONE, finished.findViewById(R.id.live_item_penalty_score).getVisibility());

		// A match that has not started shows "VS" in place of a score.
		View coming = row(list, 5); // 5504
		assertEquals("VS", text(coming, R.id.live_item_vs_label));
		assertEquals("未开始", text(coming, R.id.live_item_status_label));
	}

	@Test
	public void rowsOpenVideoHighlightsOrLivePlayAndTheGoButtonOpensDetails() {
		ListView list = openLiveTab(IDS.length);
		// Each tap is checked with next() before the following one, so every assertion sees only
		// the intent of the tap just made.
		tap(list, 2); // 5501 finished, if_rotate_video 0
		assertEquals("http://platform.galvevio.com.cn/video/2026/v01.html", next(VideoDetailsActivity.class).getStringExtra("VideoURL"));
		tap(list, 3); // 5502 finished, if_rotate_video 1
		Intent highlights = next(VideoHighLightsActivity.class);
		assertEquals("http://platform.galvevio.com.cn/video/match/5502.html", highlights.getStringExtra("VideoURL"));
		assertEquals("5502", ((LiveItem) highlights.getSerializableExtra("ScheduleItem")).getId());
		tap(list, 5); // 5504 not started, with a live URL
		assertEquals("http://live.example/video/index.php?id=5504", next(LivePlayActivity.class).getStringExtra("liveroom_url"));

		// go: the details of the row's match, VS before the match, the score after it
		row(list, 5).findViewById(R.id.live_item_go).performClick();
		// next() only yields the intent that was started; building an activity from it brings up
		// the details screen for real.
		LiveDetailsActivity details = Robolectric.buildActivity(LiveDetailsActivity.class, next(LiveDetailsActivity.class)).setup().get();
		assertEquals(View.VISIBLE, details.findViewById(R.id.LiveDetails_Body).getVisibility());
		assertEquals("VS", text(details, R.id.LiveDetails_VS));
		row(list, 0).findViewById(R.id.live_item_go).performClick();
		details = Robolectric.buildActivity(LiveDetailsActivity.class, next(LiveDetailsActivity.class)).setup().get();
		assertEquals("2 VS 2", text(details, R.id.LiveDetails_VS));
		details.findViewById(R.id.LiveDetails_Play).performClick();
		assertEquals("http://platform.galvevio.com.cn/video/match/55001.html", next(VideoHighLightsActivity.class).getStringExtra("VideoURL"));
	}

	@Test
	public void cachedListShowsFirstAndPullDownFetchesTheServers() {
		// One cached match is written under live_list before the tab opens, so the tab shows it at
		// once.
		String cached = "{\"result\":{\"status\":{\"code\":0},\"data\":[{\"id\":\"9001\",\"status\":1,\"Team1\":\"甲\",\"Team2\":\"乙\","
				+ "\"date\":\"2026-12-20\",\"time\":\"20:00\",\"Title\":\"缓存 甲 VS 乙\"}]}}";
		DBManager.getInstance().updateTableListItem(RuntimeEnvironment.getApplication(), DBIndex.live_list, cached);
		ListView list = openLiveTab(1);
		// Waiting half a second gives any fetch time to land. The count staying at 1 shows the tab
		// does not fetch while the cache has matches.
		Host.settle(500);
		assertEquals(1, liveCount(list)); // no fetch while the cache has matches
		assertEquals("9001", item(list, 0).getId());

		// The pull-down view is the list's parent. Four events 50 ms apart at x 100 go down near
		// the top, move to y 150 and then 300, and lift there, which triggers a refresh.
		View pullDown = ((View) list.getParent());
		long t = SystemClock.uptimeMillis();
		int[] ys = { 5, 150, 300, 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pullDown.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
		}
		// After the refresh the server's seven matches replace the cached one, and the stored JSON
		// now holds the new list.
		Host.waitUntil("the server's list", () -> liveCount(list) == IDS.length);
		assertEquals("55001", item(list, 0).getId());
		assertTrue(DBManager.getInstance().getTableListItem(RuntimeEnvironment.getApplication(), DBIndex.live_list).getJson().contains("6502"));
	}

	@Test
	public void liveDetailsFetchedByIdShowTheMatchShareAndCloseOnASwipeLeft() {
		LiveDetailsActivity details = openDetails("5503");
		assertEquals("直播详情", text(details, R.id.LiveDetails_Title));
		assertEquals("2026-12-16 21:00", text(details, R.id.LiveDetails_Time));
		assertEquals("曼彻斯特城", text(details, R.id.LiveDetails_HomeName));
		assertEquals("巴塞罗那", text(details, R.id.LiveDetails_AwayName));
		assertEquals("1 VS 0", text(details, R.id.LiveDetails_VS));
		assertEquals("小组赛第5轮 曼彻斯特城 VS 巴塞罗那", text(details, R.id.LiveDetails_Intro));
		// Both flags download in the background, so the test waits for both drawables before it
		// shares.
		Host.waitUntil("both flags", () -> flag(details, R.id.LiveDetails_Home_Flag) != null && flag(details, R.id.LiveDetails_Away_Flag) != null);

		details.findViewById(R.id.LiveDetails_Share).performClick();
		// The share text is the intro line followed by the live room URL, passed to
		// PublishWeiboActivity as its content extra.
		assertEquals("小组赛第5轮 曼彻斯特城 VS 巴塞罗那 http://live.example/video/index.php?id=5503",
				next(PublishWeiboActivity.class).getStringExtra("content"));

		// A leftward swipe from x 280 to x 40 finishes the screen.
		swipe(details, 280, 40);
		assertTrue(details.isFinishing());
	}

	@Test
	public void downloadedFlagBroadcastReappliesTheFlags() {
		LiveDetailsActivity details = openDetails("5501");
		Host.waitUntil("the home flag", () -> flag(details, R.id.LiveDetails_Home_Flag) != null);
		((ImageView) details.findViewById(R.id.LiveDetails_Home_Flag)).setImageDrawable(null);

		String action = LiveDetailsActivity.class.getName();
		// A broadcast of 100 without a file name and one of 50 with a name both leave the cleared
		// flag empty; only 100 together with a name reapplies it.
		details.sendBroadcast(new Intent(action).putExtra("progressBarState", 100)); // no file named
		details.sendBroadcast(new Intent(action).putExtra("progressBarState", 50).putExtra("filename", "f"));
		// settle(0) idles the looper once, so the broadcasts have been delivered before the
		// assertion.
		Host.settle(0);
		assertNull(flag(details, R.id.LiveDetails_Home_Flag));
		details.sendBroadcast(new Intent(action).putExtra("progressBarState", 100).putExtra("filename", "f"));
		Host.settle(0);
		assertNotNull(flag(details, R.id.LiveDetails_Home_Flag));
	}

	@Test
	public void refreshIconStaysUntilTheMatchLoads() {
		LiveDetailsActivity details;
		try (Host.ServerDown down = Host.serverDown()) {
			// With no connection the load fails: a network-error toast, a visible refresh icon and
			// a hidden body. The block closes before the click so the retry reaches the server.
			details = Robolectric.buildActivity(LiveDetailsActivity.class, new Intent().putExtra("LiveID", "5503").putExtra("Rnd", 5)).setup().get();
			LiveDetailsActivity d = details;
			Host.waitUntil("the refresh icon", () -> d.findViewById(R.id.LiveDetails_Refresh).getVisibility() == View.VISIBLE);
			assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
			assertEquals(View.INVISIBLE, details.findViewById(R.id.LiveDetails_Body).getVisibility());
		}
		details.findViewById(R.id.LiveDetails_Refresh).performClick();
		LiveDetailsActivity d = details;
		Host.waitUntil("the match", () -> d.findViewById(R.id.LiveDetails_Body).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, details.findViewById(R.id.LiveDetails_Refresh).getVisibility());
		assertEquals("1 VS 0", text(details, R.id.LiveDetails_VS));

		// an id the server does not know: nothing to show, the refresh icon stays
		LiveDetailsActivity unknown = Robolectric.buildActivity(LiveDetailsActivity.class, new Intent().putExtra("LiveID", "999")).setup().get();
		Host.waitUntil("the refresh icon", () -> unknown.findViewById(R.id.LiveDetails_Refresh).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, unknown.findViewById(R.id.LiveDetails_Body).getVisibility());
	}

	@Test
	public void leavingWhileTheMatchLoadsShowsTheRefreshIcon() {
		ActivityController<LiveDetailsActivity> screen;
		// await(1) makes sure the load's request is already blocked before pause. Closing the
		// block then lets the reply arrive after the screen has paused, and the screen shows the
		// refresh icon instead of the match.
		try (Host.Held held = Host.serverHeld()) {
			screen = Robolectric.buildActivity(LiveDetailsActivity.class, new Intent().putExtra("LiveID", "5503")).setup();
			held.await(1);
			screen.pause(); // cancels the load; the server still answers it
		}
		LiveDetailsActivity d = screen.get();
		Host.waitUntil("the refresh icon", () -> d.findViewById(R.id.LiveDetails_Refresh).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.LiveDetails_Body).getVisibility());
	}

	@Test
	public void livePlayOpensThePlayerTheBrowserAndTheDownload() {
		openDetails("5503").findViewById(R.id.LiveDetails_Play).performClick();
		LivePlayActivity play = Robolectric.buildActivity(LivePlayActivity.class, next(LivePlayActivity.class)).setup().get();

		play.findViewById(R.id.RelativeLayout_VideoNewsText_Image).performClick();
		assertEquals("http://platform.galvevio.com.cn/live/5503.m3u8", next(VideoViewDemo.class).getStringExtra("android_url"));
		play.findViewById(R.id.live_play_watch_img).performClick();
		// next(null) skips the class check, because the browser intent names no component.
		Intent web = next(null);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://live.example/video/index.php?id=5503", web.getDataString());
		play.findViewById(R.id.live_play_downLoad_img).performClick();
		Intent download = next(null);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith(".apk"));
		play.findViewById(R.id.live_play_return).performClick();
		assertTrue(play.isFinishing());
	}

	@Test
	public void watchOpensOnlyHttpOrHttpsLiveRooms() {
		// Only the https room should start a browser intent; the others start nothing. The intent
		// is read directly, not through next(), because null is an expected result here.
		String[] rooms = { "https://live.example/room", "ftp://live.example/room", "javascript:alert(1)" };
		for (String room : rooms) {
			LivePlayActivity play = Robolectric.buildActivity(LivePlayActivity.class, new Intent().putExtra("liveroom_url", room)).setup().get();
			play.findViewById(R.id.live_play_watch_img).performClick();
			Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(room, room.startsWith("https") ? room : null, web == null ? null : web.getDataString());
		}
	}

	/** Background work of a test (image downloads, AsyncTasks) must not post into the next one. */
	@After
	public void drain() {
		Host.drain();
	}

	// --- helpers

	private static ListView openLiveTab(int rows) {
		// Tab 1 is the live tab. Its activity comes from the LocalActivityManager, which the
		// HostShadows let start for real.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(1);
		ListView list = ((LiveActivity) main.getLocalActivityManager().getCurrentActivity()).getListView();
		Host.waitUntil("the live list", () -> liveCount(list) == rows);
		return list;
	}

	private static int liveCount(ListView list) {
		// Unwrapping the header adapter counts only matches, so the count can be compared with
		// IDS.length.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static LiveItem item(ListView list, int position) {
		return (LiveItem) list.getAdapter().getItem(position);
	}

	/** The row as the list binds it (the list need not have it on screen). */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate and bind a fresh row on each call.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	private static LiveDetailsActivity openDetails(String id) {
		LiveDetailsActivity details = Robolectric.buildActivity(LiveDetailsActivity.class, new Intent().putExtra("LiveID", id)).setup().get();
		Host.waitUntil("the match " + id, () -> details.findViewById(R.id.LiveDetails_Body).getVisibility() == View.VISIBLE);
		return details;
	}

	private static String text(Object parent, int id) {
		// Accepts either an activity or a view, so rows and whole screens share one lookup.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static Object flag(Activity activity, int id) {
		return ((ImageView) activity.findViewById(id)).getDrawable();
	}

	/** The next started activity; with a class, it must be that screen's. */
	private static Intent next(Class<?> screen) {
		// Each call pops one recorded intent and fails when none was started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		if (screen != null) {
			assertEquals(screen.getName(), intent.getComponent().getClassName());
		}
		return intent;
	}

	private static void swipe(Activity activity, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		// Four events 20 ms apart at y 300, with x stepped evenly: 280 to 40 gives 280, 200, 120,
		// 40.
		for (int i = 0; i <= 3; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, fromX + (toX - fromX) * i / 3, 300, 0));
		}
	}
}
