/*
 * Stand-in for Google Play services of the age this game calls, which no registry serves: a plain
 * in-memory replacement for the ads, sign-in and game server that lets the game's code run.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game server's rooms: a room made or joined holds this player, and each message sent to it
 * is kept in sent. Answers come later on the main thread, as the server's do.
 */
public class RealTimeMultiplayer {
	public interface ReliableMessageSentCallback {
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	public static final String PLAYER_ID = "p_player";

	public final List<byte[]> sent = new CopyOnWriteArrayList<>();
	/** The config of the room made or joined last. */
	public RoomConfig config;
	private int rooms;
	private int tokens;

	public void create(GoogleApiClient client, RoomConfig config) {
		final Room room = newRoom(config);
		// The answer always carries status 0 (OK) and a room holding only this player.
		// onRoomConnected never follows, unlike on the Play Games server.
		post(() -> config.roomUpdateListener.onRoomCreated(0, room));
	}

	public void join(GoogleApiClient client, RoomConfig config) {
		final Room room = newRoom(config);
		post(() -> config.roomUpdateListener.onJoinedRoom(0, room));
	}

	public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
		post(() -> listener.onLeftRoom(0, roomId));
	}

	public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
		return Games.screen("SHOW_REAL_TIME_WAITING_ROOM").putExtra("room", room.getRoomId())
				.putExtra("min_participants_to_start", minParticipantsToStart);
	}

	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
		return Games.screen("SELECT_OPPONENTS_REAL_TIME").putExtra("min_players", minPlayers)
				.putExtra("max_players", maxPlayers);
	}

	public synchronized int sendReliableMessage(GoogleApiClient client,
			ReliableMessageSentCallback callback, byte[] messageData, String roomId,
			String recipientParticipantId) {
		// Each send reports success (0) and reaches no recipient.
		sent.add(messageData.clone());
		final int token = ++tokens;
		if (callback != null)
			post(() -> callback.onRealTimeMessageSent(0, token, recipientParticipantId));
		return token;
	}

	public int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId) {
		sent.add(messageData.clone());
		return 0;
	}

	private synchronized Room newRoom(RoomConfig config) {
		this.config = config;
		ArrayList<Participant> participants = new ArrayList<>();
		participants.add(new Participant(PLAYER_ID, "Player", true));
		return new Room("room" + (++rooms), participants);
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
