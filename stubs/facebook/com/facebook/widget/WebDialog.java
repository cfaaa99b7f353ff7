// Stand-in for the Facebook SDK web dialog: an Android Dialog titled with the action, showing the
// parameters as "key: value" lines, keys sorted, so what was sent and to whom can be read back.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.Session;

import java.util.TreeSet;

public class WebDialog extends Dialog {

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle parameters;

		/**
		 * This stub ignores the session; the SDK rejects a null or unopened one.
		 */
		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.parameters = parameters;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters);
		}
	}

	private final TextView textView;

	WebDialog(Context context, String action, Bundle parameters) {
		super(context);
		setTitle(action);
		StringBuilder text = new StringBuilder();
		for (String key : new TreeSet<String>(parameters.keySet())) {
			if (text.length() > 0) text.append('\n');
			text.append(key).append(": ").append(parameters.get(key));
		}
		textView = new TextView(context);
		textView.setText(text);
		setContentView(textView);
	}

	public CharSequence getText() {
		return textView.getText();
	}
}
