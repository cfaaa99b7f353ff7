/*
 * Tests friends' data: how a name is shortened to a length, how the player's fields go to
 * TrackingStore while other friends keep their own, how a friend list load stops at a bad entry,
 * and how tracking counters load and save.
 */
package com.garbelio.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.garbelio.bubbleraider.GameTestCase;
import com.garbelio.lib.data.TrackingStore;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** Friends' short names and fields, the friend list load, and the tracking counters. */
public class FriendDataTest extends GameTestCase {

	private static Friend friend(String name, Friend.Type type) {
		Friend f = new Friend();
		f.setName(name);
		f.setFriendType(type);
		return f;
	}

	@Test
	public void shortNameStepsDown() {
		// Each shorter form must be strictly shorter than the limit: full name 28 < 29, first and
		// last 22 < 23, "Christopher M" 13 < 15 but not < 13, so 13 falls to the first name, 11.
		Friend f = friend("Christopher James Montgomery", Friend.Type.APP_FRIEND);
		assertEquals("Christopher James Montgomery", f.getShortName(29));
		assertEquals("Christopher Montgomery", f.getShortName(23));
		assertEquals("Christopher M", f.getShortName(15));
		assertEquals("Christopher", f.getShortName(13));
		// When even the first name is too long it is cut to exactly the limit, 8 characters here.
		assertEquals("Christop", f.getShortName(8));
		assertEquals("Maxim", friend("Maximilian", Friend.Type.APP_FRIEND).getShortName(5));
	}

	@Test
	public void playerFieldsAreTheTrackingCountersOthersOwnTheirs() {
		Friend player = friend("Alex Player", Friend.Type.PLAYER);
		Friend other = friend("Bea Stone", Friend.Type.APP_FRIEND);
		// The player's fields are the TrackingStore counters; other friends keep their own, and an
		// unset field reads 0.
		TrackingStore.setCounter("score", 7);
		assertEquals(7, player.getField("score"));
		other.setField("score", 3);
		assertEquals(3, other.getField("score"));
		assertEquals(0, other.getField("coins"));
		assertEquals(7, TrackingStore.getCounter("score"));
		player.setField("score", 9);
		assertEquals(9, TrackingStore.getCounter("score"));
	}

	@Test
	public void loadStopsAtAFriendWithAMissingField() throws Exception {
		JSONObject data = new JSONObject("{"
				+ "\"a\":{\"name\":\" Bea Stone \",\"fbuid\":\"1002\",\"uid\":\"2\",\"tracking\":{\"score\":4200}},"
				+ "\"b\":{\"name\":\"Dan Li\",\"fbuid\":\"1004\",\"tracking\":{}},"
				+ "\"c\":{\"name\":\"Eva Lind\",\"fbuid\":\"1005\",\"uid\":\"5\",\"tracking\":{}}}");
		// Bea's name is trimmed and her tracking kept; the load throws at the entry without uid,
		// leaving only Bea in the list and TrackingStore's score untouched.
		try {
			FriendFactory.getInstance().load(data);
			fail("a friend without uid must stop the load");
		} catch (JSONException expected) {
		}
		List<Friend> list = FriendFactory.getInstance().getList();
		assertEquals(1, list.size());
		assertEquals("Bea Stone", list.get(0).getName());
		assertEquals(4200, list.get(0).getField("score"));
		assertEquals(0, TrackingStore.getCounter("score"));
	}

	@Test
	public void trackingSavesOnlyChangedAndLoadSkipsBadValues() throws Exception {
		// Non-numeric "bad" is skipped, while the string "12" is parsed as 12.
		TrackingStore.load(new JSONObject("{\"coins\":3000,\"bad\":\"x\",\"score\":\"12\"}"));
		assertEquals(3000, TrackingStore.getCounter("coins"));
		assertEquals(12, TrackingStore.getCounter("score"));
		TrackingStore.setCounter("best", 5);
		// With the first flag set only counters changed since the load come back, just "best";
		// without it, all three valid counters.
		Map<String, Integer> changed = TrackingStore.save(true, false);
		assertEquals(1, changed.size());
		assertEquals(Integer.valueOf(5), changed.get("best"));
		Map<String, Integer> all = TrackingStore.save(false, false);
		assertEquals(3, all.size());
		assertFalse(all.containsKey("bad"));
	}
}
