/*
 * Checks the web screen's title and first URL, and the back and forward buttons following the
 * WebView's history. It also covers refresh, home, return and the error page. The shadow WebView
 * is driven by hand: entries are pushed and the activity's client is called as a finished load
 * would call it. The main looper is then idled so the button states are settled before they are
 * read.
 */
package cn.com.galvevio.uefa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Job 11: the web screen. The stand-in WebView keeps no history of its own: the test pushes what a page load adds. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

	private static final String FIRST = "http://license.example/3g/pro/index.php?sa=t254d1919v150";
	private static final String LINK = "http://license.example/next";

	private WebActivity web;
	private WebView view;
	private ShadowWebView shadow;

	private void start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra(WebActivity.Title, "许可协议");
		intent.putExtra(WebActivity.URL, FIRST);
		web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		view = (WebView) web.findViewById(R.id.Web_WebView);
		shadow = shadowOf(view);
	}

	/**
	 * Calls the activity's own client the way a finished load would, then idles the main looper so
	 * anything the callback posted has run.
	 */
	private void pageFinished(String url) {
		shadow.getWebViewClient().onPageFinished(view, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		web.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean enabled(int id) {
		return web.findViewById(id).isEnabled();
	}

	@Test
	public void showsTitleLoadsUrlAndNavigatesItsHistory() {
		start();
		assertEquals("许可协议", ((TextView) web.findViewById(R.id.TextView_Web_Title)).getText().toString());
		assertEquals(FIRST, shadow.getLastLoadedUrl());
		// Before any page has finished, both arrows are disabled, and one history entry alone
		// leaves them disabled.
		assertFalse(enabled(R.id.ImageView_Web_Left) || enabled(R.id.ImageView_Web_Right));

		shadow.pushEntryToHistory(FIRST);
		pageFinished(FIRST);
		assertFalse(enabled(R.id.ImageView_Web_Left) || enabled(R.id.ImageView_Web_Right));
		// a link is opened in this WebView
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, LINK));
		assertEquals(LINK, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(LINK);
		pageFinished(LINK);
		assertTrue(enabled(R.id.ImageView_Web_Left));
		assertFalse(enabled(R.id.ImageView_Web_Right));

		// Back moves the shadow's history to the first entry; after that page finishes, back is
		// disabled and forward enabled.
		click(R.id.ImageView_Web_Left);
		pageFinished(FIRST);
		assertEquals(FIRST, view.getUrl());
		assertFalse(enabled(R.id.ImageView_Web_Left));
		assertTrue(enabled(R.id.ImageView_Web_Right));
		click(R.id.ImageView_Web_Right);
		assertEquals(LINK, view.getUrl());

		click(R.id.ImageView_Web_Refresh);
		assertEquals(1, shadow.getReloadInvocations());
		// Home loads the first URL again; the clear-history call is checked before and after that
		// page finishes.
		click(R.id.ImageView_Web_Home);
		assertEquals(FIRST, shadow.getLastLoadedUrl());
		// a WebView keeps its current page when its history is cleared, so that waits for the home page
		assertFalse(shadow.wasClearHistoryCalled());
		shadow.pushEntryToHistory(FIRST);
		pageFinished(FIRST);
		assertTrue(shadow.wasClearHistoryCalled());
		assertFalse(enabled(R.id.ImageView_Web_Left));

		// The return button finishes the activity.
		click(R.id.bt_Web_Return);
		assertTrue(web.isFinishing());
	}

	@Test
	public void loadErrorShowsTheBundled404Page() throws Exception {
		start();
		// An error code of -2 with a host lookup description loads the bundled asset page. Opening
		// the asset shows it is packaged, since open throws if it is missing.
		shadow.getWebViewClient().onReceivedError(view, -2, "host lookup", FIRST);
		assertEquals("file:///android_asset/404.html", shadow.getLastLoadedUrl());
		web.getAssets().open("404.html").close();
	}
}
