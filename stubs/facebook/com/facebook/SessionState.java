// Stand-in for the Facebook SDK: the states of a Session.
package com.facebook;

public enum SessionState {
	/**
	 * Unlike the SDK, this stub has no OPENING or OPENED_TOKEN_UPDATED states, and no isOpened or
	 * isClosed.
	 */
	CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED, CLOSED_LOGIN_FAILED
}
