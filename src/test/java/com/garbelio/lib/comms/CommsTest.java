/*
 * Tests the comms layer without the server: decoding replies, the numbering and shape of calls
 * captured through an overridden send, and a connection's status and URL built from fields set by
 * reflection.
 */
package com.garbelio.lib.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garbelio.bubbleraider.GameTestCase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** Response decoding, call wrappers, and the connection's status and query. */
public class CommsTest extends GameTestCase {

	@Test
	public void decodeTrimsTextOutsideTheOutermostBraces() throws Exception {
		CommHandler handler = new CommHandler();
		// Text before the first brace and after the last is dropped; with no closing brace decode
		// gives null.
		JSONObject obj = handler.decode("noise {\"message\":{\"sid\":\"s1\"}} trailer".getBytes("UTF-8"));
		assertEquals("s1", obj.getJSONObject("message").getString("sid"));
		assertNull(handler.decode("x{\"open\":1".getBytes("UTF-8")));
	}

	@Test
	public void callsAreNumberedFromZero() {
		final List<Map<String, Object>> sent = new ArrayList<Map<String, Object>>();
		// Overriding send captures each call map instead of sending it.
		CommHandler handler = new CommHandler() {
			@Override
			public void send(Map<String, Object> call) {
				sent.add(call);
			}
		};
		// idx counts this handler's calls from 0, so the second login gets 1.
		handler.login("1001", "tok");
		handler.login("1001", "tok");
		assertEquals(0, sent.get(0).get("idx"));
		assertEquals(1, sent.get(1).get("idx"));
		assertEquals("login", sent.get(0).get("op"));
		assertEquals("1001", ((Map<?, ?>) sent.get(0).get("message")).get("fbid"));
	}

	@Test
	public void connectionStatusOrderAndQuery() throws Exception {
		HttpConnection c = new HttpConnection("http://127.0.0.1:1/p");
		// Each later field wins over the earlier ones still set, giving the order CLOSED, ERROR,
		// WORKING, RESPONSE_READY, READY.
		assertEquals(IConnection.Status.READY, c.getStatus());
		set(HttpConnection.class, c, "responseData", new byte[1]);
		assertEquals(IConnection.Status.RESPONSE_READY, c.getStatus());
		set(HttpConnection.class, c, "working", true);
		assertEquals(IConnection.Status.WORKING, c.getStatus());
		set(HttpConnection.class, c, "error", new Exception());
		assertEquals(IConnection.Status.ERROR, c.getStatus());
		c.close();
		assertEquals(IConnection.Status.CLOSED, c.getStatus());
		c.setMetaData("a", "1");
		c.setMetaData("b", "2");
		// Metadata goes into the query string in the order it was set.
		assertEquals("http://127.0.0.1:1/p?a=1&b=2", c.createUrl());
	}
}
