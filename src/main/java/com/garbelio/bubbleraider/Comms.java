/*
 * Sends named calls through the CommHandler base to a fixed parser URL: load sends an empty
 * message, and save sends the given map under the key tracking.
 */
package com.garbelio.bubbleraider;

import com.garbelio.lib.comms.CommHandler;

import java.util.HashMap;
import java.util.Map;

public class Comms extends CommHandler {

	public Comms() {
		super();

		setParserUrl("https://minigame.studio.example/game/parser");
	}

	public void load() {
		Map<String, Object> message = new HashMap<String, Object>();
		sendCall("load", message);
	}

	public void save(Map<String, Integer> tracking) {
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("tracking", tracking);
		sendCall("save", message);
	}
	
}
