/*
 * Shows an editor filled from the "content" extra and posts its text as a Weibo status with the
 * signed-in account's token. Send runs send(), which checks for blank text and a missing token
 * before it starts a PublishAsyncTask. The task shows the progress view, POSTs access_token and
 * status off the main thread, then hides the progress view. On success it toasts and closes the
 * screen; on failure it toasts and stays open. Any other title-bar click closes the screen.
 */
package cn.com.galvevio.weibo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.ui.R;
import cn.com.galvevio.uefa.ui.WeiboLoginActivity;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.Weibo2Manager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发微博：extra content 为初始内容，以已登录的帐号发表
 */
public class PublishWeiboActivity extends Activity {

	private static final String URL_Update = "https://api.weibo.com/2/statuses/update.json";

	private EditText et_Content = null;
	private View v_Progress = null;
	private PublishAsyncTask publishTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_weibo);
		((TextView) findViewById(R.id.TextView_TitleBar_Title)).setText(R.string.publish_weibo_title);
		et_Content = (EditText) findViewById(R.id.EditText_PublisWeibo);
		v_Progress = findViewById(R.id.LinearLayout_PublishWeibo_ProgressBar);
		// With no "content" extra, getStringExtra gives null, and setText(null) leaves the editor
		// empty.
		et_Content.setText(getIntent().getStringExtra("content"));

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both title-bar buttons, so any view other than the send
				// button, here the return button, finishes the screen.
				if (v.getId() == R.id.ImageView_PublishWeibo_TitleBar_Send) {
					send();
				} else {
					finish();
				}
			}
		};
		findViewById(R.id.bt_PublishWeibo_TitleBar_Return).setOnClickListener(clickListener);
		findViewById(R.id.ImageView_PublishWeibo_TitleBar_Send).setOnClickListener(clickListener);
	}

	private void send() {
		String content = et_Content.getText().toString();
		// Trimming makes whitespace-only text count as empty, so it is never posted.
		if (content.trim().equals("")) {
			SinaUtils.toast(getApplicationContext(), R.string.notice_content_is_null);
			return;
		}
		String token = Weibo2Manager.getInstance().getEncodeToken();
		// Without a token the login screen opens and the typed text stays in the editor; nothing
		// is posted until Send is pressed again.
		if (token == null) {
			startActivity(new Intent(this, WeiboLoginActivity.class));
			return;
		}
		// Only one task runs at a time: taps while a task is pending or running are ignored. A
		// finished task is replaced because an AsyncTask instance can execute only once.
		if (publishTask == null || publishTask.getStatus() == AsyncTask.Status.FINISHED) {
			publishTask = new PublishAsyncTask(token, content);
			publishTask.execute();
		}
	}

	private class PublishAsyncTask extends AsyncTask<Void, Integer, SinaHttpResponse> {
		/**
		 * Token and text are captured when Send is pressed, so edits made while the request runs
		 * do not change what is posted.
		 */
		private String token;
		private String content;

		PublishAsyncTask(String token, String content) {
			this.token = token;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			v_Progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected SinaHttpResponse doInBackground(Void... params) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("access_token", token));
			list.add(new BasicNameValuePair("status", content));
			return SinaHttpUtils.httpPostWithZip(ClientManager.getInstance().getHttpClient(), URL_Update, list);
		}

		@Override
		protected void onPostExecute(SinaHttpResponse res) {
			v_Progress.setVisibility(View.GONE);
			// On failure the activity stays open with its text, so the user can press Send again.
			if (res.getStatusCode() == SinaHttpResponse.Success) {
				SinaUtils.toast(getApplicationContext(), R.string.publish_weibo_success);
				finish();
			} else {
				SinaUtils.toast(getApplicationContext(), R.string.publish_weibo_failed);
			}
		}
	}
}
