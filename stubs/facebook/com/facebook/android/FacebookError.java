// Stand-in for the old Facebook SDK: an error reported by Facebook.
package com.facebook.android;

/**
 * Unlike the SDK class, this stub has no message, error type or error code.
 */
public class FacebookError extends RuntimeException {
}
