/*
 * Drives the ClientManager calls that no screen makes against the test server: live push, live
 * rooms, old-or-new, comment paging and submitting. It also checks the order of the sign-in and
 * parameter checks, and what every call returns when the connection fails. The comment tests sign
 * a Weibo account in and out through the shared Weibo2Manager singleton and always end signed out,
 * so later tests start from that state. The last test feeds the parsers hand-written JSON to pin
 * down how they treat odd slots.
 */
package cn.com.galvevio.uefa.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.news.comment.Comment;
import cn.com.galvevio.weibo.Weibo2Manager;

import cn.com.galvevio.uefa.host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the client calls that no screen makes, each through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClientCallsTest {

	private final ClientManager client = ClientManager.getInstance();

	@Test
	public void livePushListsType12NewestFirstAndMarksMultiLive() {
		// A null format still gives a parsed JSON list.
		LivepushParser push = client.getLivePush(null);
		assertEquals(SinaHttpResponse.Success, push.getCode());
		List<LivePushItem> list = push.getList();
		assertEquals(4, list.size());
		// Ids run newest first. vids of 0 are the items the parser marks as multi, checked
		// together in the loop.
		long[] ids = { 301, 300, 299, 298 };
		long[] vids = { 5503, 0, 5501, 0 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], list.get(i).getId());
			assertEquals(vids[i], list.get(i).getVid());
			assertEquals(vids[i] == 0, list.get(i).isMulti()); // no otherdata: several matches at once
		}
		assertEquals("2026-12-16 21:35:00", list.get(0).getDatetime());
	}

	@Test
	public void liveRoomsWithinTheDatesOrAllWithoutThem() {
		// Two dates narrow the rooms to 3 of the 5 that null dates return. Stage id, room URL,
		// play URL, start date and start hour all come from one room entry.
		List<LiveRoomItem> rooms = client.getLiveRoomList("2026-12-16", "2026-12-17").getList();
		assertEquals(3, rooms.size());
		LiveRoomItem first = rooms.get(0);
		assertEquals("5503", first.getStage_id());
		assertEquals("http://live.example/video/index.php?id=5503", first.getLiveroom_url());
		assertEquals("http://platform.galvevio.com.cn/live/5503.m3u8", first.getAndroid_url());
		assertEquals("2026-12-16", first.getStart_date());
		assertEquals("21", first.getStart_hour());
		assertEquals("6502", rooms.get(2).getStage_id());
		assertEquals(5, client.getLiveRoomList(null, null).getList().size());
	}

	@Test
	public void oldOrNewReadsShowold() {
		OldOrNew item = client.getOldOrNew();
		assertEquals(SinaHttpResponse.Success, item.getCode());
		assertEquals("0", item.getShowold());
	}

	@Test
	public void commentsArePagedAndASignedInSubmitIsListedFirst() {
		// Pages are numbered from 1: page 1 holds 10 comments, and page 2 starts with a different
		// comment, which shows the page argument is passed through.
		Comment page1 = client.getCommentFronJson(client.getCommentsOfNews(null, "ty", "uefa-v01", 0, 1).getJson());
		assertEquals(0, page1.getStatus().getCode());
		assertEquals(10, page1.getList().size());
		assertNotNull(page1.getList().get(0).getNick());
		Comment page2 = client.getCommentFronJson(client.getCommentsOfNews(null, "ty", "uefa-v01", 0, 2).getJson());
		assertFalse(page2.getList().isEmpty());
		assertFalse(page2.getList().get(0).getContent().equals(page1.getList().get(0).getContent()));
		// An empty string parses to null, not to an empty Comment.
		assertNull(client.getCommentFronJson(""));

		Application app = RuntimeEnvironment.getApplication();
		// Removing the account first makes submitComment return NoLoginSina before anything is
		// sent.
		Weibo2Manager.getInstance().deleteAccount(app);
		assertEquals(SinaHttpResponse.NoLoginSina, client.submitComment("ty", "uefa-v02", "好球").getStatusCode());
		Weibo2Manager.getInstance().loginWeiboAccount(app, "fan@example.com", "uefa2026");
		// nanoTime makes the text unique, so the read-back below finds this run's comment rather
		// than one left by an earlier run.
		String text = "评论 " + System.nanoTime();
		SinaHttpResponse res = client.submitComment("ty", "uefa-v02", text);
		assertEquals(SinaHttpResponse.Success, res.getStatusCode());
		assertEquals(0, client.getCommentResultStatusFronJson(res.getJson()).getCode());
		// Whitespace-only content still gets HTTP Success, but the comment status inside the reply
		// carries code 3.
		assertEquals(3, client.getCommentResultStatusFronJson(client.submitComment("ty", "uefa-v02", " ").getJson()).getCode());
		Comment latest = client.getCommentFronJson(client.getCommentsOfNews(null, "ty", "uefa-v02", 0, 1).getJson());
		assertEquals(text, latest.getList().get(0).getContent());
		assertEquals("欧冠球迷小王", latest.getList().get(0).getNick());
		Weibo2Manager.getInstance().deleteAccount(app);
	}

	@Test
	public void commentCallsNeedASignInThenAChannelAndANewsId() {
		// Reading comments needs no sign-in, but it does need a channel and a news id. Submitting
		// checks sign-in first, so a null channel gives NoLoginSina while signed out and
		// ParamsError once signed in.
		assertEquals(SinaHttpResponse.ParamsError, client.getCommentsOfNews(null, null, "uefa-v01", 0, 1).getStatusCode());
		assertEquals(SinaHttpResponse.ParamsError, client.getCommentsOfNews(null, "ty", null, 0, 1).getStatusCode());
		Application app = RuntimeEnvironment.getApplication();
		Weibo2Manager.getInstance().deleteAccount(app);
		assertEquals(SinaHttpResponse.NoLoginSina, client.submitComment(null, "uefa-v01", "好球").getStatusCode());
		Weibo2Manager.getInstance().loginWeiboAccount(app, "tester", "123456");
		// The finally block signs out even when an assertion fails, so the next test is not left
		// signed in.
		try {
			assertEquals(SinaHttpResponse.ParamsError, client.submitComment(null, "uefa-v01", "好球").getStatusCode());
			assertEquals(SinaHttpResponse.ParamsError, client.submitComment("ty", null, "好球").getStatusCode());
		} finally {
			Weibo2Manager.getInstance().deleteAccount(app);
		}
	}

	@Test
	public void everyCallGivesNetErrorWhenTheStandInIsDown() {
		Application app = RuntimeEnvironment.getApplication();
		Weibo2Manager.getInstance().loginWeiboAccount(app, "tester", "123456");
		// Inside this block no request can connect. Every call reports NetError with no list or
		// JSON, and both parse helpers turn the missing JSON into null.
		try (Host.ServerDown down = Host.serverDown()) {
			LivepushParser push = client.getLivePush(null);
			assertEquals(SinaHttpResponse.NetError, push.getCode());
			assertNull(push.getList());
			assertEquals(SinaHttpResponse.NetError, client.getLiveRoomList("2026-12-16", "2026-12-17").getCode());
			assertEquals(SinaHttpResponse.NetError, client.getOldOrNew().getCode());
			SinaHttpResponse comments = client.getCommentsOfNews(null, "ty", "uefa-v01", 0, 1);
			assertEquals(SinaHttpResponse.NetError, comments.getStatusCode());
			assertNull(client.getCommentFronJson(comments.getJson()));
			SinaHttpResponse submit = client.submitComment("ty", "uefa-v01", "好球");
			assertEquals(SinaHttpResponse.NetError, submit.getStatusCode());
			assertNull(client.getCommentResultStatusFronJson(submit.getJson()));
		} finally {
			Weibo2Manager.getInstance().deleteAccount(app);
		}
	}

	@Test
	public void parsersKeepOddSlotsAndLeaveAReplyWithoutEnvelopeEmpty() {
		// The live-push parser reads only result.data. A non-object slot such as 3 still yields an
		// item with defaults, while a missing result or non-JSON text leaves the list null.
		List<LivePushItem> push = new LivepushParser("{\"result\":{\"data\":[{\"id\":7,\"otherdata\":{\"id\":\"x\"}},3]}}").getList();
		assertEquals(2, push.size());
		assertEquals(-1, push.get(0).getVid()); // otherdata without a numeric id
		assertFalse(push.get(0).isMulti());
		assertEquals("", push.get(0).getContent());
		assertEquals(0, push.get(1).getId()); // a slot that is no object: an item with defaults
		assertNull(push.get(1).getContent());
		assertFalse(push.get(1).isMulti());
		assertNull(new LivepushParser("{\"data\":[]}").getList());
		assertNull(new LivepushParser("<html>").getList());

		// The hour is taken from the time part of start_time_str, so "09:05:00" gives "09". A
		// string with no time part sets neither date nor hour, and the non-object 0 becomes an
		// item with null fields.
		List<LiveRoomItem> rooms = new LiveRoomParser("{\"result\":{\"data\":[{\"start_time_str\":\"2026-12-16 09:05:00\"},"
				+ "{\"start_time_str\":\"2026-12-16\"},0]}}").getList();
		assertEquals(3, rooms.size());
		assertEquals("09", rooms.get(0).getStart_hour());
		assertNull(rooms.get(1).getStart_date()); // no hour: neither is set
		assertNull(rooms.get(2).getStage_id());

		// showold is read only at the top level, and a numeric value comes back as its string
		// form.
		assertNull(new OldOrNew("{\"result\":{\"showold\":\"1\"}}").getShowold()); // read from the top level only
		assertEquals("1", new OldOrNew("{\"showold\":1}").getShowold());
	}
}
