/*
 * Each test signs in, then plays native code's side of a real-time match through NativeRecorder.
 * It pushes room and message events into the listeners captured on
 * Games.RealTimeMultiplayer.config and reads the messages the game sends from
 * Games.RealTimeMultiplayer.sent. Every message starts with a byte compared against JNIType
 * ordinals, and the map-info handshake decides who starts where, on which level and in which mode.
 * The waiting-room dialog is a shared static field, so each test checks that it shows or is
 * cleared.
 */
package com.evvolia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.evvolia.playmaze.Maze;
import com.evvolia.utils.JNIManager.JNIType;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Quick match, invitations, in-game messages and leaving the wait (jobs 8-11), and the handshake's rules. */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
	/**
	 * The single peer's id; room() and receive() both use it, so received messages and joins
	 * resolve to the participant named Rival.
	 */
	static final List<String> PEER = Arrays.asList("p_peer");

	ActivityController<Maze> controller;
	Maze maze;
	NativeRecorder jni;
	/**
	 * Aliases the static list, so clearing it clears what every send appends to.
	 */
	List<byte[]> sent = Games.RealTimeMultiplayer.sent;

	@Before
	public void setUp() {
		controller = NativeRecorder.launch();
		maze = controller.get();
		jni = NativeRecorder.get();
		jni.call(JNIType.GPLUS_LOGIN);
		// Cleared after sign-in so that sent.get(0) in quickMatch is the first match message.
		sent.clear();
	}

	@After
	public void tearDown() {
		NativeRecorder.finish(controller);
	}

	void receive(int... bytes) {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			data[i] = (byte) bytes[i];
		config().messageReceivedListener.onRealTimeMessageReceived(new RealTimeMessage(PEER.get(0), data));
	}

	RoomConfig config() {
		return Games.RealTimeMultiplayer.config;
	}

	static Room room() {
		ArrayList<Participant> people = new ArrayList<>();
		people.add(new Participant("p_player", "Player", true));
		people.add(new Participant(PEER.get(0), "Rival", true));
		return new Room("room1", people);
	}

	/** Quick match in the given mode at map level 300, up to the peers connecting; returns our map info. */
	byte[] quickMatch(JNIType mode) {
		jni.call(mode);
		// The map level is set after the mode call and before MULTIPLAY, so the map info sent for
		// the match carries 300.
		jni.mapLevel = 300;
		jni.call(JNIType.MULTIPLAY);
		NativeRecorder.idle();
		config().roomStatusUpdateListener.onPeersConnected(room(), PEER);
		// Room setup is only posted by MULTIPLAY, so the idle is needed before peers connect;
		// connecting then triggers the four handshake messages.
		return sent.get(0);
	}

	int countOf(JNIType type) {
		int n = 0;
		// Counts sent messages by their first byte, so rounds of the handshake can be told apart.
		for (byte[] message : sent)
			n += message[0] == type.ordinal() ? 1 : 0;
		return n;
	}

	@Test
	public void quickMatchInDarkModeStartsTheSharedLevel() {
		byte[] map = quickMatch(JNIType.MULTI_DARKMODE);
		assertNotNull(config().autoMatchCriteria);
		IntentForResult waitingRoom = shadowOf(maze).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM", waitingRoom.intent.getAction());
		assertEquals(1, waitingRoom.requestCode);
		assertTrue(GooglePlayGameService.waitDialog.isShowing());

		// map info (user level, 300 as 2*127+46, dark mode), win, lose and country
		assertEquals(4, sent.size());
		assertEquals(8, map.length);
		// Byte 0 is the message type, bytes 5 and 6 carry the map level, and byte 7 is 1 because
		// this player picked dark mode.
		assertArrayEquals(new byte[] { 18, 2, 46, 1 }, new byte[] { map[0], map[5], map[6], map[7] });
		assertEquals(JNIType.SEND_WIN_COUNT.ordinal(), sent.get(1)[0]);
		assertEquals(JNIType.SEND_LOSE_COUNT.ordinal(), sent.get(2)[0]);
		assertEquals(JNIType.MY_COUNTRY.ordinal(), sent.get(3)[0]);

		// same first byte, the peer's second is higher: we start at the finish on its level 1000
		receive(18, map[1], 127, -1, -1, 7, 111, 1);
		NativeRecorder.await(() -> jni.calls.contains("GAMESTART 1000"));
		List<String> calls = jni.calls;
		assertEquals(Arrays.asList("START_AT_FINISH", "MULTI_DARKMODE", "GAMESTART 1000"),
				calls.subList(calls.size() - 3, calls.size()));
	}

	@Test
	public void higherUserLevelStartsAtTheStartOnItsOwnLevelAndDarkModeNeedsBoth() {
		quickMatch(JNIType.MULTI_DARKMODE);
		// The peer sends -1 in every user-level byte and 0 in the mode byte, so we start at the
		// start on our own level 300 in normal mode, even though we picked dark mode.
		receive(18, -1, -1, -1, -1, 7, 111, 0);
		NativeRecorder.await(() -> jni.calls.contains("GAMESTART 300"));
		assertTrue(jni.calls.contains("START_AT_START"));
		assertFalse(jni.calls.contains("START_AT_FINISH"));
		assertFalse(jni.calls.contains("MULTI_DARKMODE"));
	}

	@Test
	public void sevenByteMapInfoCountsAsNormalMode() {
		quickMatch(JNIType.MULTI_DARKMODE);
		// Without an eighth byte, the peer's mode counts as normal; its level bytes 0 and 5 give
		// 5, and the peer's 127s win, so the game is on its level.
		receive(18, 127, 127, 127, 127, 0, 5);
		NativeRecorder.await(() -> jni.calls.contains("GAMESTART 5"));
		assertFalse(jni.calls.contains("MULTI_DARKMODE"));
	}

	@Test
	public void tiedUserLevelsRollAgain() {
		byte[] map = quickMatch(JNIType.MULTI_NORMAL);
		assertEquals(0, map[7]);
		// Echoing our own user-level bytes makes a tie, so no start is decided and a second
		// map-info message is sent.
		receive(18, map[1], map[2], map[3], map[4], 0, 1, 0);
		NativeRecorder.await(() -> countOf(JNIType.SEND_MAP_LEVEL_DATA) == 2);
		assertFalse(jni.calls.contains("START_AT_START"));
		assertFalse(jni.calls.contains("START_AT_FINISH"));
		assertFalse(jni.calls.contains("GAMESTART 300"));
	}

	@Test
	public void invitingAPlayerMakesARoomWithTheChosenOpponent() {
		jni.call(JNIType.INVITE_PLAYER);
		IntentForResult picker = shadowOf(maze).getNextStartedActivityForResult();
		assertEquals(4, picker.requestCode);

		// Cancelling the picker frees the touch lock in native code and creates no room.
		maze.mGameHelper.onActivityResult(4, Activity.RESULT_CANCELED, null);
		assertEquals("GPLUS_TOUCH_ABLE", jni.last());

		ArrayList<String> players = new ArrayList<>(Arrays.asList("p_friend"));
		// Chosen players go into the room config as invitees, and auto-match stays off.
		maze.mGameHelper.onActivityResult(4, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", players));
		assertEquals(players, config().invitedPlayerIds);
		assertNull(config().autoMatchCriteria);
		NativeRecorder.idle();
		assertEquals(1, shadowOf(maze).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void inboxAndArrivingInvitationsJoinTheirRooms() {
		jni.call(JNIType.INVITE_BOX);
		assertEquals(5, shadowOf(maze).getNextStartedActivityForResult().requestCode);
		Bundle extras = new Bundle();
		extras.putParcelable("invitation", new Invitation("inv1", new Participant("p_a", "Ann", false)));
		maze.mGameHelper.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtras(extras));
		assertEquals("inv1", config().invitationId);

		// Outside a game, an arriving invitation reaches native code with the inviter's display
		// name, and INVITE_ACCEPT joins the most recent invitation.
		Games.Invitations.listener.onInvitationReceived(new Invitation("inv2", new Participant("p_b", "Bob", false)));
		assertEquals("RECEIVE_INVITE Bob", jni.last());
		jni.call(JNIType.INVITE_ACCEPT);
		assertEquals("inv2", config().invitationId);
		NativeRecorder.idle();
		assertEquals(1, shadowOf(maze).getNextStartedActivityForResult().requestCode);

		// During a game the invitation only appears as a toast, built from the name plus the
		// invited string.
		maze.mGameHelper.mPlaying = true;
		Games.Invitations.listener.onInvitationReceived(new Invitation("inv3", new Participant("p_c", "Cy", false)));
		NativeRecorder.idle();
		assertEquals("Cy" + maze.getString(com.evvolia.playmaze.R.string.invited), ShadowToast.getTextOfLatestToast());
		assertFalse(jni.calls.contains("RECEIVE_INVITE Cy"));
	}

	@Test
	public void failedJoinClosesTheWaitDialog() {
		Games.Invitations.listener.onInvitationReceived(new Invitation("inv4", new Participant("p_d", "Di", false)));
		jni.call(JNIType.INVITE_ACCEPT);
		assertTrue(GooglePlayGameService.waitDialog.isShowing());
		// A non-zero status from onJoinedRoom must dismiss and null the shared wait dialog, or it
		// would stay on screen.
		config().roomUpdateListener.onJoinedRoom(6002, null);
		assertNull(GooglePlayGameService.waitDialog);
	}

	@Test
	public void gameMessagesGoToTheRoomAndPeerMessagesReachNative() {
		quickMatch(JNIType.MULTI_NORMAL);
		sent.clear();
		jni.cpp2javaSendPosition(JNIType.SEND_POSITION.ordinal(), 3, -4, 5);
		jni.call(JNIType.SEND_FINISH);
		jni.call(JNIType.SEND_GIVEUP_SIGNAL);
		jni.call(JNIType.PING);
		jni.call(JNIType.SEND_REMATCH_SIGNAL);
		jni.call(JNIType.GAMELEAVE);
		// Position keeps its three values after the type byte; the other signals are a single type
		// byte, sent in call order.
		byte[][] expected = { { 11, 3, -4, 5 }, { 15 }, { 23 }, { 78 }, { 22 }, { 21 } };
		assertEquals(expected.length, sent.size());
		for (int i = 0; i < expected.length; i++)
			assertArrayEquals(expected[i], sent.get(i));
		NativeRecorder.idle();
		assertEquals(maze.getString(com.evvolia.playmaze.R.string.room_left), ShadowToast.getTextOfLatestToast());

		jni.calls.clear();
		// A position message with too few bytes produces only the PING that precedes every handled
		// message, and no RECEIVE_POSITION.
		receive(11, 1, 2);
		receive(11, 1, 2, 3);
		receive(15);
		receive(21);
		receive(23);
		// The four bytes after the type come back as 258, which is 1*256+2.
		receive(25, 0, 0, 1, 2);
		receive(26, 0, 0, 0, 9);
		receive(72, 'k', 'r');
		// A peer joining sends the name of the matching participant in room(), not the id.
		config().roomStatusUpdateListener.onPeerJoined(room(), PEER);
		assertEquals(Arrays.asList("PING", "PING", "RECEIVE_POSITION 1 2 3", "PING", "RECEIVE_ENEMY_FINISH", "PING",
				"RECEIVE_ENEMY_LEFT", "PING", "RECEIVE_GIVEUP_SIGNAL", "PING", "RECEIVE_WIN_COUNT 258", "PING",
				"RECEIVE_LOSE_COUNT 9", "PING", "ENEMY_COUNTRY kr", "ENEMY_NAME Rival"), jni.calls);
	}

	@Test
	public void rematchFromBothSidesRestartsTheHandshake() {
		quickMatch(JNIType.MULTI_NORMAL);
		receive(18, -1, -1, -1, -1, 0, 1, 0);
		NativeRecorder.await(() -> jni.calls.contains("GAMESTART 300"));
		jni.mapLevel = 500;
		// Both sides asking for a rematch restarts the handshake with a fresh map-info message
		// carrying the new level.
		jni.call(JNIType.SEND_REMATCH_SIGNAL);
		receive(22);
		NativeRecorder.await(() -> countOf(JNIType.SEND_MAP_LEVEL_DATA) >= 2);
		byte[] map = sent.get(sent.size() - 1);
		assertEquals(18, map[0]);
		// 500 is sent as 3*127+119, in the same two bytes as the first round.
		assertArrayEquals(new byte[] { 3, 119 }, new byte[] { map[5], map[6] });
	}

	@Test
	public void lostNetworkTellsThePlayerAndNative() {
		quickMatch(JNIType.MULTI_NORMAL);
		ConnectivityManager cm = (ConnectivityManager) maze.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Losing the network is noticed on the next send, which tells native code and shows a
		// toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		jni.call(JNIType.PING);
		NativeRecorder.idle();
		assertEquals("NETWORK_DISCONNECT", jni.last());
		assertEquals(maze.getString(com.evvolia.playmaze.R.string.network_disconnect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheWaitingRoomLeavesAndFreesTheTouch() {
		// Cancelling and the 10005 result both leave the room the same way: the touch is freed,
		// the dialog is cleared and a room_left toast is shown.
		for (int response : new int[] { Activity.RESULT_CANCELED, 10005 }) {
			quickMatch(JNIType.MULTI_NORMAL);
			NativeRecorder.idle();
			assertTrue(GooglePlayGameService.waitDialog.isShowing());
			jni.calls.clear();
			maze.mGameHelper.onActivityResult(1, response, null);
			NativeRecorder.idle();
			assertEquals(Arrays.asList("GPLUS_TOUCH_ABLE"), jni.calls);
			assertNull(GooglePlayGameService.waitDialog);
			assertEquals(maze.getString(com.evvolia.playmaze.R.string.room_left), ShadowToast.getTextOfLatestToast());
			// Cleared so that the next quickMatch returns its own map info instead of the previous
			// round's.
			sent.clear();
		}

		quickMatch(JNIType.MULTI_NORMAL);
		NativeRecorder.idle();
		android.app.ProgressDialog dialog = GooglePlayGameService.waitDialog;
		// DISMISS_DIALOG from native code closes and nulls the wait dialog without leaving the
		// room through the waiting screen.
		jni.call(JNIType.DISMISS_DIALOG);
		NativeRecorder.idle();
		assertFalse(dialog.isShowing());
		assertNull(GooglePlayGameService.waitDialog);
	}
}
