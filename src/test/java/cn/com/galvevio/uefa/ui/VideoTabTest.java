/*
 * Exercises the video tab inside the main activity: lists by newest, by team and by play count,
 * switched by clicks and horizontal swipes. It also covers the DBManager cache, pull-down refresh,
 * loading the next page and an unreachable server. Each test calls start for a fresh main activity
 * and takes the video activity and its list from it. The helpers read rows through the adapter,
 * whose last entry is a footer. Gestures are synthesized by drag on the decor view.
 */
package cn.com.galvevio.uefa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.uefa.client.TeamItem;
import cn.com.galvevio.uefa.client.VideoItem;
import cn.com.galvevio.uefa.client.VideoOrder;
import cn.com.galvevio.uefa.db.DBManager;
import cn.com.galvevio.uefa.ext.PullDownView;
import cn.com.galvevio.uefa.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the video tab inside MainActivity, against the stand-in's videos.json / teams.json. */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
	@After
	public void drain() {
		Host.drain();
	}

	private static final String V = "http://platform.galvevio.com.cn/video/2026/";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by start and replaced on each call, so the helpers always read the latest activity's
	 * views.
	 */
	private MainActivity main;
	private VideoActivity video;
	private ListView list;

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		video = (VideoActivity) main.getLocalActivityManager().getCurrentActivity();
		list = video.getListView();
	}

	/** Rows less the footer. */
	private int rows() {
		// The footer counts as one adapter entry, so a list with no videos gives 0 and the
		// footer's position equals rows().
		return list.getAdapter().getCount() - 1;
	}

	private VideoItem item(int i) {
		return (VideoItem) list.getAdapter().getItem(i);
	}

	private TextView text(View v, int id) {
		return (TextView) v.findViewById(id);
	}

	/**
	 * setSelection scrolls position i into view, and the child index is i minus the first visible
	 * position: for i = 25 with 18 first visible, child 7.
	 */
	private View row(int i) {
		list.setSelection(i);
		Host.settle(100);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/**
	 * The footer view is built fresh from the adapter at position rows() instead of read as a
	 * laid-out child, so its visibility can be checked while it is off-screen.
	 */
	private View footer() {
		return list.getAdapter().getView(rows(), null, list);
	}

	private GridView grid() {
		return (GridView) video.findViewById(R.id.team_list_gridView);
	}

	/**
	 * Waits until the grid has laid out more than i children, then clicks child i with i as both
	 * position and id.
	 */
	private void pickTeam(int i) {
		Host.waitUntil("the team grid", () -> grid().getChildCount() > i);
		grid().performItemClick(grid().getChildAt(i), i, i);
	}

	/** A finger moved over the screen from (x1,y1) to (x2,y2) in the given time. */
	static void drag(View root, float x1, float y1, float x2, float y2, long ms) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// The path and the time are split into five even moves: for a 60 ms drag from x 290 to 40,
		// moves land at x 240, 190, 140, 90 and 40, 12 ms apart, with time rounded down by the
		// long division.
		for (int i = 1; i <= 5; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 5, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x2, y2, 0));
		Host.settle(100);
	}

	/**
	 * true drags from x 40 to 290, false from 290 to 40; as the swipe test shows, true steps from
	 * newest to team to hottest.
	 */
	private void swipe(boolean right) {
		drag(main.getWindow().getDecorView(), right ? 40 : 290, 250, right ? 290 : 40, 255, 60);
	}

	@Test
	public void newestVideosPlayOpenDetailsAndListByTeamAndPlayCount() {
		start();
		Host.waitUntil("page 1 of the newest videos", () -> rows() == 20);
		View first = row(0);
		assertEquals("本菲卡0-2国际米兰 集锦之三：佩雷拉点球被扑", text(first, R.id.video_item_title).getText().toString());
		assertEquals("12-15 23:34", text(first, R.id.video_item_time).getText().toString());
		assertEquals("01:15", text(first, R.id.video_item_time_length).getText().toString());
		// The play count is INVISIBLE rather than GONE in the newest order; the hot order shows
		// it.
		assertEquals(View.INVISIBLE, text(first, R.id.video_item_playnum).getVisibility());

		list.performItemClick(first, 0, 0);
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://v.iask.com/v_play_ipad.php?vid=130023", play.getDataString());
		assertEquals("video/*", play.getType());
		first.findViewById(R.id.video_item_go).performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(V + "v23.html", details.getStringExtra("VideoURL"));

		// 按球队: the grid of the server's teams, then a team's own videos with its name and logo
		video.findViewById(R.id.team_LinearLayout).performClick();
		Host.waitUntil("the teams", () -> grid().getAdapter().getCount() == 8);
		assertEquals(View.VISIBLE, grid().getVisibility());
		pickTeam(0);
		Host.waitUntil("team 1's videos", () -> rows() == 5);
		String vids = "";
		for (int i = 0; i < 5; i++) {
			vids += item(i).getIpad_vid() + " ";
		}
		// The team's five videos are checked by their ipad vid values, in the order the server
		// returns them.
		assertEquals("130001 130006 130012 130026 130024 ", vids);
		TextView name = (TextView) video.findViewById(R.id.team_name_TextView);
		assertEquals("皇家马德里", name.getText().toString());
		assertEquals(View.VISIBLE, name.getVisibility());
		ImageView logo = (ImageView) video.findViewById(R.id.team_logo_Img);
		Host.waitUntil("the team's logo", () -> logo.getDrawable() != null);

		// 最热: ordered by play count, which the rows show
		video.findViewById(R.id.hot_LinearLayout).performClick();
		// The first item's count of 9100 tells the hot list apart from the newest list, which also
		// has twenty rows.
		Host.waitUntil("the most played videos", () -> rows() == 20 && item(0).getHot() == 9100);
		for (int i = 1; i < 20; i++) {
			assertTrue(item(i - 1).getHot() >= item(i).getHot());
		}
		assertEquals("点播: 9100", text(row(0), R.id.video_item_playnum).getText().toString());
	}

	@Test
	public void cachedPageFirstThenPullDownRefreshLoadMoreAndFooter() {
		// A one-video page is stored for the date order before start, so it is shown first. With
		// it, the footer shows its notice and hides its next-page text.
		DBManager.getInstance().updateTableListItem(app, VideoOrder.date, "{\"result\":{\"data\":"
				+ "[{\"title\":\"缓存的视频\",\"time\":\"2026-01-01 10:00:00\",\"ipad_vid\":\"1\"}]}}");
		start();
		Host.waitUntil("the cached page", () -> rows() == 1);
		Host.settle(500);
		assertEquals("缓存的视频", item(0).getTitle());
		assertEquals(View.VISIBLE, footer().findViewById(R.id.FooterView_TextView_Notice).getVisibility());
		assertEquals(View.GONE, footer().findViewById(R.id.FooterView_TextView_NextPage).getVisibility());

		row(0); // the list at its top, pulled down past the header
		// With the list at its top, a 300 ms drag from y 120 to 400 pulls past the header. That
		// reloads page 1 from the server, replacing the cached row, and leaves the view no longer
		// updating.
		drag(main.getWindow().getDecorView(), 160, 120, 160, 400, 300);
		Host.waitUntil("page 1 from the server", () -> rows() == 20);
		assertEquals("130023", item(0).getIpad_vid());
		assertEquals(View.VISIBLE, footer().findViewById(R.id.FooterView_TextView_NextPage).getVisibility());
		assertEquals(View.GONE, footer().findViewById(R.id.FooterView_TextView_Notice).getVisibility());
		assertFalse(((PullDownView) video.findViewById(R.id.play_pulldown)).isUpdating());

		// at the end of the list: page 2 appended
		row(rows());
		// A short upward drag with the footer in view loads page 2, whose six videos are appended
		// after the twenty: 26 rows, with page 2 starting at index 20.
		drag(main.getWindow().getDecorView(), 160, 300, 160, 250, 300);
		Host.waitUntil("page 2 appended", () -> rows() == 26);
		assertEquals("130016", item(19).getIpad_vid());
		assertEquals("130017", item(20).getIpad_vid());
		assertEquals("130024", item(25).getIpad_vid());

		// the order already shown is not reloaded
		video.findViewById(R.id.date_LinearLayout).performClick();
		// Clicking the order already shown leaves the 26 rows unchanged, checked after a settle.
		Host.settle(1000);
		assertEquals(26, rows());
	}

	@Test
	public void anotherOrderDropsTheLoadsOfTheListItReplaces() {
		start();
		Host.waitUntil("page 1", () -> rows() == 20);
		// A cached page for the hot order lets that order show one row without waiting on the held
		// server.
		DBManager.getInstance().updateTableListItem(app, VideoOrder.hot, "{\"result\":{\"data\":"
				+ "[{\"title\":\"缓存的视频\",\"time\":\"2026-01-01 10:00:00\",\"ipad_vid\":\"1\"}]}}");
		// page 2 still on its way when 最热 is picked stays out of that list
		try (Host.Held held = Host.serverHeld()) {
			// Page 2 is requested while the server is held, and held.await(1) is passed before the
			// switch to the hot order. Once the try closes and Host.drain lets that page finish,
			// the hot list must still hold only the cached video.
			row(rows());
			drag(main.getWindow().getDecorView(), 160, 300, 160, 250, 300);
			held.await(1);
			video.findViewById(R.id.hot_LinearLayout).performClick();
			Host.waitUntil("the cached page", () -> rows() == 1);
		}
		Host.drain();
		assertEquals("1", item(0).getIpad_vid());
		assertEquals(1, rows());
	}

	@Test
	public void swipesStepThroughTheOrdersWithoutWrapping() {
		start();
		Host.waitUntil("page 1", () -> rows() == 20);
		View dateMark = video.findViewById(R.id.date_Image);
		View teamMark = video.findViewById(R.id.team_Image);
		View hotMark = video.findViewById(R.id.hot_Image);
		// Swiping back at the first order or forward at the last leaves the marker where it was,
		// so there is no wrap-around. Returning to newest hides the team marker and brings back
		// the newest first page.
		swipe(false);
		assertEquals(View.VISIBLE, dateMark.getVisibility());
		swipe(true);
		assertEquals(View.VISIBLE, teamMark.getVisibility());
		assertEquals(View.VISIBLE, grid().getVisibility());
		swipe(true);
		assertEquals(View.VISIBLE, hotMark.getVisibility());
		Host.waitUntil("the most played first", () -> rows() == 20 && item(0).getHot() == 9100);
		swipe(true);
		assertEquals(View.VISIBLE, hotMark.getVisibility());
		swipe(false);
		assertEquals(View.VISIBLE, teamMark.getVisibility());
		swipe(false);
		assertEquals(View.VISIBLE, dateMark.getVisibility());
		assertEquals(View.GONE, teamMark.getVisibility());
		Host.waitUntil("the newest first again", () -> rows() == 20 && "130023".equals(item(0).getIpad_vid()));
	}

	@Test
	public void pickingATeamAgainLoadsAFreshFirstPage() {
		start();
		Host.waitUntil("page 1", () -> rows() == 20);
		video.findViewById(R.id.team_LinearLayout).performClick();
		pickTeam(1);
		Host.waitUntil("team 2's videos", () -> rows() == 3);
		// 选择球队 shows the grid again; the same team's cached page is replayed as a new first page
		video.findViewById(R.id.team_selection_btn_layout).performClick();
		assertEquals(View.VISIBLE, grid().getVisibility());
		pickTeam(1);
		// After the settle the list holds exactly the team's three rows, not the page twice, and
		// the pull-down view is not updating.
		Host.settle(1000);
		assertEquals(3, rows());
		assertFalse(((PullDownView) video.findViewById(R.id.play_pulldown)).isUpdating());
	}

	@Test
	public void teamListIsCachedForAnHour() {
		DBManager db = DBManager.getInstance();
		// isNeedUpdate takes a stamp and a lifetime: a stamp one minute short of an hour old is
		// still fresh, while one a full hour old needs updating.
		long hour = 60 * 60 * 1000, now = System.currentTimeMillis();
		assertFalse(db.isNeedUpdate(now - hour + 60000, hour));
		assertTrue(db.isNeedUpdate(now - hour, hour));

		db.updateTableListItem(app, VideoOrder.team_logo, "{\"result\":{\"data\":[{\"id\":1,\"name_cn\":\"缓存球队\"}]}}");
		start();
		Host.waitUntil("the cached teams", () -> grid().getAdapter().getCount() == 1);
		// The second count check after the settle shows that the fresh cached team is not replaced
		// by a server load.
		Host.settle(1000);
		assertEquals(1, grid().getAdapter().getCount());
		assertEquals("缓存球队", ((TeamItem) grid().getAdapter().getItem(0)).getName_cn());

		SQLiteDatabase sql = app.openOrCreateDatabase(DBManager.DB_NAME, 0, null);
		// Moving the team_logo row's stamp back one hour makes the cache stale, so the next start
		// fetches the server's eight teams.
		sql.execSQL("UPDATE table_list SET stamp = stamp - " + hour + " WHERE key = 'team_logo'");
		sql.close();
		start();
		Host.waitUntil("the server's teams", () -> grid().getAdapter().getCount() == 8);
		assertEquals("皇家马德里", ((TeamItem) grid().getAdapter().getItem(0)).getName_cn());
	}

	@Test
	public void unreachableServerShowsNetErrorAndAnEmptyList() {
		try (Host.ServerDown down = Host.serverDown()) {
			start();
			// With the server unreachable, start must show the net error toast. rows() must give
			// 0, with only the footer left, and the pull-down view must no longer be updating.
			Host.waitUntil("the net error toast", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
			Host.settle(300);
			assertEquals(0, rows());
			assertFalse(((PullDownView) video.findViewById(R.id.play_pulldown)).isUpdating());
		}
	}
}
