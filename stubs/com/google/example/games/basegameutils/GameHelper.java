/*
 * Stand-in for the Play Games sample's GameHelper (basegameutils), which no registry serves: a plain
 * sign-in that connects the in-memory game client at once, as no sign-in service can be reached.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
	public static final int CLIENT_GAMES = 0x01;
	public static final int CLIENT_APPSTATE = 0x04;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private GameHelperListener listener;
	private GoogleApiClient client;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setShowErrorDialogs(boolean show) {
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
		client = new GoogleApiClient();
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	/** The invitation the game was started from: none, as no invitation can start it here. */
	public String getInvitationId() {
		return null;
	}

	public void beginUserInitiatedSignIn() {
		client.connect();
		// Sign-in always succeeds at once and never calls onSignInFailed, unlike the sample, whose
		// sign-in can fail.
		listener.onSignInSucceeded();
	}

	public void signOut() {
		client.disconnect();
	}

	public void reconnectClient() {
		client.disconnect();
		client.connect();
	}

	public void onStart(Activity activity) {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}
}
