/*
 * Stand-in for the Facebook Android SDK 3.x, which no registry serves at that age: a plain sign-in
 * whose session opens at once, as no Facebook service can be reached.
 */
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<>();
	private SessionState state = SessionState.CREATED;

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Makes a new active session and opens it; the login UI has nothing to ask here. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session();
		session.callbacks.add(callback);
		activeSession = session;
		// This opens even when allowLoginUI is false; the SDK may return null then.
		session.setState(SessionState.OPENED);
		return session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public void closeAndClearTokenInformation() {
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<>(callbacks))
			callback.call(this, newState, null);
	}
}
