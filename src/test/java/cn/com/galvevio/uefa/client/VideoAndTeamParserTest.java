/*
 * Feeds the video and team parsers hand-written JSON to fix their edge cases. A list exists only
 * under result.data, and entries that are not objects are skipped. Fields missing from an entry
 * take defaults. The team parser's time field shows whether the text parsed at all.
 */
package cn.com.galvevio.uefa.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The edge cases the parsers' comments describe, which the video tab relies on (cache replay, team grid). */
@RunWith(RobolectricTestRunner.class)
public class VideoAndTeamParserTest {

	@Test
	public void videoListWithoutResultOrDataIsNullAndSkipsNonObjects() {
		assertNull(new VideoParser("not json").getVideoList());
		// data outside result is ignored, and a result without data also gives a null list.
		assertNull(new VideoParser("{\"data\":[{\"title\":\"a\"}]}").getVideoList());
		assertNull(new VideoParser("{\"result\":{\"status\":{\"code\":0}}}").getVideoList());
		// The null and the 5 are skipped, leaving one video; a missing ipad_vid stays null.
		VideoParser p = new VideoParser("{\"result\":{\"data\":[{\"title\":\"a\",\"time_length\":95999}, null, 5]}}");
		assertEquals(1, p.getVideoList().size());
		assertEquals(95999, p.getVideoList().get(0).getTime_length());
		assertNull(p.getVideoList().get(0).getIpad_vid());
	}

	@Test
	public void teamListAbsentEmptyAndPartialEntries() {
		// Malformed text gives a null list and time 0. Parsed JSON without data gives a null list
		// with a positive time, so time tells a parse failure from an empty reply.
		TeamParser malformed = new TeamParser("{");
		assertNull(malformed.getTeamList());
		assertEquals(0, malformed.getTime());
		TeamParser noData = new TeamParser("{\"result\":{}}");
		assertNull(noData.getTeamList());
		assertTrue(noData.getTime() > 0);
		assertEquals(0, new TeamParser("{\"result\":{\"data\":[]}}").getTeamList().size());
		// The string slot is skipped, and the entry without an id gets -1.
		TeamParser partial = new TeamParser("{\"result\":{\"data\":[{\"name_cn\":\"皇家马德里\"}, \"x\"]}}");
		assertEquals(1, partial.getTeamList().size());
		assertEquals(-1, partial.getTeamList().get(0).getId());
		assertNull(partial.getTeamList().get(0).getLogo_big());
	}
}
