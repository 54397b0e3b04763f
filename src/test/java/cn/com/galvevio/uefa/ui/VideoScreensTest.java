/*
 * Drives the video details, highlights and player screens through Robolectric, starting each one
 * with the extras it reads. Each test checks the views, toasts and started intents that result.
 * Every test begins and ends signed out of Weibo, and the end also calls Host.drain, so an account
 * or a background load from one test does not reach the next. Results that arrive later are
 * awaited with Host.waitUntil before the views are read.
 */
package cn.com.galvevio.uefa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.uefa.client.ScheduleItem;
import cn.com.galvevio.uefa.host.Host;
import cn.com.galvevio.weibo.Weibo2Manager;
import cn.com.galvevio.weibo.ui.PublishWeiboActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 3, 4 and 14: video details, highlights and the player, against the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
	/**
	 * Base of the video page addresses; tests append a page name, and the share text and the
	 * details extra are expected to carry the full address.
	 */
	private static final String V = "http://platform.galvevio.com.cn/video/2026/";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signOut() {
		Weibo2Manager.getInstance().deleteAccount(app);
	}

	@After
	public void drainAndSignOut() {
		Host.drain();
		signOut();
	}

	/**
	 * setClass adds the component to the caller's intent and keeps the extras the test put on it,
	 * so one helper serves every screen; setup runs create, start and resume.
	 */
	private <T extends Activity> T start(Class<T> cls, Intent extras) {
		return Robolectric.buildActivity(cls, extras.setClass(app, cls)).setup().get();
	}

	/**
	 * The cast throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private ListView comments(Activity a) {
		return (ListView) a.findViewById(R.id.VideoDetails_IntroAndComment);
	}

	/**
	 * Pops the next intent started from the application, so each call consumes one; null means
	 * nothing was started since the last pop.
	 */
	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void detailsShowTheVideoPlayShareAndItsComments() {
		VideoDetailsActivity a = start(VideoDetailsActivity.class, new Intent().putExtra("VideoURL", V + "v01.html"));
		ListView list = comments(a);
		// The wait ends only when the adapter holds exactly ten entries, the size this video's
		// first comment page is expected to have.
		Host.waitUntil("the first page of comments", () -> list.getAdapter().getCount() == 10);
		assertEquals("欧冠集锦：拜仁慕尼黑1-1皇家马德里 席尔瓦头球扳平", text(a, R.id.VideoDetails_detail_title));
		assertEquals("时长: 03:05", text(a, R.id.VideoDetails_TimeLenght));
		assertEquals("点播: 5320", text(a, R.id.VideoDetails_PlayCount));
		assertEquals("皇家马德里专区视频，时长3分05秒。", text(a, R.id.VideoDetails_Intro));
		ImageView picture = (ImageView) a.findViewById(R.id.VideoDetails_Image);
		Host.waitUntil("the picture", () -> picture.getDrawable() != null);
		// the newest stored comment, with the name as the list shows it
		boolean shown = false;
		// Only rows laid out as children are searched, so the comment must be among the visible
		// rows; the |= keeps shown true once any row matches both texts.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			shown |= text(row, R.id.TextView_CommentItem_Content).equals("回放看了三遍")
					&& text(row, R.id.TextView_CommentItem_Name).equals("新浪手机用户 老球迷:");
		}
		assertTrue(shown);

		a.findViewById(R.id.VideoDetails_Play).performClick();
		// The play click must start a viewing intent with the video's play address and a video
		// MIME type. The share click then starts the publish screen, with the title, a space and
		// the page address as its content.
		Intent play = started();
		assertEquals("http://v.iask.com/v_play_ipad.php?vid=130001", play.getDataString());
		assertEquals("video/*", play.getType());
		a.findViewById(R.id.VideoDetails_Share).performClick();
		Intent share = started();
		assertEquals(PublishWeiboActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("欧冠集锦：拜仁慕尼黑1-1皇家马德里 席尔瓦头球扳平 " + V + "v01.html", share.getStringExtra("content"));
	}

	@Test
	public void commentNeedsTextAndSignInThenShowsAfterReloading() {
		VideoDetailsActivity a = start(VideoDetailsActivity.class, new Intent().putExtra("VideoURL", V + "v03.html"));
		Host.waitUntil("the video", () -> text(a, R.id.VideoDetails_detail_title).length() > 0);
		EditText input = (EditText) a.findViewById(R.id.VideoDetails_CommentInput);
		View submit = a.findViewById(R.id.VideoDetails_Submit);

		// Text of spaces alone is refused like empty text, and no activity is started.
		input.setText("  ");
		submit.performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(started());

		input.setText("穆勒这球抢点漂亮");
		submit.performClick();
		// While signed out, a non-empty comment leads to the sign-in screen; each poll pops one
		// started intent until one names the sign-in activity.
		Host.waitUntil("the sign-in screen", () -> {
			Intent i = started();
			return i != null && i.getComponent().getClassName().equals(WeiboLoginActivity.class.getName());
		});

		// Signs in through the manager rather than the screen, so the next click posts. The wait
		// reads the first row because the new comment is expected on top once the list reloads.
		// Afterwards the input must be empty.
		assertEquals(SinaHttpResponse.Success,
				Weibo2Manager.getInstance().loginWeiboAccount(app, "fan@example.com", "uefa2026").getStatusCode());
		submit.performClick();
		Host.waitUntil("the comment on top of the list", () -> comments(a).getChildCount() > 0
				&& text(comments(a).getChildAt(0), R.id.TextView_CommentItem_Content).equals("穆勒这球抢点漂亮"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新浪手机用户 欧冠球迷小王:", text(comments(a).getChildAt(0), R.id.TextView_CommentItem_Name));
		assertEquals("", input.getText().toString());
	}

	@Test
	public void highlightsOfAMatchPlayOpenDetailsAndCloseOnASwipeLeft() throws Exception {
		// The match carries only team names and scores, which the title is expected to join as
		// team, score-score, team.
		ScheduleItem match = new ScheduleItem().parserItem(
				new JSONObject("{\"Team1\":\"本菲卡\",\"Score1\":0,\"Score2\":2,\"Team2\":\"国际米兰\"}"));
		VideoHighLightsActivity a = start(VideoHighLightsActivity.class, new Intent().putExtra("ScheduleItem", match)
				.putExtra("VideoURL", "http://platform.galvevio.com.cn/video/match/5502.html"));
		ListView list = a.getListView();
		Host.waitUntil("the highlights", () -> list.getChildCount() == 3);
		assertEquals("本菲卡 0-2 国际米兰", text(a, R.id.VideoHighLights_Title));
		assertEquals("本菲卡0-2国际米兰 集锦之一：罗西首开纪录", text(list.getChildAt(0), R.id.video_item_title));
		assertEquals("点播: 2980", text(list.getChildAt(0), R.id.video_item_playnum));
		assertEquals("02:10", text(list.getChildAt(0), R.id.video_item_time_length));
		assertEquals(View.GONE, a.findViewById(R.id.VideoHighLights_Refresh).getVisibility());

		// Clicking row 0 itself plays that video, while the go button inside row 1 opens its
		// details page instead.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("http://v.iask.com/v_play_ipad.php?vid=130021", started().getDataString());
		list.getChildAt(1).findViewById(R.id.video_item_go).performClick();
		Intent details = started();
		assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(V + "v22.html", details.getStringExtra("VideoURL"));

		// A 60 ms drag from x 290 to x 40 across the window, a right-to-left swipe, must finish
		// the highlights screen.
		VideoTabTest.drag(a.getWindow().getDecorView(), 290, 250, 40, 255, 60);
		assertTrue(a.isFinishing());
	}

	@Test
	public void highlightsWithoutMatchOrVideosShowTheDefaultTitleAndTheRefreshIcon() {
		// No ScheduleItem extra and a match page without videos. The title falls back to its
		// default and the list stays empty. The progress bar is hidden and the refresh icon
		// becomes visible, while the screen stays open.
		VideoHighLightsActivity a = start(VideoHighLightsActivity.class,
				new Intent().putExtra("VideoURL", "http://platform.galvevio.com.cn/video/match/9999.html"));
		View refresh = a.findViewById(R.id.VideoHighLights_Refresh);
		Host.waitUntil("the refresh icon", () -> refresh.getVisibility() == View.VISIBLE);
		assertEquals("视频集锦", text(a, R.id.VideoHighLights_Title));
		assertEquals(0, a.getListView().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.VideoHighLights_ProgressBar).getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void playerPlaysTheGivenUrlOrClosesWithoutOne() {
		// The player gets its address from the android_url extra, and the shadow records the URI
		// it was given and its start state; without the extra the activity finishes at once and
		// shows a toast.
		String url = "http://platform.galvevio.com.cn/live/5502.m3u8";
		VideoViewDemo a = start(VideoViewDemo.class, new Intent().putExtra("android_url", url));
		ShadowVideoView view = shadowOf((VideoView) a.findViewById(R.id.surface_view));
		assertEquals(url, view.getVideoURIString());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		assertFalse(a.isFinishing());

		VideoViewDemo none = start(VideoViewDemo.class, new Intent());
		assertTrue(none.isFinishing());
		assertEquals("暂无可播放的视频", ShadowToast.getTextOfLatestToast());
	}
}
