/*
 * Drives MainActivity under Robolectric and checks four things: its four tabs, the log line
 * written on a tab change, the silent automatic update check, and how the ActionType and vid start
 * extras choose a screen. Each test builds a fresh activity and lets background work finish
 * through Host.settle or Host.waitUntil. It then reads the results from Robolectric shadows. drain
 * runs after every test so pending host work from one test cannot reach the next.
 */
package cn.com.galvevio.uefa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.com.galvevio.uefa.host.Host;
import cn.com.galvevio.utils.LogManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Runs even when a test fails, so the next activity never starts with queued work from an
	 * earlier one.
	 */
	@After
	public void drain() {
		Host.drain();
	}

	@Test
	public void startsWithFourTabsAndTheVideoTabInside() throws Exception {
		// setup() drives create, start, resume and the first layout, so the tab widget and the
		// first embedded activity already exist when read.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(4, tabs.getTabCount());
		String[] titles = { "点播", "直播", "赛程", "设置" };
		for (int i = 0; i < titles.length; i++) {
			// Each tab indicator holds a tab_item_tv text view; the cast fails if that view stops
			// being a TextView.
			TextView tv = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_item_tv);
			assertEquals(titles[i], tv.getText().toString());
		}
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof VideoActivity);

		// a tab change goes to the client log as "time event"
		tabs.getChildTabViewAt(1).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LiveActivity);
		List<String> log = Files.readAllLines(LogManager.getInstance(main).getLogFile().toPath(), StandardCharsets.UTF_8);
		// The last line must be a yyyy-MM-dd HH:mm:ss timestamp, one space, then the event name;
		// the whole log is the failure message so a mismatch shows what was written.
		assertTrue(log.toString(), log.get(log.size() - 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d navi_live"));

		// the automatic update check stays silent: the stand-in's version is the installed one
		Host.settle(1500);
		// Both shadows keep the latest dialog and toast shown; null means the check neither
		// offered an update nor reported anything.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void automaticUpdateCheckOffersANewerVersion() {
		// With the installed versionCode lowered to 0 before the activity exists, the server's
		// version counts as newer, so the startup check offers it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		Robolectric.buildActivity(MainActivity.class).setup();

		// The check runs off the main thread, so the dialog can only be read after waitUntil sees
		// it.
		Host.waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本 1.0，是否下载更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle(0) runs the main-thread work queued by the click before the started intent is
		// read.
		Host.settle(0);
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://platform.galvevio.com.cn/download/uefa.apk", web.getDataString());
	}

	@Test
	public void startExtrasOpenLiveDetailsOrTheLiveTab() {
		// ActionType 2 with vid > 0: the live details of that id
		start(2, 5503L);
		// getNextStartedActivity removes and returns the oldest unread start, so each call sees
		// one intent.
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LiveDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The long vid 5503 arrives as the string extra "5503" under LiveID.
		assertEquals("5503", details.getStringExtra("LiveID"));

		// vid < 0: the live tab
		MainActivity main = start(2, -1L);
		// Index 1 is the 直播 tab, the second title in the first test.
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LiveActivity);

		// another ActionType: the video tab and nothing started
		main = start(1, 5503L);
		assertEquals(0, main.getTabHost().getCurrentTab());
		// The details intent was already taken, so null here also shows that neither the vid -1
		// start nor this one launched anything.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Builds and fully sets up MainActivity with both extras, then settles 100 ms so work posted
	 * during startup has run before the caller asserts.
	 */
	private static MainActivity start(int actionType, long vid) {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("ActionType", actionType).putExtra("vid", vid);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Host.settle(100);
		return main;
	}
}
