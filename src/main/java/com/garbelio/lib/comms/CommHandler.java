/*
 * Builds JSON requests, sends them to the parser URL and parses the JSON reply. Each call is
 * wrapped with the operation name, the session id, a client tag and a running index. It is sent
 * through a connection from ConnectorFactory with two SHA1 hash headers and, once known, an access
 * token. Callers send a call such as login, poll working() until the connection leaves WORKING,
 * and then read response(). The connection field holds only the newest request, so response()
 * always reads the reply to the last call sent.
 */
package com.garbelio.lib.comms;

import android.util.Log;

import com.google.gson.Gson;
import com.garbelio.lib.data.SHA1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommHandler {
	private String parserUrl;
	private IConnection connection;	
	/**
	 * Starts empty, so a call sent before the server assigns a session, such as login, carries an
	 * empty sid and hashes with no session part.
	 */
	private String sessionId = "";
	private String accessToken;
	private int index;

	public String getParserUrl() {
		return parserUrl;
	}

	public void setParserUrl(String parserUrl) {
		this.parserUrl = parserUrl;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Serialises any object with Gson and returns its UTF-8 bytes; on failure the stack trace is
	 * printed and null is returned.
	 */
	public byte[] encode(Object data) {
		
		byte[] jsonBytes = null;
		try {
			Gson gson = new Gson();
		    String json = gson.toJson(data);
		    jsonBytes = json.getBytes("UTF-8");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return jsonBytes;
	}
	
	public JSONObject decode(byte[] data) {
		String str = new String(data);
		Log.d("comms", "response: "+str);
		//trim anything outside the outermost braces; with no '{' nothing is trimmed at the start
		str = str.substring(Math.max(0, str.indexOf('{')));
		// Keeps everything up to and including the last '}': "xx{"a":1}yy" becomes {"a":1}; with
		// no '}' the index is -1, the string becomes empty, parsing fails and null is returned.
		str = str.substring(0, str.lastIndexOf('}')+1);
		
		JSONObject newobj = null;
		try {
			newobj = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return newobj;
	}
	
	/**
	 * Each send creates a new connection and replaces the field, so working() and response() then
	 * refer to this request only; any exception is printed and swallowed.
	 */
	public void send(Map<String, Object> call) {
		try {
			byte[] contents = encode(call);
			ConnectorFactory factory = ConnectorFactory.getInstance();			
			connection = factory.getConnection(parserUrl);
			
	    	String payload = new String(contents);
	    	Log.d("comms", "request: "+call.get("op"));
	    	String hash = SHA1.hash(contents);
	    	// The second hash covers the body text, then the session id, then a fixed suffix, so
	    	// it changes once login stores a session id.
	    	String ehash = SHA1.hash(payload+sessionId+"YOUR_PRIVATE_KEY");
	    	
	    	connection.setMetaData("hval", hash);
	    	connection.setMetaData("ehval", ehash);
	    	if(accessToken != null) {
	    		connection.setMetaData("access_token", accessToken);
	    	}
	    	
			connection.setRequest(contents);
			
			connection.send();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Uses the current index, then increments it: the first call gets idx 0, the next idx 1.
	 */
	private Map<String, Object> createWrapper(String operation) {
		Map<String, Object> wrapper = new HashMap<String, Object>();
		wrapper.put("op", operation);
		wrapper.put("sid", getSessionId());
		wrapper.put("version", "android");        		
		wrapper.put("idx", index);
		index++;
		return wrapper;
	}
	
	/**
	 * The call's own fields sit under "message" beside op, sid, version and idx; login, for
	 * example, nests fbid and token there.
	 */
	protected void sendCall(String operation, Map<String, Object> message) {
		Map<String, Object> wrapper = createWrapper(operation) ;
		wrapper.put("message", message);
		send(wrapper);
	}
	
	/**
	 * Sends the login request to the server
	 * 
	 */
	public void login(String fbId, String accessToken) {
		Map<String, Object> message = new HashMap<String, Object>();
		message.put("fbid", fbId);
		message.put("token", accessToken);
		// Stored before sending, so this login and every later call carry the access_token header.
		setAccessToken(accessToken);
		sendCall("login", message);
	}
	
	/**
	 * Wait for a response in json format
	 */
	public JSONObject response() {
		// Reads the most recent connection's reply; only meaningful once working() has turned
		// false.
		return decode(connection.readResponse());
	}
	
	/**
	 * Returns true when working
	 * @return
	 */
	public boolean working() {
		// False before any call has been sent, because no connection exists yet.
		return connection != null && connection.getStatus() == IConnection.Status.WORKING;
	}
	
}
