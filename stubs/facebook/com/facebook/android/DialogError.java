// Stand-in for the old Facebook SDK: an error shown by a dialog.
package com.facebook.android;

/**
 * Unlike the SDK class, this stub has no message, error code or failing URL.
 */
public class DialogError extends Throwable {
}
