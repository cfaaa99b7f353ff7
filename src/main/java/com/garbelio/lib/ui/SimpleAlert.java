package com.garbelio.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * An alert dialog with a title, a message and one button. show() may be called from any thread;
 * the dialog is put up on the UI thread.
 */
public class SimpleAlert {

	private Activity activity;
	private String title;
	private String message;
	private String button;
	private DialogInterface.OnClickListener listener;

	public SimpleAlert(Activity activity, String title, String message, String button, DialogInterface.OnClickListener listener) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.button = button;
		this.listener = listener;
	}

	public void show() {
		// The builder and show() must run on the UI thread. runOnUiThread runs the block at once
		// when already on it, and otherwise posts it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				// A null listener leaves the button only closing the dialog.
				builder.setPositiveButton(button, listener);
				builder.show();
			}
		});
	}
}
