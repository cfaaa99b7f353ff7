// Stand-in for the Facebook SDK session: signs in one local account at once, with no login UI.
// The account's id and name come from the system properties facebook.id and facebook.name, read
// at sign-in; if either is unset, sign-in fails (CLOSED_LOGIN_FAILED). Nothing is saved.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;
	private static int tokenCount;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	String userId;
	String userName;

	public Session(Context context) {
	}

	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	public static synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/** No token is ever cached, so there is nothing to restore. */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		return null;
	}

	/** Makes a new active session and signs it in as openForRead does. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// allowLoginUI is ignored here; the SDK returns null for false with no cached token.
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public synchronized void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public synchronized SessionState getState() {
		return state;
	}

	public synchronized boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public synchronized boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	/** Sign-in never leaves for another activity, so there is no result to take. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void openForRead(OpenRequest request) {
		Exception error = null;
		synchronized (this) {
			if (request.callback != null && !callbacks.contains(request.callback)) {
				callbacks.add(0, request.callback);
			}
			userId = System.getProperty("facebook.id");
			userName = System.getProperty("facebook.name");
			if (userId == null || userName == null) {
				error = new Exception("No local Facebook account: set facebook.id and facebook.name");
				state = SessionState.CLOSED_LOGIN_FAILED;
			} else {
				accessToken = "token-" + userId + "-" + (++tokenCount);
				state = SessionState.OPENED;
			}
		}
		notifyCallbacks(error);
	}

	public void closeAndClearTokenInformation() {
		synchronized (this) {
			state = SessionState.CLOSED;
			accessToken = null;
		}
		notifyCallbacks(null);
	}

	private void notifyCallbacks(Exception error) {
		List<StatusCallback> list;
		SessionState now;
		synchronized (this) {
			list = new ArrayList<StatusCallback>(callbacks);
			now = state;
		}
		// Callbacks run at once on the caller's thread; the SDK posts them to a Handler.
		for (StatusCallback callback : list) {
			callback.call(this, now, error);
		}
	}
}
