/*
 * Signs the user in to Facebook and then to the game server, as a state machine run by a Timer
 * every 100 ms on the timer's thread. The timer starts at construction, but nothing happens until
 * init() moves INIT to STARTED. Each tick then opens the Facebook login on the UI thread, waits
 * for it, requests /me, and logs in to the server with the Facebook id and token. It stores the
 * session id from the reply and ends in COMMS_READY. An exception in any tick sets ERROR, which
 * shows an alert and returns to INIT. A logout request is acted on only in COMMS_READY, and LOGOUT
 * returns to INIT once Facebook reports not authorised.
 */
package com.garbelio.lib.comms;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.garbelio.lib.ui.SimpleAlert;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CommsAuthenticator extends TimerTask {
	/**
	 * Volatile because the timer thread writes it while other threads read it through ready() and
	 * initalised().
	 */
	private volatile State currentState;
	private FacebookAuthenticator authenticator;
	private String fbId;
	private CommHandler handler;
	private Activity activity;
	private Timer commUpdater;
	private String userDetails;
	private boolean logoutWanted;
	/**
	 * STARTED posts authorise only while this is null, so repeated ticks don't open the login
	 * twice; LOGOUT resets it so a later login posts again.
	 */
	private Runnable uiThreadRunner;
	private static enum State {
		INIT,
		STARTED,
		FACEBOOK_AUTH_TRIGGERED,
		USER_INFO_REQUESTED,
		USER_LOGIN_REQUEST,
		COMMS_WAITING,
		COMMS_READY,
		ERROR,
		LOGOUT
	};
	
	public CommsAuthenticator(Activity activity) {
		currentState = State.INIT;
		this.activity = activity;
		commUpdater = new Timer();
		// Ticks start at once; INIT matches no case, so authenticator and handler can still be set
		// before init().
		commUpdater.schedule(this, 0, 100);
	}
	
	public void init() {
		if(currentState != State.INIT) throw new IllegalStateException("Cannot initalise in state "+currentState);
		// Clears a request left from a previous session, so a restarted flow doesn't log out as
		// soon as it reaches COMMS_READY.
		logoutWanted = false;
		currentState = State.STARTED;
	}
	
	/**
	 * Check whether this commsauthenticator has been started
	 * @return
	 */
	public boolean initalised() {
		return currentState != State.INIT;
	}
	
	/**
	 * Check whether the user is logged in and ready
	 * @return
	 */
	public boolean ready() {
		return currentState == State.COMMS_READY;
	}
	
	@Override
	public void run() {
		try {
				switch(currentState) {
					//send the facebook auth request to open the window
					case STARTED:
						// A session that is already open, for example from a cached token, skips
						// the login window.
						if(authenticator.isAuthorised()) {
							currentState = State.FACEBOOK_AUTH_TRIGGERED;
						} else {
							if(uiThreadRunner == null) {
								uiThreadRunner = new Runnable() {									
									@Override
									public void run() {
										authenticator.authorise();
									}
								};
								activity.runOnUiThread(uiThreadRunner);
							}
							// Moves on only after authorise() has set working on the UI thread;
							// until then later ticks check again without reposting.
							if(authenticator.working()) {
								currentState = State.FACEBOOK_AUTH_TRIGGERED;
							}
						}
						break;
					//wait for the facebook authentication to complete
					case FACEBOOK_AUTH_TRIGGERED:
						if(!authenticator.working()) {
							// Login ended without success, so the flow goes to logout and back to
							// INIT.
							if(!authenticator.isAuthorised()) {
								initLogout();
								break;
							}
							//request the user's details
							authenticator.doGraphCall("/me");
							currentState = State.USER_INFO_REQUESTED;
						}
						break;
					//wait for the user info from facebook
					case USER_INFO_REQUESTED:
						if(!authenticator.working()) {
							//get user info 
							userDetails = authenticator.getGraphResponse();
							// Null means the graph worker failed; throwing sends this tick to
							// ERROR through the catch below.
							if(userDetails == null) throw new IllegalStateException("Unable to read /me response");
							currentState = State.USER_LOGIN_REQUEST;
						}
						break;
					case USER_LOGIN_REQUEST:
						if(!handler.working() && !authenticator.working()) {
							//read in the strings if not already done
							if(userDetails == null) userDetails = authenticator.getGraphResponse();
							if(userDetails == null) throw new IllegalStateException("Unable to read /me response");
							Gson gson = new Gson();
							// For /me text {"id":"123","name":"A"}, Gson gives a map whose "id" is
							// "123", which becomes fbId.
							fbId = (String)gson.fromJson(userDetails, HashMap.class).get("id");
							handler.login(fbId, authenticator.getAccessToken());
							currentState = State.COMMS_WAITING;
						}
						break;
					case COMMS_WAITING:
						if(!handler.working()) {
							// Expects {"message":{"sid":...}}; a missing key or an unparsed reply
							// throws and leads to ERROR.
							JSONObject response = handler.response();
							String sid = response.getJSONObject("message").getString("sid");
							handler.setSessionId(sid);
							currentState = State.COMMS_READY;
						}
						break;
						
					//login complete!
					case COMMS_READY:
						if(logoutWanted) {
							initLogout();
						}
						break;
					//error processing
					case ERROR:
						SimpleAlert alert = new SimpleAlert(activity, "Network Error", "We had an issue processing a network request. Please Try again later", "OK", null);
						alert.show();
						// Back in INIT, the caller must call init() again to retry.
						currentState = State.INIT;
						break;
					case LOGOUT:
						// Waits here until FacebookAuthenticator.logout() has cleared its
						// authenticated flag.
						if(!authenticator.isAuthorised()) {
							uiThreadRunner = null;
							currentState = State.INIT;
						}
						break;
					default:
				}
		} catch(Exception ex) {
			ex.printStackTrace();
			currentState = State.ERROR;
		}
	}

	/**
	 * The state is set first, but the logout is posted to the UI thread only if neither comms nor
	 * Facebook is busy.
	 */
	private void initLogout() {
		Log.d("authentication", "waiting for logout to start!");
		currentState = State.LOGOUT;
		if(!handler.working() && !authenticator.working()) {
			uiThreadRunner = new Runnable() {									
				@Override
				public void run() {
					authenticator.logout();
				}
			};
			activity.runOnUiThread(uiThreadRunner);
		}	
	}

	@Override
	public boolean cancel() {
		// the timer's thread ends with its only task
		commUpdater.cancel();
		// Cancels this task as well as the timer.
		return super.cancel();
	}

	public void logout() {
		// Only read in COMMS_READY; in any other state the flag waits until the flow reaches it.
		logoutWanted = true;
	}
	
	/**
	 * Read whether a logout has been requested
	 * @return
	 */
	public boolean logoutRequested() {
		return logoutWanted;
	}
	
	public FacebookAuthenticator getAuthenticator() {
		return authenticator;
	}

	public String getFbId() {
		return fbId;
	}

	public void setAuthenticator(FacebookAuthenticator authenticator) {
		this.authenticator = authenticator;
	}

	public CommHandler getHandler() {
		return handler;
	}

	public void setHandler(CommHandler handler) {
		this.handler = handler;
	}
	
}
