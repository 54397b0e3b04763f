/*
 * Covers the 设置 tab embedded in MainActivity, the version check run by UpdateAsyncTask, and
 * SetupPushActivity with its two toggles. Clicks and the check post work to the main looper, so
 * results are read from application and dialog shadows only after that looper idles or Host waits.
 * Toggle state persists through SharedPreferenceData. Each test runs against a fresh Robolectric
 * application, so nothing is stored at the start.
 */
package cn.com.galvevio.uefa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ToggleButton;

import cn.com.galvevio.uefa.db.SharedPreferenceData;
import cn.com.galvevio.uefa.host.Host;
import cn.com.galvevio.update.UpdateAsyncTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: the 设置 tab and the push settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {
	@After
	public void drain() {
		Host.drain();
	}


	/**
	 * JUnit builds a new instance per test, so this is always the current test's application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private SetupActivity openSetupTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 3 is the settings tab; idling lets the switch's posted work run before the
		// embedded activity is read.
		main.getTabHost().setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		return (SetupActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private Intent clickAndGetStarted(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the oldest start not yet read from the application shadow, or null when none is
		// waiting.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void settingsTabShowsVersionAndOpensItsScreens() {
		SetupActivity setup = openSetupTab();
		assertEquals("1.0", ((android.widget.TextView) setup.findViewById(R.id.setup_version_info)).getText().toString());

		assertEquals(SetupPushActivity.class.getName(), clickAndGetStarted(setup, R.id.setup_push).getComponent().getClassName());
		assertEquals(WeiboLoginActivity.class.getName(), clickAndGetStarted(setup, R.id.setup_weibo).getComponent().getClassName());
		int[] rows = { R.id.setup_license, R.id.setup_private, R.id.setup_feedback };
		String[] titles = { "许可协议", "隐私协议", "意见反馈" };
		// Only the scheme and host prefix of each URL are checked, not the path.
		String[] hosts = { "license.example", "privacy.example", "feedback.example" };
		for (int i = 0; i < rows.length; i++) {
			Intent web = clickAndGetStarted(setup, rows[i]);
			assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(titles[i], web.getStringExtra(WebActivity.Title));
			assertTrue(web.getStringExtra(WebActivity.URL).startsWith("http://" + hosts[i] + "/"));
		}
	}

	@Test
	public void versionRowChecksWithProgressDialogAndSaysNewest() {
		SetupActivity setup = openSetupTab();
		setup.findViewById(R.id.setup_version).performClick();
		// The progress dialog is already dismissed by now, so it is found among all dialogs ever
		// shown; the last ProgressDialog in that list is used.
		Host.waitUntil("the newest note", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		ProgressDialog progress = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				progress = (ProgressDialog) d;
			}
		}
		assertEquals(setup.getString(R.string.update_checking), shadowOf(progress).getMessage().toString());
		// Once dismissed, it still keeps its message.
		assertFalse(progress.isShowing());
	}

	/** The check offers the update only when the server's versionCode is above the installed one; the automatic one is silent otherwise. */
	@Test
	public void updateIsOfferedOnlyForANewerVersionCode() {
		// The check only needs an Activity, so SetupPushActivity hosts it without building
		// MainActivity.
		Activity activity = Robolectric.buildActivity(SetupPushActivity.class).setup().get();
		setInstalledVersionCode(2);
		// Installed code 2 with isAuto false: the manual check reports that this is the newest
		// version.
		runCheck(activity, false);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Clears earlier toasts so the null assertion sees only the next check.
		ShadowToast.reset();
		setInstalledVersionCode(1);
		// Code 1 offers nothing but 0 does, so the server's code is 1 and an equal code is not
		// newer; the automatic check also stays quiet.
		runCheck(activity, true);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		setInstalledVersionCode(0);
		runCheck(activity, true);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("发现新版本 1.0，是否下载更新？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://platform.galvevio.com.cn/download/uefa.apk", download.getDataString());
	}

	private void setInstalledVersionCode(int code) {
		// Sets the installed code through the long version code; the MainActivity test sets the
		// versionCode field directly.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(code);
	}

	private void runCheck(Activity context, boolean isAuto) {
		// A new task for each check, since an AsyncTask can execute only once.
		UpdateAsyncTask task = new UpdateAsyncTask(context, isAuto);
		task.execute();
		// FINISHED is set only after onPostExecute has run; the idle then flushes whatever it
		// posted, such as a toast or dialog.
		Host.waitUntil("the update check", () -> task.getStatus() == UpdateAsyncTask.Status.FINISHED);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushScreenSavesBothTogglesAndReturnCloses() {
		ActivityController<SetupPushActivity> first = Robolectric.buildActivity(SetupPushActivity.class).setup();
		SetupPushActivity push = first.get();
		ToggleButton pushBtn = (ToggleButton) push.findViewById(R.id.push_setting_btn);
		ToggleButton nightBtn = (ToggleButton) push.findViewById(R.id.push_setting_night_btn);
		assertTrue(pushBtn.isChecked() && nightBtn.isChecked()); // nothing stored: both on
		pushBtn.performClick();
		nightBtn.performClick();
		push.findViewById(R.id.push_return_btn).performClick();
		// The return button finishes the activity.
		assertTrue(push.isFinishing());
		// Ends the lifecycle of the first instance before a second one is built, so the second
		// reads only what was stored.
		first.pause().stop().destroy();

		// The new instance reads the stored values: both toggles are off after one click each.
		SetupPushActivity again = Robolectric.buildActivity(SetupPushActivity.class).setup().get();
		assertFalse(((ToggleButton) again.findViewById(R.id.push_setting_btn)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.push_setting_night_btn)).isChecked());
		nightBtn = (ToggleButton) again.findViewById(R.id.push_setting_night_btn);
		nightBtn.performClick();
		// Each key is read with the default opposite to the expected value, so passing proves the
		// value is stored and not defaulted.
		assertFalse(SharedPreferenceData.getBooleanSp(app, R.string.key_push_status, true));
		assertTrue(SharedPreferenceData.getBooleanSp(app, R.string.key_push_night_status, false));
	}

	/** Both screens share key_push_status (default on): a change on one shows on the other. */
	@Test
	public void pushToggleOfSettingsIsStoredAndSharedWithPushScreen() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Index 3 is the settings tab, which shows the same push_setting_btn id.
		main.get().getTabHost().setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		SetupActivity setup = (SetupActivity) main.get().getLocalActivityManager().getCurrentActivity();
		ToggleButton toggle = (ToggleButton) setup.findViewById(R.id.push_setting_btn);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		// Read with default true, so false can only come from the stored click.
		assertFalse(SharedPreferenceData.getBooleanSp(app, R.string.key_push_status, true));

		SetupPushActivity push = Robolectric.buildActivity(SetupPushActivity.class).setup().get();
		ToggleButton pushBtn = (ToggleButton) push.findViewById(R.id.push_setting_btn);
		assertFalse(pushBtn.isChecked());
		pushBtn.performClick();
		// Pausing and resuming MainActivity cycles the embedded settings activity too, whose
		// toggle then shows the value SetupPushActivity stored.
		main.pause().resume(); // back on the settings tab
		assertTrue(toggle.isChecked());
	}
}
