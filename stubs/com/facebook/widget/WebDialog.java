/*
 * Stand-in for the Facebook Android SDK 3.x, which no registry serves at that age: a plain sign-in
 * whose session opens at once, as no Facebook service can be reached.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.Session;

/** The feed dialog: it shows the story it was given. */
public class WebDialog extends Dialog {
	private WebDialog(Context context, Bundle story) {
		super(context);
		TextView text = new TextView(context);
		text.setId(android.R.id.message);
		text.setText(story.getString("name") + "\n" + story.getString("link"));
		setContentView(text);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle parameters;

		/**
		 * The session goes unused; the SDK takes its access token.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		public WebDialog build() {
			return new WebDialog(context, parameters);
		}
	}
}
