/*
 * Stand-in for Google Play services of the age this game calls, which no registry serves: a plain
 * in-memory replacement for the ads, sign-in and game server that lets the game's code run.
 */
package com.google.android.gms.games.multiplayer;

public class Participant {
	private final String participantId;
	private final String displayName;
	private final boolean connectedToRoom;

	public Participant(String participantId, String displayName, boolean connectedToRoom) {
		this.participantId = participantId;
		this.displayName = displayName;
		this.connectedToRoom = connectedToRoom;
	}

	public String getParticipantId() {
		return participantId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isConnectedToRoom() {
		return connectedToRoom;
	}
}
