/*
 * Stand-in for Google Play services of the age this game calls, which no registry serves: a plain
 * in-memory replacement for the ads, sign-in and game server that lets the game's code run.
 */
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/** Holds the listener that arriving invitations are handed to. */
public class Invitations {
	public OnInvitationReceivedListener listener;

	public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
		this.listener = listener;
	}

	public Intent getInvitationInboxIntent(GoogleApiClient client) {
		return Games.screen("SHOW_INVITATIONS");
	}
}
