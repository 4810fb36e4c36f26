package com.evvolia.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.evvolia.playmaze.Maze;
import com.evvolia.utils.JNIManager.JNIType;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;

/**
 * Facebook login, logout and feed posts for the native game. The session status callback tells
 * native code when the session opens or closes; a post made before login logs in first and posts
 * once the session is open.
 */
public class FacebookManager {
	static final String TAG = "FacebookManager";

	private Maze maze;
	private UiLifecycleHelper uiHelper;
	private String pendingLink;

	/**
	 * Reports every open or close to native, and finishes a post that was waiting for login.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Log.i(TAG, "session state : " + state);
			if (state.isOpened()) {
				JNIManager.Instance.java2cpp(JNIType.FACEBOOK_LOGIN_SUCCESS);
				// The link is cleared before posting. A later open callback, such as one after a
				// token refresh, then cannot post the same story twice.
				if (pendingLink != null) {
					String link = pendingLink;
					pendingLink = null;
					post(link);
				}
			} else if (state.isClosed()) {
				JNIManager.Instance.java2cpp(JNIType.FACEBOOK_LOGOUT_SUCCESS);
			}
		}
	};

	public FacebookManager(Maze maze, Bundle savedInstanceState) {
		this.maze = maze;
		// The helper owns the session across the activity's life, so each lifecycle method below
		// must keep forwarding to it.
		uiHelper = new UiLifecycleHelper(maze, callback);
		uiHelper.onCreate(savedInstanceState);
	}

	public void onResume() {
		uiHelper.onResume();
	}

	public void onPause() {
		uiHelper.onPause();
	}

	public void onDestroy() {
		uiHelper.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	public void login() {
		// The session is opened on the UI thread, whichever thread calls login.
		maze.runOnUiThread(new Runnable() {
			public void run() {
				Session.openActiveSession(maze, true, callback);
			}
		});
	}

	public void logout() {
		Session session = Session.getActiveSession();
		// With no active session, logout does nothing and native hears no FACEBOOK_LOGOUT_SUCCESS.
		if (session != null)
			session.closeAndClearTokenInformation();
	}

	public void postGoogle() {
		post("https://play.google.com/store/apps/details?id=" + maze.getPackageName());
	}

	public void postTstore() {
		post("http://tsto.re/0000667532");
	}

	public void postNaver() {
		post("http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=41465");
	}

	public void postAmazon() {
		post("http://www.amazon.com/gp/mas/dl/android?p=com.evvolia.playmaze");
	}

	public void postSamsung() {
		post("http://www.samsungapps.com/appquery/appDetail.as?appId=com.evvolia.playmaze");
	}

	public void facebookPage() {
		maze.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegamepage")));
	}

	/**
	 * Shows the feed dialog with a story naming the game and the store link. Without an open
	 * session it logs in first and the callback posts the story.
	 */
	private void post(final String link) {
		final Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			// Only one post waits for login. A second post before the session opens replaces the
			// first link.
			pendingLink = link;
			login();
			return;
		}
		maze.runOnUiThread(new Runnable() {
			public void run() {
				Bundle story = new Bundle();
				story.putString("name", "Maze King");
				story.putString("link", link);
				new WebDialog.FeedDialogBuilder(maze, session, story).build().show();
			}
		});
	}
}
