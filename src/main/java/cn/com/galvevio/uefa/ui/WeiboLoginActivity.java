/*
 * Login screen for the account stored as AccountItem.Type.Weibo. setAccount reads the stored
 * account from DBManager and shows either its name with a logout button or the account and
 * password form with login and register buttons. Each button click is posted to MyHandler as its
 * view id. Login runs LoginWeiboAsyncTask, which reads the fields on the main thread, rejects
 * blank input, and calls Weibo2Manager in the background. On success it returns RESULT_OK and
 * closes the screen. Logout deletes the stored account and redraws the form.
 */
package cn.com.galvevio.uefa.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.uefa.db.AccountItem;
import cn.com.galvevio.uefa.db.DBManager;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.Weibo2Manager;

/**
 * 微博登录界面
 */
public class WeiboLoginActivity extends Activity{
	private LinearLayout loginLayout;
	private LinearLayout accountLayout;
	private MyHandler mHandler = null;
	private EditText et_Account = null;
	private EditText et_Password = null;
	private Button bt_Return = null;
	private Button bt_Login = null;
	private Button bt_Regist = null;
	private Button bt_Logout = null;
	private TextView titleView = null;
	private TextView accountView = null;
	private LoginWeiboAsyncTask loginWeiboAsyncTask = null;
	
	/**
	 * The registration page address, opened in an in-app browser by the register button.
	 */
	private String registWeibo_URL = "https://weibo.cn/dpool/ttt/h5/reg.php";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Records a client log event each time the screen is created.
		LogManager.getInstance(this).writeClientLog("Weibo_login");
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		setContentView(R.layout.weibo_login);
		mHandler = new MyHandler();
		loginLayout = (LinearLayout) findViewById(R.id.weibo_login_layout);
		accountLayout = (LinearLayout) findViewById(R.id.weibo_account_layout);
		titleView = (TextView) findViewById(R.id.TextView_News_Title);
		accountView = (TextView) findViewById(R.id.weibo_account_num);
		et_Account = (EditText) findViewById(R.id.EditText_LoginWeibo_Account);
		et_Password = (EditText) findViewById(R.id.EditText_LoginWeibo_Password);
		bt_Return = (Button) findViewById(R.id.bt_LoginWeibo_TitleBar_Return);
		bt_Login = (Button) findViewById(R.id.bt_LoginWeibo_Login);
		bt_Logout = (Button) findViewById(R.id.bt_LoginWeibo_Logout);
		bt_Regist = (Button) findViewById(R.id.bt_LoginWeibo_Regist);
		// Must come after every findViewById above, since setAccount toggles all of these views.
		setAccount();

		bt_Return.setOnClickListener(clickListener);
		bt_Login.setOnClickListener(clickListener);
		bt_Logout.setOnClickListener(clickListener);
		bt_Regist.setOnClickListener(clickListener);
	}
	/**
	 * 设置帐号登录还是注销界面
	 */
	private void setAccount(){
		AccountItem item = DBManager.getInstance().getAccountItem(
				this,AccountItem.Type.Weibo);
		if (item != null) {
			loginLayout.setVisibility(View.GONE);
			accountLayout.setVisibility(View.VISIBLE);
			accountView.setText(item.getName());
			bt_Login.setVisibility(View.GONE);
			bt_Regist.setVisibility(View.GONE);
			bt_Logout.setVisibility(View.VISIBLE);
		} else {
			accountLayout.setVisibility(View.GONE);
			accountView.setText("");
			loginLayout.setVisibility(View.VISIBLE);
			et_Account.setText(null);
			et_Password.setText(null);
			bt_Logout.setVisibility(View.GONE);
			bt_Regist.setVisibility(View.VISIBLE);
			bt_Login.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 按钮点击监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			// The view id becomes the message code, which MyHandler switches on.
			mHandler.sendEmptyMessage(id);
		}
	};
	/**
	 * 返回上个界面
	 */
	private void returnPrevious() {
		SinaUtils.hideInputMethod(getApplicationContext(), et_Password);
		// RESULT_OK is set both on the return button and on a successful login, so the caller
		// cannot tell them apart by result code.
		setResult(RESULT_OK);
		finish();
	}
	/**
	 * 登录微博帐号
	 */
	private void loginWeibo() {
		SinaUtils.hideInputMethod(this, bt_Login);
		// Allows one login at a time: taps while a task is pending or running are ignored. A
		// finished task is replaced because an AsyncTask can execute only once.
		if (loginWeiboAsyncTask == null
				|| loginWeiboAsyncTask.getStatus().equals(
						AsyncTask.Status.FINISHED)) {
			loginWeiboAsyncTask = new LoginWeiboAsyncTask();
			loginWeiboAsyncTask.execute();
			LogManager.getInstance(getApplicationContext()).writeClientLog("weibo_login");
		}
	}
	/**
	 * 删除已登录的微博帐号
	 */
	private void logoutWeibo(){
		Weibo2Manager.getInstance().deleteAccount(this);
		// Re-reads the stored account, so the screen switches back to the empty login form once no
		// account remains.
		setAccount();
	}
	/**
	 * 异步线程登录微博帐号
	 */
	private class LoginWeiboAsyncTask extends AsyncTask<Void, Integer, SinaHttpResponse> {
		private String username = null;
		private String password = null;

		@Override
		protected void onPreExecute() {
			// The fields are read here, on the main thread.
			username = et_Account.getText().toString();
			password = et_Password.getText().toString();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(SinaHttpResponse sinaRes) {
			// Success closes the screen and shows a toast; ParamsError shows the message carried
			// in the response, such as the empty-field text from doInBackground; any other code
			// shows a generic account-or-password error.
			int code = sinaRes.getStatusCode();
			if (code == SinaHttpResponse.Success) {
				// The toast uses the application context, so it still appears after the activity
				// has finished.
				returnPrevious();
				SinaUtils.toast(getApplicationContext(),
						R.string.login_success);
			} else if (code == SinaHttpResponse.ParamsError) {
				SinaUtils.toast(getApplicationContext(), sinaRes.getJson());
			} else {
				SinaUtils.toast(getApplicationContext(),
						R.string.account_or_password_error);
			}
		}

		@Override
		protected SinaHttpResponse doInBackground(Void... params) {

			// Input that is blank after trimming, for example "  ", returns ParamsError with the
			// localised empty-field message and makes no network call.
			if (username == null || password == null
					|| username.trim().equals("")
					|| password.trim().equals("")) {

				return new SinaHttpResponse(SinaHttpResponse.ParamsError,
						getResources().getString(R.string.account_or_password_empty));
			}
			return Weibo2Manager.getInstance().loginWeiboAccount(getApplicationContext(),
							username, password);

		}

	}
	/**
	 * 接受Handler的监听,进行不同的任务 
	 */
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			int what = msg.what;
			switch (what) {
			case R.id.bt_LoginWeibo_TitleBar_Return:
				returnPrevious();
				break;
			case R.id.bt_LoginWeibo_Login:
				loginWeibo();
				break;
			case R.id.bt_LoginWeibo_Logout:
				logoutWeibo();
				break;
			case R.id.bt_LoginWeibo_Regist:
				SinaUtils.openMyWebBrowser(WeiboLoginActivity.this,"新浪微博注册",registWeibo_URL);
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginWeiboAsyncTask != null) {
			// Cancelling means onPostExecute is not called, so a late result cannot finish or
			// toast from a destroyed screen.
			loginWeiboAsyncTask.cancel(true);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit transition with no enter animation and the out_to_down exit
		// animation.
		overridePendingTransition(0, R.anim.out_to_down);
	}

}
