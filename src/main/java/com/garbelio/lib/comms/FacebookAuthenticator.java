/*
 * Wraps the Facebook SDK session for login, graph API calls and web dialogs, and reports progress
 * through volatile flags that other threads poll. The constructor reuses the active session, or
 * restores or creates one and opens it from a cached token. authorise() opens the session with a
 * callback that sets authenticated and clears working. doGraphCall runs a request on a new thread
 * and stores the JSON text in graphResponse. doUICall shows a WebDialog on the UI thread. Both
 * require the authenticator to be idle and authorised. callback() must be called from the
 * activity's onActivityResult so the SDK can finish a login.
 */
package com.garbelio.lib.comms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.LoggingBehaviors;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.garbelio.bubbleraider.R;

import org.json.JSONObject;

/**
 * Facebook authenticator built on the facebook sdk session.
 * <br/>
 * <br/>Make sure you call the callback on the activity result intent for the sdk to work fully
 * <br/>
 * <br/>This handles both facebook DialogListener and sessionAuthenicateCallback authentication responses.
 */
public class FacebookAuthenticator implements Facebook.DialogListener {
	
	private String appId;
	private Activity activity;
	private Session session;
	/**
	 * Set at the start of authorise, a graph call and logout, and cleared by the auth callback,
	 * the worker thread or the dialog listener methods; volatile because these run on different
	 * threads.
	 */
	private volatile boolean working;
	private String graphPath;
	/**
	 * Null while a graph call runs, and stays null if it fails.
	 */
	private volatile String graphResponse;
	private SessionStatusCallback callback;
	/**
	 * Filled only by onComplete; error and cancel set it to null.
	 */
	private Bundle dialogResponse;
	private boolean authorising;
	/**
	 * Taken from the session at construction, set true by SessionAuthenticateCallback and set
	 * false by logout().
	 */
	private volatile boolean authenticated;

	public FacebookAuthenticator(Bundle savedInstanceState, Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
		
		//set-up settings
	    Settings.addLoggingBehavior(LoggingBehaviors.REQUESTS);
		Settings.addLoggingBehavior(LoggingBehaviors.INCLUDE_RAW_RESPONSES);
		Settings.addLoggingBehavior(LoggingBehaviors.CACHE);
		
	    callback = new SessionStatusCallback();
	    // An existing active session is used as is; the restore, create, register and auto-open
	    // steps below run only when none exists.
	    session = Session.getActiveSession();
	    if (session == null) {
	        if (savedInstanceState != null) {
	           session = Session.restoreSession(activity, null, callback, savedInstanceState);
	        }
	        if (session == null) {
	            session = new Session(activity);
	        }	        
	        Session.setActiveSession(session);
	        session.addCallback(new SessionStatusCallback());
	        // A token cached on the device lets the session open for reading without UI; this
	        // callback only logs, so the flag below reflects only whether the session is already
	        // open here.
	        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
	        	session.openForRead(new Session.OpenRequest(activity).setCallback(callback));
	        }
	    }  
	    authenticated = session.isOpened();
	}
	
	public synchronized void authorise() {
		working = true;
		session = Session.getActiveSession();
		// A session neither open nor closed is opened in place; an open or closed one goes through
		// openActiveSession with login UI allowed. Both use SessionAuthenticateCallback to report
		// the outcome.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(activity).setCallback(new SessionAuthenticateCallback()));
	    } else {
	        Session.openActiveSession(activity, true, new SessionAuthenticateCallback());
	    }
	}
	
	public boolean isAuthorised() {
		return authenticated;
	}
	
	/**
	 * Retrieve whether the authenticator is currently working on the previous request
	 * 
	 * @return
	 */
	public boolean working() {
		return working;
	}
	
	/**
	 * Run the graph api on the specified path in a background thread
	 * @param path
	 */
	public synchronized void doGraphCall(String path) {
		// Checks busy first, then authorisation; either failure throws before any state changes.
		if(working()) throw new IllegalStateException("Cannot perform graph calls when working");
		if(!isAuthorised()) throw new IllegalStateException("Cannot perform graph calls when not authenticated");
		working = true;
		graphPath = path;
		// Cleared so that a caller reading the result after working drops sees null when the
		// worker failed.
		graphResponse = null;		
		//start the thread
		Thread th = new Thread(new FbWorker());
		th.start();
	}
	
	public synchronized void doUICall(final String action, final Bundle parameters) {
		if(working()) throw new IllegalStateException("Cannot perform ui calls when working");
		if(!isAuthorised()) throw new IllegalStateException("Cannot perform ui calls when not authenticated");
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				    // Built and shown inside the posted runnable, because dialogs must be created
				    // on the UI thread.
				    WebDialog.Builder builder = new WebDialog.Builder(activity, session, action, parameters);
					WebDialog web = builder.build();
					web.show();            
			}
		});
	}

	/**
	 * Send an app request via the sdk
	 * @param windowTitle
	 * @param requestMessage
	 * @param userList
	 * @param data
	 */
	public void sendRequest(String windowTitle, String requestMessage, String userList, byte[] data) {
		Bundle params = new Bundle();
		if(windowTitle != null) {
			params.putString("title", windowTitle);
		}
		if(data != null) {
			// The bytes are Base64-encoded with default flags and sent as the request's "data"
			// field.
			params.putString("data", Base64.encodeToString(data, Base64.DEFAULT));
		}
		// A null or empty list leaves out "to".
		if(userList != null && !userList.equals("")) {
			params.putString("to", userList);
		}
		params.putString("message", requestMessage);	
		doUICall("apprequests", params);
	}

	/**
	 * Send a feed message. The picture is given as the full url under the content directory.
	 * 
	 * @param title external facing name
	 * @param caption
	 * @param imagePostFix image relative to content directory
	 * @param recipient
	 */
	public void sendFeedPost(String title, String caption, String imagePostFix, String recipient) {
		Bundle params = new Bundle();
		params.putString("name", title);
		params.putString("caption", caption);
		params.putString("description", " ");
		String contentUrl = activity.getResources().getString(R.string.app_content);
		// A base such as "cdn/base" gains a slash, so "a.png" becomes "cdn/base/a.png".
		if(!contentUrl.endsWith("/")) {
			contentUrl = contentUrl + "/";
		}
		params.putString("picture", contentUrl+imagePostFix);
		if(recipient != null) {
			params.putString("to", recipient);
		}
		doUICall("feed", params);
	}
	
	public String getGraphResponse() {
		return graphResponse;
	}
	
	public String getAccessToken() {
		return session.getAccessToken();
	}
	
	public void callback(int requestCode, int resultCode, Intent data) {
		// Forwards the activity result to the active session so a login started by authorise() can
		// complete.
		Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
	}

	public String getAppId() {
		return appId;
	}
	
	public synchronized void logout() {
		working = true;
		// Cleared before closing, so pollers see not-authorised at once; closing also clears the
		// cached token, so a new instance won't auto-open.
		authenticated = false;
		 session = Session.getActiveSession();
		    if (!session.isClosed()) {
		        session.closeAndClearTokenInformation();
		    }
	    working = false;
	}
	
	public Bundle getDialogResponse() {
		return dialogResponse;
	}
	
	@Override
	public void onComplete(Bundle values) {
		// Each dialog listener method clears working; only onComplete keeps the returned values.
		working = false;
		dialogResponse = values;
	}

	@Override
	public void onFacebookError(FacebookError e) {
		working = false;
		dialogResponse = null;
	}

	@Override
	public void onError(DialogError e) {
		working = false;
		dialogResponse = null;
	}

	@Override
	public void onCancel() {
		working = false;
		dialogResponse = null;
	}
	
	private class FbWorker implements Runnable {
		
		@Override
		public void run() {
			//run the graph api
			try {
				Request request = new Request(session, graphPath);	
				
				// executeAndWait blocks until the reply arrives, which is why this runs on its own
				// thread.
				Response response = request.executeAndWait();
				if( response.getError() != null) {
					FacebookRequestError err = response.getError();
					// The error is only logged; reading the missing graph object then throws, the
					// catch prints it and graphResponse stays null.
					Log.e("authentication", "Graph api error "+err.getErrorCode()+": "+err.getErrorType()+": "+err.getErrorMessage()); 
				}
				GraphObject obj = response.getGraphObject();
			    JSONObject json = obj.getInnerJSONObject();
			    graphResponse = json.toString();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			// Outside the try, so working is cleared on failure too and pollers never wait
			// forever.
			working = false;
		}
	}
	
    private final class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        	// Only logs; session state changes seen here don't touch the flags.
        	System.out.println("status callback : "+state.toString()+": "+exception);
        }
    }
    
    private final class SessionAuthenticateCallback implements Session.StatusCallback {
        @Override
        public void call(Session ses, SessionState state, Exception exception) {
                System.out.println("authenticate callback : "+state.toString()+": "+exception);
                if (ses.isOpened()) {
                        Log.i("authentication", "Successfully logged into facebook!");
                        session = ses;		                    
	                    // authenticated is written before working, so with both volatile, a thread
	                    // that sees working false also sees authenticated true.
	                    authenticated = true;
	                    working = false;
                } else if (state == SessionState.CLOSED_LOGIN_FAILED) { 
                	// An explicit login failure clears working while leaving authenticated false,
                	// which CommsAuthenticator treats as a failed login.
                	working = false;
                }        
        }
    }
}
