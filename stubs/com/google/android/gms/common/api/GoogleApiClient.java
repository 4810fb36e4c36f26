/*
 * Stand-in for Google Play services of the age this game calls, which no registry serves: a plain
 * in-memory replacement for the ads, sign-in and game server that lets the game's code run.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
	private boolean connected;

	public void connect() {
		// Connects at once, whereas the library's connect() is asynchronous.
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
