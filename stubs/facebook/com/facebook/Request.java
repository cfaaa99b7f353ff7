// Stand-in for the Facebook SDK graph request: answers "/me" for the session's signed-in account.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private final Session session;
	private final String graphPath;

	public Request(Session session, String graphPath) {
		this.session = session;
		this.graphPath = graphPath;
	}

	public Response executeAndWait() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError(190, "OAuthException", "The session is not open"));
		}
		// Only /me is answered, locally; the Facebook SDK sends any path to the Graph API.
		if (!"/me".equals(graphPath)) {
			return new Response(null, new FacebookRequestError(100, "GraphMethodException", "Unsupported path: " + graphPath));
		}
		try {
			JSONObject me = new JSONObject();
			me.put("id", session.userId);
			me.put("name", session.userName);
			return new Response(new GraphObject(me), null);
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(1, "JSONException", e.getMessage()));
		}
	}
}
