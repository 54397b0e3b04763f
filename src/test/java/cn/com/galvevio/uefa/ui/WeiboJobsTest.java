/*
 * Covers Weibo sign-in, sign-out and registration on the login screen, loading a stored account
 * when the main activity starts, and publishing shared text. The manager singleton's account is
 * deleted before each test and Host.drain runs after each, so no state carries over. The login
 * helper fills the form, clicks sign-in and waits for a toast. The share helper starts the publish
 * screen with a type and a content extra.
 */
package cn.com.galvevio.uefa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.db.AccountItem;
import cn.com.galvevio.uefa.db.DBManager;
import cn.com.galvevio.uefa.host.Host;
import cn.com.galvevio.weibo.Weibo2Manager;
import cn.com.galvevio.weibo.ui.PublishWeiboActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: the Weibo sign-in and publishing from a share. */
@RunWith(RobolectricTestRunner.class)
public class WeiboJobsTest {
	@After
	public void drain() {
		Host.drain();
	}


	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signedOut() {
		Weibo2Manager.getInstance().deleteAccount(app);
	}

	/**
	 * Runs what the main looper has queued, so the effects of a click are in place before the
	 * asserts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private WeiboLoginActivity login(String account, String password) {
		WeiboLoginActivity a = Robolectric.buildActivity(WeiboLoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.EditText_LoginWeibo_Account)).setText(account);
		((EditText) a.findViewById(R.id.EditText_LoginWeibo_Password)).setText(password);
		// Earlier toasts are cleared so that an old toast cannot end the wait below.
		ShadowToast.reset();
		click(a, R.id.bt_LoginWeibo_Login);
		Host.waitUntil("the sign-in answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	@Test
	public void signInStoresAccountShowsItAndSignsOut() {
		WeiboLoginActivity a = login("fan@example.com", "uefa2026");
		// A successful sign-in shows a toast and finishes with the out_to_down exit animation. It
		// also leaves the manager holding an encoded token.
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(R.anim.out_to_down, shadowOf(a).getPendingTransitionExitAnimationResourceId());
		assertNotNull(Weibo2Manager.getInstance().getEncodeToken());

		// A second login screen shows the stored account and the sign-out button and hides the
		// form. Signing out swaps them back and removes both the stored account and the token.
		WeiboLoginActivity again = Robolectric.buildActivity(WeiboLoginActivity.class).setup().get();
		assertEquals("fan@example.com", ((TextView) again.findViewById(R.id.weibo_account_num)).getText().toString());
		assertTrue(shown(again, R.id.weibo_account_layout) && shown(again, R.id.bt_LoginWeibo_Logout));
		assertFalse(shown(again, R.id.weibo_login_layout) || shown(again, R.id.bt_LoginWeibo_Login));

		click(again, R.id.bt_LoginWeibo_Logout);
		assertTrue(shown(again, R.id.weibo_login_layout) && shown(again, R.id.bt_LoginWeibo_Login));
		assertFalse(shown(again, R.id.weibo_account_layout) || shown(again, R.id.bt_LoginWeibo_Logout));
		assertNull(DBManager.getInstance().getAccountItem(app, AccountItem.Type.Weibo));
		assertNull(Weibo2Manager.getInstance().getEncodeToken());
	}

	/** An empty (or blank) field is refused before any request; a wrong password is the stand-in's refusal. */
	@Test
	public void signInErrorsKeepTheFormAndStoreNothing() {
		// The refusal text is read from resources, so the check does not depend on its wording; a
		// password of spaces is refused like an empty account.
		String empty = app.getString(R.string.account_or_password_empty);
		assertEquals(empty, toastOf(login("", "uefa2026")));
		assertEquals(empty, toastOf(login("fan@example.com", "  ")));
		// After the server refuses the password, the screen stays open, no account row is stored
		// and the token stays null.
		WeiboLoginActivity wrong = login("fan@example.com", "wrong");
		assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		assertNull(DBManager.getInstance().getAccountItem(app, AccountItem.Type.Weibo));
		assertNull(Weibo2Manager.getInstance().getEncodeToken());
	}

	private static String toastOf(Activity a) {
		// Asserting that the screen stayed open before reading the toast makes each refusal also
		// prove the form was kept.
		assertFalse(a.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerOpensWebScreenAndReturnCloses() {
		WeiboLoginActivity a = Robolectric.buildActivity(WeiboLoginActivity.class).setup().get();
		// Register starts the web screen on the registration page. Return then finishes with
		// RESULT_OK and the same exit animation as sign-in.
		click(a, R.id.bt_LoginWeibo_Regist);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://weibo.cn/dpool/ttt/h5/reg.php", web.getStringExtra(WebActivity.URL));
		click(a, R.id.bt_LoginWeibo_TitleBar_Return);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(R.anim.out_to_down, shadowOf(a).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void mainActivityLoadsTheStoredAccount() {
		// The stored account expires an hour ahead, and its token reaches the manager only through
		// the main activity's setup.
		DBManager.getInstance().saveAccountItem(app, new AccountItem(AccountItem.Type.Weibo, "tester", "1002", "stored-token",
				System.currentTimeMillis() + 3600000));
		assertNull(Weibo2Manager.getInstance().getEncodeToken());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("stored-token", Weibo2Manager.getInstance().getEncodeToken());
	}

	private PublishWeiboActivity share(String content) {
		Intent intent = new Intent(app, PublishWeiboActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("content", content);
		return Robolectric.buildActivity(PublishWeiboActivity.class, intent).setup().get();
	}

	@Test
	public void publishSendsTheSharedTextAsTheSignedInUser() {
		// Signs in through the manager directly; the nanoTime suffix makes the text unique, so the
		// timeline check cannot match an earlier post.
		assertEquals(SinaHttpResponse.Success, Weibo2Manager.getInstance().loginWeiboAccount(app, "tester", "123456").getStatusCode());
		String text = "欧冠分享 " + System.nanoTime();
		PublishWeiboActivity publish = share(text);
		assertEquals(text, ((EditText) publish.findViewById(R.id.EditText_PublisWeibo)).getText().toString());
		click(publish, R.id.ImageView_PublishWeibo_TitleBar_Send);
		// The publish screen finishes once sending succeeds. The user timeline is then fetched
		// with the same HTTP client and token, to show the post under the signed-in user's screen
		// name.
		Host.waitUntil("the publish", publish::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		String timeline = SinaHttpUtils.httpGetWithZip(ClientManager.getInstance().getHttpClient(),
				"https://api.weibo.com/2/statuses/user_timeline.json?access_token=" + Weibo2Manager.getInstance().getEncodeToken()).getJson();
		assertTrue(timeline.contains("\"text\":\"" + text + "\""));
		assertTrue(timeline.contains("\"screen_name\":\"测试用户\""));
	}

	@Test
	public void publishRefusesEmptyTextAndAsksToSignIn() {
		// Empty content is refused with a toast and starts nothing. With text but no signed-in
		// account, send opens the login screen and the publish screen stays open.
		PublishWeiboActivity publish = share("");
		click(publish, R.id.ImageView_PublishWeibo_TitleBar_Send);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(publish).getNextStartedActivity());

		((EditText) publish.findViewById(R.id.EditText_PublisWeibo)).setText("欧冠");
		click(publish, R.id.ImageView_PublishWeibo_TitleBar_Send);
		assertEquals(WeiboLoginActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
		assertFalse(publish.isFinishing());
	}
}
