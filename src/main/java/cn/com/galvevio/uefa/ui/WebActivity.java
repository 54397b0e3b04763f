/*
 * Shows web pages in a WebView, taking the title and start URL from intent extras. Each toolbar
 * click posts its view id as the message code to mHandler, which maps it to back, forward, home,
 * reload or leaving. Message 0, posted whenever a page finishes, enables or disables the back and
 * forward arrows to match the WebView's history. Link taps load inside the same WebView, and a
 * load error replaces the page with a bundled asset page.
 */
package cn.com.galvevio.uefa.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galvevio.utils.SinaUtils;

public class WebActivity extends Activity {

	/**
	 * Intent extra keys that callers use for the title text and the start URL.
	 */
	public static final String Title = "Title";
	public static final String URL = "URL";
	private String URL_Main = null;
	private Handler mHandler = null;

	private WebView mWebView = null;
	private MWebViewClient mWebViewClient = new MWebViewClient();
	private CookieManager cm = null;
	/**
	 * Set by goHome and cleared by onPageFinished after it wipes the history once.
	 */
	private boolean clearHistory = false;

	private String title = null;
	private TextView tv_Title = null;
	private Button bt_Return = null;
	private ImageView iv_Left = null;
	private ImageView iv_Right = null;
	private ImageView iv_Home = null;
	private ImageView iv_Refresh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, which puts title into the title view.
		getDataFromIntent();
		initView();
		initHandler();
		initClickListener();
		loadFirstPage();
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		title = intent.getStringExtra(Title);
		URL_Main = intent.getStringExtra(URL);
	}

	private void initView() {
		setContentView(R.layout.web);
		tv_Title = (TextView) findViewById(R.id.TextView_Web_Title);
		tv_Title.setText(title);
		bt_Return = (Button) findViewById(R.id.bt_Web_Return);
		iv_Left = (ImageView) findViewById(R.id.ImageView_Web_Left);
		iv_Right = (ImageView) findViewById(R.id.ImageView_Web_Right);
		iv_Home = (ImageView) findViewById(R.id.ImageView_Web_Home);
		iv_Refresh = (ImageView) findViewById(R.id.ImageView_Web_Refresh);

		initWebView();
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.Web_WebView);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		// Every cookie is removed each time this activity is created, so pages start with no
		// stored cookies. The CookieSyncManager instance is created first, before the
		// CookieManager is used.
		clearCookie();

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.requestFocusFromTouch();
	}

	private void clearCookie() {
		CookieSyncManager.createInstance(this);
		cm = CookieManager.getInstance();
		cm.removeAllCookie();
	}

	private void initClickListener() {
		View.OnClickListener clickListener = new View.OnClickListener() {

			public void onClick(View v) {
				int id = v.getId();
				// The message code is the clicked view's id; code 0 is reserved for the
				// page-finished notice and does not clash, since resource ids are nonzero.
				Message msg = mHandler.obtainMessage(id);
				mHandler.sendMessage(msg);
			}
		};
		bt_Return.setOnClickListener(clickListener);
		iv_Left.setOnClickListener(clickListener);
		iv_Right.setOnClickListener(clickListener);
		iv_Home.setOnClickListener(clickListener);
		iv_Refresh.setOnClickListener(clickListener);
	}

	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				int id = msg.what;
				switch (id) {
				case 0:
					changeStatus();
					break;
				case R.id.bt_Web_Return:
					goReturn();
					break;
				case R.id.ImageView_Web_Left:
					goLeft();
					break;
				case R.id.ImageView_Web_Right:
					goRight();
					break;
				case R.id.ImageView_Web_Home:
					goHome();
					break;
				case R.id.ImageView_Web_Refresh:
					refresh();
					break;
				}
			}
		};
	}
	
	private void goReturn(){
		onBackPressed();
	}

	private void goLeft() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}

	private void goRight() {
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}

	private void goHome() {
		// History is cleared once the home page has loaded, so going back cannot leave it.
		clearHistory = true;
		mWebView.loadUrl(URL_Main);
	}

	private void refresh() {
		mWebView.reload();
	}

	private void changeStatus() {
		// Both arrows are disabled first and re-enabled only when history allows it; for example,
		// on the first page both stay disabled.
		iv_Left.setEnabled(false);
		iv_Right.setEnabled(false);
		if (mWebView.canGoBack()) {
			iv_Left.setEnabled(true);
		}
		if (mWebView.canGoForward()) {
			iv_Right.setEnabled(true);
		}
	}

	private void notiftyPageFinished() {
		Message msg = mHandler.obtainMessage(0);
		mHandler.sendMessage(msg);
	}

	private void loadFirstPage() {
		// Before the first load the history is empty, so both arrows start disabled.
		changeStatus();
		mWebView.loadUrl(URL_Main);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	private final class MWebViewClient extends WebViewClient {
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			SinaUtils.log(getClass(), "onPageStarted():url=" + url);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			SinaUtils.log(getClass(), "onPageFinished():url=" + url);
			// Clears the history once, after the home page finishes, leaving the home page as the
			// only entry; later pages keep their history.
			if (clearHistory) {
				clearHistory = false;
				view.clearHistory();
			}
			notiftyPageFinished();
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps every link inside this WebView.
			view.loadUrl(url);
			return true;
		}
		
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			SinaUtils.log(getClass(),"onReceivedError:" + errorCode + "|" + description + "|" + failingUrl);
			// Shows the bundled error page in place of the failed one; it also triggers
			// onPageFinished, so the arrows are updated again.
			view.loadUrl("file:///android_asset/404.html");
		}
	}

}
