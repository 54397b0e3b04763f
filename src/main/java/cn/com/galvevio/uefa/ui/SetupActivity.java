/*
 * Builds a settings screen whose rows open the push settings screen, a Weibo login screen, or
 * in-app web pages for the license, privacy policy and feedback, or start an online version check.
 * The push toggle mirrors a boolean stored through SharedPreferenceData under key_push_status,
 * which defaults to true. It is re-read in onResume, so changes made on the push settings screen
 * show here. A version check runs in MyUpdateAsyncTask: its background step posts a message to
 * MyHandler, which shows the progress dialog on the thread that created the handler, and
 * completion or cancellation posts a second message that dismisses it. The dialog itself comes
 * from the managed-dialog callbacks under UPDATE_DIALOG_INDEX.
 */
package cn.com.galvevio.uefa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.galvevio.uefa.db.SharedPreferenceData;
import cn.com.galvevio.update.OnlineVersion;
import cn.com.galvevio.update.UpdateAsyncTask;
import cn.com.galvevio.utils.SinaUtils;

import java.lang.ref.WeakReference;

public class SetupActivity extends Activity {
	/**
	 * Id passed to showDialog and dismissDialog, and matched in onCreateDialog, for the update
	 * progress dialog.
	 */
	public static final int UPDATE_DIALOG_INDEX = 0;
	// push
	private TextView push_tv;
	// weibo
	private TextView weibo_tv;
	// version
	private TextView version_tv;
	private TextView update_tv;

	private TextView license_tv; // 许可协议
	private TextView private_tv; // 隐私协议

	private TextView feedback_tv; // 意见反馈
	private ToggleButton pushSettingBtn;

	private final String URL_PrivacyPolicy = "http://privacy.example/?sa=t254d1921v150";
	private final String URL_License = "http://license.example/3g/pro/index.php?sa=t254d1919v150";
	private final String URL_Feedback = "http://feedback.example/dpool/messagev2/index.php?boardid=80&vt=4";
	private ProgressDialog proDialog;
	private MyHandler mHandler = null;
	/**
	 * Holds the last check started, so checkUpdate can tell whether one is still pending or
	 * running.
	 */
	private MyUpdateAsyncTask updateAsyncTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_layout);
		initView();
		initHandler();
	}

	private void initView() {
		push_tv = (TextView) findViewById(R.id.setup_push);
		weibo_tv = (TextView) findViewById(R.id.setup_weibo);
		version_tv = (TextView) findViewById(R.id.setup_version_info);
		license_tv = (TextView) findViewById(R.id.setup_license);
		private_tv = (TextView) findViewById(R.id.setup_private);
		feedback_tv = (TextView) findViewById(R.id.setup_feedback);
		update_tv = (TextView) findViewById(R.id.setup_version);
		pushSettingBtn = (ToggleButton) findViewById(R.id.push_setting_btn);

		push_tv.setOnClickListener(clickListener);
		weibo_tv.setOnClickListener(clickListener);
		update_tv.setOnClickListener(clickListener);
		license_tv.setOnClickListener(clickListener);
		private_tv.setOnClickListener(clickListener);
		feedback_tv.setOnClickListener(clickListener);

		version_tv.setText(SinaUtils.getCurrentVersionNumber(this));

		// Called before the listener below is attached, so setting the stored state here does not
		// write it back.
		initPushSetting();
		// 监听
		pushSettingBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each user change is stored at once; SetupPushActivity writes the same
						// key, so both screens share one value.
						SharedPreferenceData.writeBooleanSp(
								getApplicationContext(),
								R.string.key_push_status, isChecked);
					}
				});

	}

	/** 初始化推送开关状态 */
	private void initPushSetting() {

		// With nothing stored yet the toggle starts on, because the default passed here is true.
		boolean isPushOpen = SharedPreferenceData.getBooleanSp(
				getApplicationContext(), R.string.key_push_status, true);
		pushSettingBtn.setChecked(isPushOpen);
	}

	private void initHandler() {
		mHandler = new MyHandler(this);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final int id = v.getId();
			switch (id) {
			case R.id.setup_push:
				pushSetting();
				break;
			case R.id.setup_weibo:
				showWeiboInfo();
				break;
			case R.id.setup_license:
				SinaUtils.openMyWebBrowser(SetupActivity.this, "许可协议",
						URL_License);
				break;
			case R.id.setup_private:
				SinaUtils.openMyWebBrowser(SetupActivity.this, "隐私协议",
						URL_PrivacyPolicy);
				break;
			case R.id.setup_feedback:
				SinaUtils.openMyWebBrowser(SetupActivity.this, "意见反馈",
						URL_Feedback);
				break;
			case R.id.setup_version:
				checkUpdate();
				break;
			default:
				break;
			}
		}
	};

	// push setting
	protected void pushSetting() {
		Intent intent = new Intent(getApplicationContext(),
				SetupPushActivity.class);
		startActivity(intent);
	}

	// show weibo
	protected void showWeiboInfo() {
		Intent intent = new Intent(getApplicationContext(),
				WeiboLoginActivity.class);
		startActivity(intent);
	}

	protected void showAppsInfo() {
	}

	// show version info
	protected void showVersionInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage("当前版本号：" + SinaUtils.getCurrentVersionNumber(this));
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(R.string.setup_label_update,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkUpdate();
					}
				});

		AlertDialog aboutDialog = builder.create();
		aboutDialog.show();
	}

	/** 即将检查版本 */
	private void prepareCheckUpdate() {
		// Runs from doInBackground, off the UI thread, so the dialog is shown by posting to
		// mHandler rather than by calling showDialog directly.
		Message msg = mHandler.obtainMessage(MyHandler.UPDATE_DIALOG_SHOW);
		mHandler.sendMessage(msg);
	}

	/** 版本检查完毕 */
	private void checkUpdateCompleted() {
		Message msg = mHandler.obtainMessage(MyHandler.UPDATE_DIALOG_DIMISS);
		mHandler.sendMessage(msg);
	}

	private void checkUpdate() {
		// A new check starts only when none has run yet or the last one has finished; taps while
		// one is pending or running are ignored.
		if (updateAsyncTask == null
				|| updateAsyncTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			updateAsyncTask = new MyUpdateAsyncTask(getParent(), false);
			updateAsyncTask.execute();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only UPDATE_DIALOG_INDEX builds a dialog; the framework caches it, so later showDialog
		// calls with that id reuse the same ProgressDialog.
		switch (id) {
		case UPDATE_DIALOG_INDEX: {
			proDialog = new ProgressDialog(this);
			proDialog.setMessage(getString(R.string.update_checking));
			break;
		}

		default:
			break;
		}
		return proDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing and passes the dialog's decor view to SinaUtils.setDialogText.
		View view = dialog.getWindow().getDecorView();
		SinaUtils.setDialogText(view);
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Static, with only a weak reference to the activity, so queued messages do not keep a
	 * finished activity in memory.
	 */
	static class MyHandler extends Handler {
		private static final int UPDATE_DIALOG_SHOW = 1;
		private static final int UPDATE_DIALOG_DIMISS = 2;

		WeakReference<SetupActivity> mActivity;

		MyHandler(SetupActivity activity) {
			mActivity = new WeakReference<SetupActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SetupActivity activity = mActivity.get();
			// the activity may already have been collected
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case UPDATE_DIALOG_SHOW:
				activity.showDialog(UPDATE_DIALOG_INDEX);
				break;
			case UPDATE_DIALOG_DIMISS:
				activity.dismissDialog(UPDATE_DIALOG_INDEX);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Inner rather than static, so its callbacks can reach prepareCheckUpdate and
	 * checkUpdateCompleted on the owning activity.
	 */
	private class MyUpdateAsyncTask extends UpdateAsyncTask {

		public MyUpdateAsyncTask(Context context, boolean isAuto) {
			super(context, isAuto);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismissing on cancel as well as on completion keeps the progress dialog from staying
			// open when the check is stopped.
			checkUpdateCompleted();
		}

		@Override
		protected void onPostExecute(OnlineVersion onlineVersion) {
			super.onPostExecute(onlineVersion);
			checkUpdateCompleted();
		}

		@Override
		protected OnlineVersion doInBackground(Void... params) {
			// Posts the show message before the inherited background work runs, so the dialog is
			// requested while that work is under way.
			prepareCheckUpdate();
			return super.doInBackground(params);
		}

	}

	@Override
	protected void onResume() {
		// Re-reading here picks up a change made on SetupPushActivity; the listener is already
		// attached, so a changed state is written back to the same key.
		initPushSetting();
		super.onResume();
	}

}
