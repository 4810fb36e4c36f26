/*
 * Connects native game code, reached through JNIManager, to Google Play Games: sign-in,
 * achievements, leaderboards, a cloud slot holding win and lose counts, and two-player real-time
 * rooms. setupGame must run first, and the hosting activity forwards onStart, onStop and
 * onActivityResult here. Quick match, invitation and inbox paths all build rooms with
 * makeBasicRoomConfigBuilder. Room callbacks then start a workThread and the waiting room. When
 * peers connect, both sides swap map info, win and lose counts and country. The worker polls the
 * shared handshake flags and calls checkGameStart, which tells native code where to start and
 * sends GAMESTART. resetGameStatus returns the flags to their sentinels before each room.
 */
package com.evvolia.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.appstate.AppStateManager.StateConflictResult;
import com.google.android.gms.appstate.AppStateManager.StateLoadedResult;
import com.google.android.gms.appstate.AppStateManager.StateResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements.UpdateAchievementResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.GameHelper;
import com.google.example.games.basegameutils.GameHelper.GameHelperListener;
import com.evvolia.playmaze.Maze;
import com.evvolia.playmaze.R;
import com.evvolia.utils.JNIManager.JNIType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GooglePlayGameService {
	private final String TAG = "GooglePlayGameService";

	public GameHelper mGameHelper;
	public GoogleApiClient mClient;

	/**
	 * Invitation id from the most recent onInvitationReceived. inviteAccept joins with it, so a
	 * later invitation replaces an earlier one that was not accepted.
	 */
	String _inviteID;
	/**
	 * Request codes for the activities started here. onActivityResult matches them to choose a
	 * branch, and onBackPressed uses RC_WAIT_ROOM to close the waiting room.
	 */
	final private int RC_WAIT_ROOM = 1;
	final private int RC_ACHIVEMENT = 2;
	final private int RC_LEADERBOARD = 3;
	final private int RC_SELECT_PLAYERS = 4;
	Activity activity;
	final private int RC_INVITE_INBOX = 5;
	/**
	 * Play modes. The local mode goes out as byte 7 of the map info message, and dark mode is used
	 * only when both sides report MULTI_DARK.
	 */
	final private int MULTI_NORMAL = 0;
	final private int MULTI_DARK = 1;
	private int _multiMode = MULTI_NORMAL;
	private int _multiMode_enemy = MULTI_NORMAL;
	/**
	 * Handshake flags. isSendMaplevel is set once our map info has been queued, and
	 * isReceiveMaplevel once the peer's has arrived. The worker needs both before it calls
	 * checkGameStart.
	 */
	boolean isSendMaplevel = false;
	boolean isReceiveMaplevel = false;
	/**
	 * Four random bytes per side, compared one byte at a time by checkUserLevel to decide which
	 * player's map is used. resetGameStatus sets every byte to 127.
	 */
	byte myUserlevel[] = new byte[4];
	byte enemyUserlevel[] = new byte[4];
	/**
	 * Map levels, with Integer.MAX_VALUE meaning not yet known. The local one comes from native
	 * code when a room is entered, and the enemy one comes from the peer's map info message.
	 */
	int myMaplevel = Integer.MAX_VALUE;
	int enemyMaplevel = Integer.MAX_VALUE;
	/**
	 * True from checkGameStart until the next resetGameStatus. It makes checkGameStart return
	 * early, and it changes how invitations and cancels are handled while a match is running.
	 */
	boolean mPlaying = false;
	/**
	 * Rematch handshake. Each flag is set by its own side, and the worker acts only when both are
	 * true.
	 */
	private boolean isSendRematch = false;
	private boolean isReceivedRematch = false;
	/**
	 * Static, so one dialog is shared. A non-null value makes both show methods do nothing, and it
	 * is cleared only on the UI thread by dissmissWaitDialog.
	 */
	static ProgressDialog waitDialog;
	private String mRoomId;
	/**
	 * Peer ids from the latest onPeersConnected. Every reliable send loops over this list, so
	 * those sends need that callback to have run first.
	 */
	private List<String> mParticipantIds;
	/**
	 * Counts leave retries after a failed onLeftRoom. The count goes up to 3 and then returns to
	 * 0.
	 */
	int leftRoomTryCount = 0;
	/**
	 * State key of the cloud slot holding the 8-byte win and lose record.
	 */
	final private int CLOUD_WIN_LOSE = 1;
	/**
	 * Set once a load has been handled with status 0 or 2002. After that, loadCloud sends no
	 * request.
	 */
	private boolean _AlreadyLoadedCloud = false;

	public boolean mInSignInFlow = false;
	public boolean mExplicitSignOut = false;
	private boolean _cancelWaiting = false;

	// work thread states
	final int THREAD_NONE = 0;
	/**
	 * Worker modes. THREAD_MAPSELECT waits for the map info exchange, THREAD_REMATCH waits for
	 * both rematch signals, and THREAD_GAME_ING sends pings. These fields are volatile because the
	 * worker, the UI thread and the message listener all write them.
	 */
	final int THREAD_MAPSELECT = 1;
	final int THREAD_REMATCH = 2;
	final int THREAD_GAME_ING = 3;
	// global variable for store thread type
	public volatile int mThreadType = THREAD_NONE;
	// thread activation code
	public volatile boolean mbThreadEnd = false;
	// the newest worker; an older one ends at its next tick
	private volatile workThread mWorkThread;

	/**
	 * Stores the activity used later for intents, resources and UI posts, then builds and sets up
	 * the GameHelper. Every other method reads mGameHelper or activity, so this must be called
	 * before them.
	 */
	public void setupGame(Activity act) {
		activity = act;
		// Asks for both the app state client and the games client, so that both AppStateManager
		// and Games calls can use the same API client.
		mGameHelper = new GameHelper(activity, GameHelper.CLIENT_APPSTATE
				| GameHelper.CLIENT_GAMES);
		mGameHelper.setShowErrorDialogs(true);
		mGameHelper.enableDebugLog(true);
		// Sign-in callbacks report the result to native code. On success they also register for
		// invitations, join any invitation carried in the connection hint, and request the cloud
		// record.
		GameHelperListener listener = new GameHelperListener() {
			@Override
			public void onSignInSucceeded() {
				Log.i("GOOGLE PLAY SERVICE", "LOGGED IN SUCCESS");

				JNIManager.Instance.java2cpp(JNIType.GPLUS_LOGIN_SUCCESS);

				// register listener so we are notified if we receive an
				// invitation to play
				// while we are in the game

				Games.Invitations.registerInvitationListener(
						mGameHelper.getApiClient(),
						onInvitationReceivedListener);

				// get the invitation from the connection hint
				if (mGameHelper.getInvitationId() != null) {
					// An invitation id from the connection hint is joined right away, using the
					// standard room config, so room events arrive at roomUpdateListener.
					RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
					roomConfigBuilder.setInvitationIdToAccept(mGameHelper
							.getInvitationId());
					Games.RealTimeMultiplayer.join(
							mGameHelper.getApiClient(),
							roomConfigBuilder.build());
					addFlag();
				}
				// Runs after each successful sign-in. It sends no request once _AlreadyLoadedCloud
				// is set.
				loadCloud();
			}

			@Override
			public void onSignInFailed() {
				Log.i("GOOGLE PLAY SERVICE", "LOGGED IN FAIL");
				JNIManager.Instance.java2cpp(JNIType.GPLUS_LOGIN_FAIL);
			}

		};
		mGameHelper.setup(listener);
		mInSignInFlow = true;
	}

	/**
	 * Posts to the UI thread, so callers on other threads can start the sign-in flow.
	 */
	public void signIn() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mGameHelper.beginUserInitiatedSignIn();

			}
		});
	}

	/**
	 * Signs out and notifies native code. mExplicitSignOut is kept for callers that test it.
	 */
	public void logout() {
		mGameHelper.signOut();
		mExplicitSignOut = true;
		JNIManager.Instance.java2cpp(JNIType.GPLUS_LOGOUT);
	}

	public void onStart() {
		if (mGameHelper != null)
			mGameHelper.onStart(activity);
	}

	/**
	 * Setting mbThreadEnd makes the worker loop leave at its next 100 ms tick.
	 */
	public void onStop() {
		if (mGameHelper != null)
			mGameHelper.onStop();

		mbThreadEnd = true;
	}

	/**
	 * GameHelper sees every result first, so its sign-in resolution requests are handled before
	 * the request codes below are checked.
	 */
	public void onActivityResult(int request, int response, Intent data) {
		if (mGameHelper != null)
			mGameHelper.onActivityResult(request, response, data);

		// A RESULT_OK result here only logs. The game itself is started by the worker through
		// checkGameStart, not by this result.
		if (request == RC_WAIT_ROOM) {
			if (response == Activity.RESULT_OK) {
				if (checkApiClient()) {
					debugToast("start Game onActivityResult" + myMaplevel);
					levelDebugToast("start game onActivityResult : "
							+ myMaplevel);
				}
			} else if (response == Activity.RESULT_CANCELED) {

				// Waiting room was dismissed with the back button. The meaning
				// of the
				// back button is up to the game developer. Here, we interpret
				// it as a cancel
				// request.

				JNIManager.Instance.java2cpp(JNIType.GPLUS_TOUCH_ABLE);
				// Stops the worker. The room is left only while no game is running, so a back
				// press during play does not leave the room.
				mbThreadEnd = true;
				if (checkApiClient()) {
					if (!mPlaying) {
						Games.RealTimeMultiplayer.leave(
								mGameHelper.getApiClient(),
								roomUpdateListener, mRoomId);
					}
					debugToast("leave room with back button");
					clearFlags();

					dissmissWaitDialog();
				}
			} else if (response == 10005) {
				// player wants to leave the room.

				JNIManager.Instance.java2cpp(JNIType.GPLUS_TOUCH_ABLE);
				mbThreadEnd = true;
				if (checkApiClient()) {
					Games.RealTimeMultiplayer.leave(mGameHelper.getApiClient(),
							roomUpdateListener, mRoomId);
					debugToast("leave room with leave button");
					clearFlags();
					dissmissWaitDialog();
				}
			}
		} else if (request == RC_SELECT_PLAYERS) {
			// Any result other than OK re-enables touch in native code and creates no room.
			if (response != Activity.RESULT_OK) {
				// user cancelled
				JNIManager.Instance.java2cpp(JNIType.GPLUS_TOUCH_ABLE);
				return;
			} else {
				// get the invitee list
				final ArrayList<String> invitees = data
						.getStringArrayListExtra("players");

				// get the automatch criteria
				Bundle autoMatchCriteria = null;

				// Both extras default to 0. A minimum above 0 adds automatch slots, so minimum 1
				// and maximum 1 leaves one seat for a random opponent next to the invitees.
				int minAutomatchPlayers = data.getIntExtra(
						"min_automatch_players", 0);
				int maxAutomatchPlayers = data.getIntExtra(
						"max_automatch_players", 0);

				if (minAutomatchPlayers > 0) {
					autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
							minAutomatchPlayers, maxAutomatchPlayers, 0);
				} else {
					autoMatchCriteria = null;
				}

				// create the room
				RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
				roomConfigBuilder.addPlayersToInvite(invitees);

				if (autoMatchCriteria != null) {
					roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
				}
				RoomConfig roomConfig = roomConfigBuilder.build();
				Games.RealTimeMultiplayer.create(mGameHelper.getApiClient(),
						roomConfig);

				// The blocking dialog stays up until onRoomCreated replaces it or dismisses it.
				showWaitDialog();
				addFlag();

			}
		} else if (request == RC_INVITE_INBOX) {
			if (response == Activity.RESULT_OK) {
				// The inbox returns the chosen invitation as a parcelable extra. Its id is
				// accepted through the standard room config.
				Invitation invitation = data.getExtras().getParcelable(
						"invitation");
				RoomConfig roomConfig = makeBasicRoomConfigBuilder()
						.setInvitationIdToAccept(invitation.getInvitationId())
						.build();
				Games.RealTimeMultiplayer.join(mGameHelper.getApiClient(),
						roomConfig);
				showWaitDialog();
				addFlag();

			} else {
				// user canceled
			}
		}

	}

	/**
	 * With a match running, the invitation only shows a toast. Otherwise native code gets the
	 * inviter's name, and may later call inviteAccept with the stored id.
	 */
	OnInvitationReceivedListener onInvitationReceivedListener = new OnInvitationReceivedListener() {

		@Override
		public void onInvitationRemoved(String invitationId) {

		}

		@Override
		public void onInvitationReceived(Invitation invitation) {

			_inviteID = invitation.getInvitationId();
			String name = invitation.getInviter().getDisplayName();
			if (mPlaying) {
				toast(name
						+ activity.getResources().getString(R.string.invited));
			} else {
				JNIManager.Instance.java2cppString(JNIType.RECEIVE_INVITE, name);
			}

		}
	};

	/**
	 * Receives room lifecycle results for every room built by makeBasicRoomConfigBuilder, and for
	 * every leave call made in this class.
	 */
	RoomUpdateListener roomUpdateListener = new RoomUpdateListener() {

		@Override
		public void onRoomCreated(int statusCode, Room room) {
			// Any non-zero status is a failed create. Touch is re-enabled, the worker is stopped
			// and the wait dialog is closed.
			if (statusCode != 0) {
				JNIManager.Instance.java2cpp(JNIType.GPLUS_TOUCH_ABLE);
				mbThreadEnd = true;
				toast(activity.getResources().getString(R.string.room_create_fail));
				debugToast("roomCreated fail : " + statusCode);
				GooglePlayGameService.this.dissmissWaitDialog();
			} else {
				// save room id, and propagate room

				resetGameStatus();
				debugToast("roomCreated success");
				mRoomId = room.getRoomId();

				myMaplevel = JNIManager.Instance.java2cppGetMapLevel();
				mPlaying = false;
				debugToast("my level : " + myMaplevel);
				// Rolls fresh user levels after the reset, so sendMapInfo sends random bytes
				// rather than the sentinel 127.
				createUserLevel();
				if (_cancelWaiting) {
					mbThreadEnd = true;
					_cancelWaiting = false;
					Games.RealTimeMultiplayer.leave(mGameHelper.getApiClient(),
							GooglePlayGameService.this.roomUpdateListener,
							mRoomId);
				} else {
					// mbThreadEnd must be cleared before start(), or the new worker would find it
					// set and exit at once. Building the thread also sets mWorkThread, which
					// retires any older worker.
					mbThreadEnd = false;
					mThreadType = THREAD_MAPSELECT;
					workThread thread = new workThread();
					thread.start();

					Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(
							mGameHelper.getApiClient(), room, Integer.MAX_VALUE);
					activity.startActivityForResult(i, RC_WAIT_ROOM);
					// Replaces the blocking dialog with one the user can cancel while the waiting
					// room runs.
					GooglePlayGameService.this.dissmissWaitDialog();
					GooglePlayGameService.this.showWaitDialogCancelable();
				}
			}
		}

		@Override
		public void onRoomConnected(int statusCode, Room room) {
			// A failed connect stops the worker. A successful one only shows a toast, because the
			// start is driven by the map info exchange.
			if (statusCode != 0) {
				mbThreadEnd = true;
				debugToast("roomConnected fail : " + statusCode);
				toast(activity.getResources().getString(R.string.room_connect_fail));
			} else {

				toast(activity.getResources()
						.getString(R.string.connect_success));
				debugToast("roomConnected success");
			}
		}

		@Override
		public void onLeftRoom(int statusCode, String roomId) {
			// Every leave result stops the worker. After a failure the leave is retried while the
			// count is 0, 1 or 2, so three retries are made, and a fourth failure sets the count
			// back to 0. Status codes 7004 and 6004 skip only the debug message.
			mbThreadEnd = true;
			if (statusCode != 0) {
				if (statusCode != 7004
						&& statusCode != 6004)
					debugToast("roomLeft fail : " + statusCode);

				if (leftRoomTryCount < 3) {
					Games.RealTimeMultiplayer.leave(mGameHelper.getApiClient(),
							roomUpdateListener, mRoomId);
					leftRoomTryCount++;
				} else
					leftRoomTryCount = 0;

				clearFlags();

			} else {
				debugToast("roomLeft success");
				toast(activity.getResources().getString(R.string.room_left));
				mPlaying = false;
			}
		}

		@Override
		public void onJoinedRoom(int statusCode, Room room) {
			// A failed join only closes the wait dialog. It does not stop the worker or re-enable
			// touch.
			if (statusCode != 0) {
				debugToast("roomJoin fail : " + statusCode);
				GooglePlayGameService.this.dissmissWaitDialog();
			} else {
				// save room ID so we can leave cleanly before the game starts.
				resetGameStatus();
				mRoomId = room.getRoomId();
				myMaplevel = JNIManager.Instance.java2cppGetMapLevel();
				mPlaying = false;
				debugToast("my level : " + myMaplevel);
				createUserLevel();

				if (_cancelWaiting) {
					mbThreadEnd = true;
					_cancelWaiting = false;
					Games.RealTimeMultiplayer.leave(mGameHelper.getApiClient(),
							GooglePlayGameService.this.roomUpdateListener,
							mRoomId);
				} else {
					mbThreadEnd = false;
					mThreadType = THREAD_MAPSELECT;
					workThread thread = new workThread();
					thread.start();
					Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(
							mGameHelper.getApiClient(), room, Integer.MAX_VALUE);
					activity.startActivityForResult(i, RC_WAIT_ROOM);
					GooglePlayGameService.this.dissmissWaitDialog();
					GooglePlayGameService.this.showWaitDialogCancelable();
				}
			}

		}

	};

	// listen listener of message
	RealTimeMessageReceivedListener realtimeMessageReceivedListener = new RealTimeMessageReceivedListener() {
		@Override
		public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
			JNIManager.Instance.java2cpp(JNIType.PING);
			byte[] b = realTimeMessage.getMessageData();
			if (b == null || b.length == 0)
				return;
			log("RealTimeMessageReceived : b0 - " + b[0]);
			// Position message of 4 bytes: type, x, y and v, each one signed byte as written by
			// sendMyPosition.
			if (b[0] == JNIType.SEND_POSITION.ordinal()) {
				if (b.length < 4)
					return;
				JNIManager.Instance.java2cppReceive(
						JNIType.RECEIVE_POSITION, b[1], b[2], b[3]);
			} else if (b[0] == JNIType.SEND_FINISH.ordinal()) {
				// The peer finished first. The handshake is reset so the next round starts from
				// the sentinels.
				resetGameStatus();
				JNIManager.Instance.java2cpp(JNIType.RECEIVE_ENEMY_FINISH);
			} else if (b[0] == JNIType.SEND_MAP_LEVEL_DATA.ordinal()) {
				log("map level data received");
				if (b.length < 7)
					return;
				// Bytes 1 to 4 are the peer's random user level.
				System.arraycopy(b, 1, enemyUserlevel, 0, 4);
				// Bytes 5 and 6 are the quotient and the remainder of the map level divided by
				// 127. For level 300 the sender writes 2 and 46, and 2 * 127 + 46 rebuilds 300.
				enemyMaplevel = b[5] * 127 + b[6];
				try {
					// A 7-byte message has no byte 7. The array index throws an
					// IndexOutOfBoundsException subclass, and the catch falls back to the normal
					// mode.
					_multiMode_enemy = b[7];
				} catch (IndexOutOfBoundsException e) {
					Log.d(TAG,
							"Enemy is low version, have not multi mode data");
					_multiMode_enemy = MULTI_NORMAL;
				}
				isReceiveMaplevel = true;
			} else if (b[0] == JNIType.SEND_LEFT_SIGNAL.ordinal()) {
				resetGameStatus();
				JNIManager.Instance.java2cpp(JNIType.RECEIVE_ENEMY_LEFT);
			} else if (b[0] == JNIType.SEND_REMATCH_SIGNAL.ordinal()) {
				// Records the peer's rematch and switches the worker to rematch mode. The worker
				// acts only after our own sendRematch has also set its flag.
				isReceivedRematch = true;
				mThreadType = THREAD_REMATCH;
			} else if (b[0] == JNIType.SEND_GIVEUP_SIGNAL.ordinal()) {
				resetGameStatus();
				JNIManager.Instance.java2cpp(JNIType.RECEIVE_GIVEUP_SIGNAL);
			} else if (b[0] == JNIType.SEND_WIN_COUNT.ordinal()) {
				// Type byte plus a 4-byte big-endian int, as written by sendWinCount.
				if (b.length < 5)
					return;
				byte[] data = new byte[4];

				for (int i = 0; i < data.length; i++) {
					data[i] = b[i + 1];
				}

				int winCount = byteArray2int(data);
				JNIManager.Instance.java2cppInt(JNIType.RECEIVE_WIN_COUNT,
						winCount);
				return;
			} else if (b[0] == JNIType.SEND_LOSE_COUNT.ordinal()) {
				if (b.length < 5)
					return;
				byte[] data = new byte[4];

				for (int i = 0; i < data.length; i++) {
					data[i] = b[i + 1];
				}

				int loseCount = byteArray2int(data);
				JNIManager.Instance.java2cppInt(JNIType.RECEIVE_LOSE_COUNT,
						loseCount);
				return;
			} else if (b[0] == JNIType.MY_COUNTRY.ordinal()) {

				// Only the two bytes after the type byte become the string, so the peer's country
				// text is cut to its first two bytes.
				if (b.length < 3)
					return;

				byte[] enemyCountryByte = new byte[2];
				for (int i = 0; i < enemyCountryByte.length; i++) {
					enemyCountryByte[i] = b[i + 1];
				}

				String enemyCountry = new String(enemyCountryByte);
				JNIManager.Instance.java2cppString(JNIType.ENEMY_COUNTRY,
						enemyCountry);
				Log.d(TAG, "enemy country : " + enemyCountry);
				return;
			}

		}

	};

	// listen listener of room status
	RoomStatusUpdateListener roomStatusUpdateListener = new RoomStatusUpdateListener() {
		boolean m_playing = false;
		final int MIN_PLAYERS = 2;

		// Counts every participant connected to the room, this player included, so a two-player
		// room meets MIN_PLAYERS once both are connected.
		boolean shouldStartGame(Room room) {
			int connectedPlayers = 0;
			for (Participant p : room.getParticipants()) {
				if (p.isConnectedToRoom())
					++connectedPlayers;
			}
			return (connectedPlayers >= MIN_PLAYERS);
		}

		// game-specific cancellation logic; currently never cancels
		boolean shouldCancelGame(Room room) {
			return false;
		}

		@Override
		public void onRoomConnecting(Room room) {

		}

		@Override
		public void onRoomAutoMatching(Room room) {

		}

		@Override
		public void onPeersDisconnected(Room room, List<String> participants) {
			// Native code is told the enemy left whenever any peer disconnects. The leave branch
			// runs only if shouldCancelGame returns true.
			JNIManager.Instance.java2cpp(JNIType.RECEIVE_ENEMY_LEFT);
			if (!m_playing && shouldCancelGame(room)) {
				// potentially cancel game.
				Games.RealTimeMultiplayer.leave(mGameHelper.getApiClient(),
						roomUpdateListener, mRoomId);
				clearFlags();
			}
		}

		@Override
		public void onPeersConnected(Room room, List<String> participants) {
			// The ids must be stored before the sends below, because sendMapInfo loops over
			// mParticipantIds. Map info is reliable, while win count, lose count and country are
			// sent unreliably to all others.
			mParticipantIds = participants;
			sendMapInfo();
			sendWinCount();
			sendLoseCount();
			sendMyCountry();
			if (m_playing)// add new player during game
				debugToast("add new player : onPrresConnected");
			else// user is in waiting room
			if (shouldStartGame(room)) // start game
				debugToast("start game onPeersConnected");
		}

		@Override
		public void onPeerLeft(Room room, List<String> participants) {
			// Stops the worker and reports the departure to native code and to the user.
			mbThreadEnd = true;
			if (!m_playing) {
				shouldCancelGame(room);
			}

			toast(activity.getResources().getString(R.string.enemy_left_room));
			JNIManager.Instance.java2cpp(JNIType.RECEIVE_ENEMY_LEFT);
		}

		@Override
		public void onPeerInvitedToRoom(Room room, List<String> participants) {

		}

		@Override
		public void onPeerJoined(Room room, List<String> participantIds) {
			// Only the first id in the list is used as the enemy's name, which fits a two-player
			// room.
			String name = room.getParticipant(participantIds.get(0)).getDisplayName();
			JNIManager.Instance.java2cppString(JNIType.ENEMY_NAME, name);
		}

		@Override
		public void onPeerDeclined(Room room, List<String> participants) {
			if (!m_playing) {
				if (shouldCancelGame(room)) {
					Games.RealTimeMultiplayer.leave(mGameHelper.getApiClient(),
							roomUpdateListener, mRoomId);
					clearFlags();
				}
			}
			debugToast("onPeerdeclined");

		}

		@Override
		public void onP2PDisconnected(String participantId) {

		}

		@Override
		public void onP2PConnected(String participantId) {

		}

		@Override
		public void onDisconnectedFromRoom(Room room) {
			// Losing the room connection stops the worker and leaves the room with the stored id.
			mbThreadEnd = true;
			Games.RealTimeMultiplayer.leave(mGameHelper.getApiClient(),
					roomUpdateListener, mRoomId);
			clearFlags();

			debugToast("disconnected from room");

			toast(activity.getResources().getString(R.string.room_disconnect));
		}

		@Override
		public void onConnectedToRoom(Room room) {

		}

	};

	/**
	 * nextInt(127) gives 0 to 126, so a rolled byte never equals the 127 sentinel set by
	 * resetGameStatus.
	 */
	private void createUserLevel() {
		Random rnd = new Random();
		myUserlevel[0] = (byte) rnd.nextInt(127);
		myUserlevel[1] = (byte) rnd.nextInt(127);
		myUserlevel[2] = (byte) rnd.nextInt(127);
		myUserlevel[3] = (byte) rnd.nextInt(127);

	}

	public void showAchievements() {
		activity.startActivityForResult(
				Games.Achievements.getAchievementsIntent(mGameHelper
						.getApiClient()), RC_ACHIVEMENT);
	}

	/**
	 * Maps each achievement JNIType to its id string in resources and unlocks it at once. The
	 * result callback sends the same JNIType back to native code. data is used only by the
	 * 1000-win case. Does nothing unless the helper exists and the client is connected.
	 */
	public void sendAchievement(JNIType type, final int data) {
		if (mGameHelper != null) {

			if (checkApiClient()) {

				switch (type) {
				case ACHIEVEMENT_1STAGE:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources().getString(
											R.string.achievement_1st_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											// Status 3003 and status 0 both report the same type
											// to native code, so native code hears of the unlock
											// in either case.
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_1STAGE);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_1STAGE);
										}
									});
					break;
				case ACHIEVEMENT_3STAGE:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_3rd_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_3STAGE);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_3STAGE);
										}
									});
					break;
				case ACHIEVEMENT_5STAGE:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_5th_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_5STAGE);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_5STAGE);
										}
									});
					break;
				case ACHIEVEMENT_10STAGE:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_10th_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_10STAGE);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_10STAGE);

										}
									});

					break;
				case ACHIEVEMENT_30STAGE:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_30th_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_30STAGE);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_30STAGE);
										}
									});
					break;
				case ACHIEVEMENT_50STAGE:
					Games.Achievements
							.unlockImmediate(

									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_50th_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_50STAGE);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_50STAGE);

										}
									});
					break;
				case ACHIEVEMENT_100STAGE:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_100th_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_100STAGE);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_100STAGE);

										}
									});
					break;
				case ACHIEVEMENT_300STAGE:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_300th_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_300STAGE);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_300STAGE);

										}
									});
					break;
				case ACHIEVEMENT_500STAGE:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_500th_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_500STAGE);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_500STAGE);

										}
									});
					break;
				case ACHIEVEMENT_1000STAGE:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_all_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_1000STAGE);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_1000STAGE);
										}
									});
					break;
				case ACHIEVEMENT_10STAR:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_10_star_get))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_10STAR);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_10STAR);
										}
									});
					break;

				case ACHIEVEMENT_100STAR:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_100_star_get))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_100STAR);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_100STAR);
										}
									});
					break;

				case ACHIEVEMENT_300STAR:

					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_300_star_get))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_300STAR);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_300STAR);
										}
									});
					break;

				case ACHIEVEMENT_500STAR:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_500_star_get))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_500STAR);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_500STAR);
										}
									});
					break;

				case ACHIEVEMENT_1000STAR:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_1000_star_get))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_1000STAR);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_1000STAR);
										}
									});
					break;

				case ACHIEVEMENT_2000STAR:

					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_2000_star_get))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_2000STAR);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_2000STAR);
										}
									});

					break;

				case ACHIEVEMENT_3000STAR:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_all_star_get))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_3000STAR);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_3000STAR);
										}
									});
					break;

				case ACHIEVEMENT_MULTI_1WIN:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources().getString(
											R.string.achievement_1st_win))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_MULTI_1WIN);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_MULTI_1WIN);
										}
									});
					break;
				case ACHIEVEMENT_MULTI_3WIN:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources().getString(
											R.string.achievement_3rd_win))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_MULTI_3WIN);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_MULTI_3WIN);
										}
									});
					break;

				case ACHIEVEMENT_MULTI_10WIN:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources().getString(
											R.string.achievement_10th_win))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_MULTI_10WIN);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_MULTI_10WIN);
										}
									});
					break;

				case ACHIEVEMENT_MULTI_100WIN:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources().getString(
											R.string.achievement_100th_win))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_MULTI_100WIN);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_MULTI_100WIN);
										}
									});
					break;

				case ACHIEVEMENT_MULTI_1000WIN:
					// The 1000-win achievement is incremental. Its steps are set to data, and only
					// status 3003 is reported back. The same data is also submitted as the
					// multiplayer ranking score.
					Games.Achievements
							.setStepsImmediate(
									mGameHelper.getApiClient(),
									activity.getResources().getString(
											R.string.achievement_1000th_win),
									data)
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {

											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_MULTI_1000WIN);
											}

										}
									});

					Games.Leaderboards
							.submitScore(
									mGameHelper.getApiClient(),
									activity.getResources().getString(
											R.string.leaderboard_multi_ranking),
									data);
					break;

				case ACHIEVEMENT_DARK_STAGE2:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_dark_mode_2nd_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_DARK_STAGE2);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_DARK_STAGE2);
										}
									});
					break;

				case ACHIEVEMENT_DARK_STAGE100:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_dark_mode_100th_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_DARK_STAGE100);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_DARK_STAGE100);

										}
									});
					break;

				case ACHIEVEMENT_DARK_STAGE300:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_dark_mode_300th_stage_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance
														.java2cpp(JNIType.ACHIEVEMENT_DARK_STAGE300);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_DARK_STAGE300);

										}
									});
					break;
				case ACHIEVEMENT_DARK_PERFECT1:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_dark_1st_perfect_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_DARK_PERFECT1);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance.java2cpp(JNIType.ACHIEVEMENT_DARK_PERFECT1);

										}
									});
					break;
				case ACHIEVEMENT_DARK_PERFECT100:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_dark_100th_perfect_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance
														.java2cpp(JNIType.ACHIEVEMENT_DARK_PERFECT100);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance
														.java2cpp(JNIType.ACHIEVEMENT_DARK_PERFECT100);

										}
									});
					break;
				case ACHIEVEMENT_DARK_PERFECT300:
					Games.Achievements
							.unlockImmediate(
									mGameHelper.getApiClient(),
									activity.getResources()
											.getString(
													R.string.achievement_dark_300th_perfect_clear))
							.setResultCallback(
									new ResultCallback<UpdateAchievementResult>() {

										@Override
										public void onResult(
												UpdateAchievementResult result) {
											if (result.getStatus()
													.getStatusCode() == 3003) {
												JNIManager.Instance
														.java2cpp(JNIType.ACHIEVEMENT_DARK_PERFECT300);
											}
											if (result.getStatus()
													.getStatusCode() == 0)
												JNIManager.Instance
														.java2cpp(JNIType.ACHIEVEMENT_DARK_PERFECT300);

										}
									});
					break;

				// A type with no case is only logged, and nothing is sent.
				default:
					Log.e(TAG,
							"can not find JNIType, send Achievement error");
					break;
				}

			}
		}
	}

	/**
	 * Submits data as the time attack leaderboard score, but only while the client is connected.
	 */
	public void sendTimeAttackData(int data) {
		if (checkApiClient())
			Games.Leaderboards
					.submitScore(
							mGameHelper.getApiClient(),
							activity.getResources().getString(
									R.string.leaderboard_time_attack), data);
	}

	public void sendDarkModeTotalPointData(int data) {
		if (checkApiClient())
			Games.Leaderboards.submitScore(
					mGameHelper.getApiClient(),
					activity.getResources().getString(
							R.string.leaderboard_darkmode_ranking), data);
	}

	public void showLeaderboards() {
		activity.startActivityForResult(
				Games.Leaderboards.getAllLeaderboardsIntent(mGameHelper
						.getApiClient()), RC_LEADERBOARD);
	}

	/**
	 * Clears the previous round, then creates a room with automatch criteria for exactly one
	 * opponent, with an exclusive bitmask of 0. The dialog and the room callbacks take over from
	 * here.
	 */
	public void startQuickGame() {
		if (checkApiClient()) {
			resetGameStatus();
			// automatch criteria to invite 1 random automatch opponent.
			Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);

			// build the room config:
			RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
			roomConfigBuilder.setAutoMatchCriteria(am);
			RoomConfig roomConfig = roomConfigBuilder.build();

			if (!_cancelWaiting) {
				// create room:
				Games.RealTimeMultiplayer.create(mGameHelper.getApiClient(),
						roomConfig);

				showWaitDialog();
				addFlag();
			}
		}
	}

	/**
	 * Types other than the two mode types leave _multiMode unchanged. The value goes out in the
	 * next sendMapInfo.
	 */
	public void setMultiMode(JNIType type) {
		if (type == JNIType.MULTI_DARKMODE) {
			_multiMode = MULTI_DARK;
		} else if (type == JNIType.MULTI_NORMAL) {
			_multiMode = MULTI_NORMAL;
		}
	}

	public void invitePlayer() {
		if (checkApiClient()) {
			// The opponent picker allows exactly one player, both minimum and maximum. The result
			// arrives in the RC_SELECT_PLAYERS branch.
			Intent it = Games.RealTimeMultiplayer.getSelectOpponentsIntent(
					mGameHelper.getApiClient(), 1, 1);

			activity.startActivityForResult(it, RC_SELECT_PLAYERS);
		}
	}

	public void inviteBox() {
		if (checkApiClient()) {
			Intent it = Games.Invitations
					.getInvitationInboxIntent(mGameHelper.getApiClient());
			activity.startActivityForResult(it, RC_INVITE_INBOX);
		}
	}

	/**
	 * Every create and join path uses this builder, so room, message and status events always
	 * reach the three listeners in this class.
	 */
	private RoomConfig.Builder makeBasicRoomConfigBuilder() {
		return RoomConfig.builder(roomUpdateListener)
				.setMessageReceivedListener(realtimeMessageReceivedListener)
				.setRoomStatusUpdateListener(roomStatusUpdateListener);
	}

	private void clearFlags() {
	}

	private void debugToast(String s) {
	}

	private void levelDebugToast(String s) {
	}

	private void log(String s) {
		Log.d(TAG, s);
	}

	/**
	 * Sends 4 bytes unreliably to all other players. Each int is cut to its low 8 bits, so x = 300
	 * goes out as 44. checkNetwork only warns native code and does not stop the send.
	 */
	public void sendMyPosition(int x, int y, int v) {
		if (mGameHelper != null) {
			if (checkApiClient()) {
				checkNetwork();
				byte b[] = new byte[4];
				b[0] = (byte) JNIType.SEND_POSITION.ordinal();
				b[1] = (byte) x;
				b[2] = (byte) y;
				b[3] = (byte) v;
				Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(
						mGameHelper.getApiClient(), b, mRoomId);
			}
		}
	}

	/**
	 * Sends the left signal reliably to each peer. The room is actually left in
	 * reliableMessageCallbackSendLeave once a send succeeds. This needs mParticipantIds to be set.
	 */
	public void gameleave() {

		if (mGameHelper != null) {
			if (checkApiClient()) {

				byte[] data = new byte[1];
				data[0] = (byte) JNIType.SEND_LEFT_SIGNAL.ordinal();
				for (String participant : mParticipantIds) {
					Games.RealTimeMultiplayer.sendReliableMessage(
							mGameHelper.getApiClient(),
							reliableMessageCallbackSendLeave, data, mRoomId,
							participant);
				}
				clearFlags();
				return;
			}
		}

	}

	/**
	 * Resets the handshake before notifying peers, so this side is ready for a new round. A 7001
	 * result sends to every peer again through reliableCallbackFinishGame.
	 */
	public void sendFinish() {
		if (mGameHelper != null) {
			if (checkApiClient()) {

				byte[] data = new byte[1];
				data[0] = (byte) JNIType.SEND_FINISH.ordinal();

				resetGameStatus();
				for (String participant : mParticipantIds) {

					Games.RealTimeMultiplayer.sendReliableMessage(
							mGameHelper.getApiClient(),
							reliableCallbackFinishGame, data, mRoomId,
							participant);
				}
			}
		}
	}

	RealTimeMultiplayer.ReliableMessageSentCallback reliableMessageCallbackMapLevel = new RealTimeMultiplayer.ReliableMessageSentCallback() {

		@Override
		public void onRealTimeMessageSent(int statusCode, int tokenId,
				String recipientParticipantId) {
			log("mapLevelData callback : " + statusCode);
			switch (statusCode) {
			case 0:
				isSendMaplevel = true;
				break;

			case 7004:

				break;
			default:
				sendMapInfo();
				break;
			}
		}
	};

	/**
	 * Status 0 leaves the room, once per successful recipient. Status 7001 runs gameleave again,
	 * which sends to every peer anew. Other statuses are ignored.
	 */
	RealTimeMultiplayer.ReliableMessageSentCallback reliableMessageCallbackSendLeave = new RealTimeMultiplayer.ReliableMessageSentCallback() {

		@Override
		public void onRealTimeMessageSent(int statusCode, int tokenId,
				String recipientParticipantId) {
			switch (statusCode) {
			case 0:

				Games.RealTimeMultiplayer.leave(mGameHelper.getApiClient(),
						roomUpdateListener, mRoomId);
				break;

			case 7001:
				gameleave();
				break;

			default:
				break;
			}
		}
	};

	RealTimeMultiplayer.ReliableMessageSentCallback reliableMessageCallbackSendRematch = new RealTimeMultiplayer.ReliableMessageSentCallback() {

		@Override
		public void onRealTimeMessageSent(int statusCode, int tokenId,
				String recipientParticipantId) {
			log("rematch signal callback : " + statusCode);
			switch (statusCode) {
			case 0:
				isSendRematch = true;
				break;

			case 7004:

				break;
			default:
				sendRematch();
				break;
			}
		}
	};

	/**
	 * Only status 7001 resends, and it resends to every peer. Because sendGiveUp resets the game
	 * status first, each retry resets it again.
	 */
	RealTimeMultiplayer.ReliableMessageSentCallback reliableMessageCallbackSendGiveup = new RealTimeMultiplayer.ReliableMessageSentCallback() {

		@Override
		public void onRealTimeMessageSent(int statusCode, int tokenId,
				String recipientParticipantId) {
			switch (statusCode) {
			case 7001:
				sendGiveUp();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Only status 7001 resends the finish message, through sendFinish, to every peer.
	 */
	RealTimeMultiplayer.ReliableMessageSentCallback reliableCallbackFinishGame = new RealTimeMultiplayer.ReliableMessageSentCallback() {

		@Override
		public void onRealTimeMessageSent(int statusCode, int tokenId,
				String recipientParticipantId) {
			switch (statusCode) {
			case 7001:
				sendFinish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Builds the 8-byte map info: type, four user level bytes, the map level split by 127, then
	 * the mode byte. It goes reliably to each peer with no callback. isSendMaplevel is set once
	 * the sends are queued, and the worker returns to map select mode.
	 */
	public void sendMapInfo() {
		if (checkApiClient()) {
			log("send map Info");
			int capacity = 8;
			byte[] data = new byte[capacity];
			data[0] = (byte) JNIType.SEND_MAP_LEVEL_DATA.ordinal();
			data[1] = myUserlevel[0];
			data[2] = myUserlevel[1];
			data[3] = myUserlevel[2];
			data[4] = myUserlevel[3];
			// Example: myMaplevel 300 gives byte 5 = 2 and byte 6 = 46, which the receiver joins
			// as 2 * 127 + 46.
			data[5] = (byte) (myMaplevel / 127);
			data[6] = (byte) (myMaplevel % 127);
			data[7] = (byte) _multiMode;
			levelDebugToast("my map level : " + myMaplevel);

			for (String participant : mParticipantIds) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						mGameHelper.getApiClient(), null, data,
						mRoomId, participant);
			}
			isSendMaplevel = true;
			mThreadType = THREAD_MAPSELECT;
		}
	}

	/**
	 * Runs once both map infos have been exchanged. The user level comparison decides who keeps
	 * their map, native code is told where to start, and the worker switches to pinging.
	 */
	private synchronized void checkGameStart() {
		if (mPlaying)
			log("checkGameStart, return maplying : " + mPlaying);
		else {
			levelDebugToast("E : " + enemyUserlevel[0] + ","
					+ enemyUserlevel[1] + "," + enemyUserlevel[2] + ","
					+ enemyUserlevel[3] + " : " + enemyMaplevel);
			levelDebugToast("M : " + myUserlevel[0] + "," + myUserlevel[1]
					+ "," + myUserlevel[2] + "," + myUserlevel[3] + " : "
					+ myMaplevel);

			int result = checkUserLevel();
			boolean isStartFinished = false;
			// Both sides run the same comparison with the roles swapped, so one side keeps its own
			// map and starts at the start line. The other takes that map and starts at the finish
			// line, and both play the same level.
			if (result > 0) {
				isStartFinished = false;
			} else if (result < 0) {
				isStartFinished = true;
				myMaplevel = enemyMaplevel;
			} else {
				// tie: roll new user levels and exchange again
				isReceiveMaplevel = false;
				isSendMaplevel = false;
				createUserLevel();
				sendMapInfo();
				return;
			}

			if (isStartFinished) {
				log("start finish line");
				JNIManager.Instance.java2cpp(JNIType.START_AT_FINISH);
			} else {
				log("start start line");
				JNIManager.Instance.java2cpp(JNIType.START_AT_START);
			}
			// Dark mode is sent only when both sides picked it. Otherwise native code keeps its
			// default.
			if (_multiMode == MULTI_DARK && _multiMode_enemy == MULTI_DARK)
				JNIManager.Instance.java2cpp(JNIType.MULTI_DARKMODE);

			debugToast("real game start : " + myMaplevel);
			mPlaying = true;
			Log.d(TAG, "send game start jni message");
			JNIManager.Instance
					.java2cppInt(JNIType.GAMESTART, myMaplevel);
			// The flags are cleared along with the switch to game mode, so a later exchange has to
			// set them again.
			mThreadType = THREAD_GAME_ING;
			isReceiveMaplevel = false;
			isSendMaplevel = false;
		}
	}

	/**
	 * Compares the four bytes in order, and the first unequal byte decides. For example, mine
	 * {5,9,0,0} against the enemy's {5,3,7,7} returns 1 at byte 1. It returns 0 only if all four
	 * bytes match.
	 */
	private int checkUserLevel() {
		if (myUserlevel[0] > enemyUserlevel[0])
			return 1;
		else if (myUserlevel[0] < enemyUserlevel[0])
			return -1;
		else if (myUserlevel[1] > enemyUserlevel[1])
			return 1;
		else if (myUserlevel[1] < enemyUserlevel[1])
			return -1;
		else if (myUserlevel[2] > enemyUserlevel[2])
			return 1;
		else if (myUserlevel[2] < enemyUserlevel[2])
			return -1;
		else if (myUserlevel[3] > enemyUserlevel[3])
			return 1;
		else if (myUserlevel[3] < enemyUserlevel[3])
			return -1;

		return 0;
	}

	/**
	 * Polling loop for one room session, run every 100 ms until mbThreadEnd is set or a newer worker
	 * starts. In map select it starts the game once both map infos have been exchanged. In rematch
	 * it re-sends map info once both rematch signals are seen. In game it sends a ping roughly
	 * every 11 ticks, about 1.1 s. Any other thread type ends the loop.
	 */
	class workThread extends Thread {
		/**
		 * nCnt counts ticks in game mode. The pre-increment test fires on tick 11, and the counter
		 * then starts again from 0.
		 */
		final int MAX_PING = 10;

		int nCnt = 0;

		/**
		 * Registering itself as the newest worker makes any older worker fail its loop test at its
		 * next tick.
		 */
		workThread() {
			mWorkThread = this;
		}

		@Override
		public void run() {

			// The UI thread and the message listener also write these flags and mbThreadEnd, so
			// the loop sees their changes on a later tick.
			while (!mbThreadEnd && mWorkThread == this) {
				try {
					Thread.sleep(100);
					if (mThreadType == THREAD_MAPSELECT) {
						if (isSendMaplevel && isReceiveMaplevel) {
							Log.d(TAG, "in the thread");
							checkGameStart();
						}
					} else if (mThreadType == THREAD_REMATCH) {
						// Once both rematch flags are set, this reads a fresh map level and rolls
						// new user levels. sendMapInfo switches the mode back to map select, so
						// this branch runs once per rematch.
						if (isReceivedRematch && isSendRematch) {
							myMaplevel = JNIManager.Instance
									.java2cppGetMapLevel();
							createUserLevel();
							sendMapInfo();
						}
					} else if (mThreadType == THREAD_GAME_ING) {
						if (++nCnt > MAX_PING) {
							nCnt = 0;
							sendPing();
						}
					} else {
						// Any mode other than these three, THREAD_NONE included, ends the loop and
						// resets the mode.
						mThreadType = THREAD_NONE;
						mbThreadEnd = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mbThreadEnd = true;
				}
			}
		}
	};

	/**
	 * The null check runs on the caller's thread and the dialog is created on the UI thread. The
	 * dialog cannot be cancelled, so the user waits until it is dismissed.
	 */
	private void showWaitDialog() {
		if (waitDialog == null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					waitDialog = ProgressDialog.show(activity, "",
							activity.getResources()
									.getString(R.string.please_wait), true);
				}
			});
		}
	}

	/**
	 * Same dialog, but it can be cancelled. Cancelling leaves the room only if the client is
	 * connected, no game is running and the map exchange is not finished. A cancel after both
	 * flags are set leaves the room as it is.
	 */
	private void showWaitDialogCancelable() {
		if (waitDialog == null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d(TAG, "show wait dialog cancelable");
					waitDialog = ProgressDialog.show(activity, "",
							activity.getResources()
									.getString(R.string.please_wait), true);
					waitDialog.setCancelable(true);
					waitDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									if (checkApiClient()) {

										Log.d(TAG, "dialog is canceled");
										if ((!isSendMaplevel || !isReceiveMaplevel) && !mPlaying) {
											Log.d(TAG, "cancel start game");
											resetGameStatus();
											mThreadType = THREAD_NONE;
											Games.RealTimeMultiplayer
													.leave(mGameHelper
															.getApiClient(),
															roomUpdateListener,
															mRoomId);
										}
									}
								}
							});
				}

			});
		}
	}

	/**
	 * Both the check and the clearing run on the UI thread. waitDialog is set to null even if it
	 * was not showing, so the next show call builds a new dialog.
	 */
	public void dissmissWaitDialog() {
		if (waitDialog != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Log.d(TAG, "dismiss dialog");
							if (waitDialog != null && waitDialog.isShowing()) {
								waitDialog.dismiss();
							}

							waitDialog = null;
						}
					});
				}
			});
		}
	}

	/**
	 * Closes the waiting room activity started with RC_WAIT_ROOM. Its cancel result then goes
	 * through onActivityResult.
	 */
	public void onBackPressed() {
		activity.finishActivity(RC_WAIT_ROOM);
		return;
	}

	/**
	 * Sends the rematch signal reliably to each peer without a callback. Our own flag is set right
	 * away, and the worker waits for the peer's signal. This needs mParticipantIds.
	 */
	public void sendRematch() {
		if (checkApiClient()) {
			log("send rematch");
			byte[] data = new byte[1];
			data[0] = (byte) JNIType.SEND_REMATCH_SIGNAL.ordinal();

			for (String participantId : mParticipantIds) {
				Games.RealTimeMultiplayer
						.sendReliableMessage(
								mGameHelper.getApiClient(),
								null,
								data, mRoomId, participantId);
			}
			isSendRematch = true;
			mThreadType = THREAD_REMATCH;
		}
	}

	/**
	 * Shows the message on the UI thread, so callbacks and the worker can call this from any
	 * thread.
	 */
	public void toast(final String s) {
		activity.runOnUiThread(new Runnable() {

			public void run() {
				Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Returns every handshake flag and level to its sentinel. Call this before a new room or round
	 * so stale peer data cannot start a game. Integer.MAX_VALUE marks a map level as not yet known.
	 */
	private void resetGameStatus() {
		_cancelWaiting = false;
		isReceivedRematch = false;
		isSendRematch = false;
		isReceiveMaplevel = false;
		isSendMaplevel = false;
		mPlaying = false;
		myMaplevel = Integer.MAX_VALUE;
		enemyMaplevel = Integer.MAX_VALUE;
		// 127 lies outside the 0 to 126 range that createUserLevel rolls, so a sentinel byte is
		// never taken for a rolled one.
		for (int i = 0; i < 4; i++) {
			myUserlevel[i] = 0x7f;
			enemyUserlevel[i] = 0x7f;
		}
	}

	/**
	 * Resets the local handshake and then notifies each peer reliably. The peer resets as well
	 * when the message arrives.
	 */
	public void sendGiveUp() {
		if (checkApiClient()) {
			byte[] data = new byte[1];
			data[0] = (byte) JNIType.SEND_GIVEUP_SIGNAL.ordinal();
			resetGameStatus();
			for (String participant : mParticipantIds) {

				Games.RealTimeMultiplayer.sendReliableMessage(
						mGameHelper.getApiClient(),
						reliableMessageCallbackSendGiveup, data, mRoomId,
						participant);
			}
		}
	}

	private void addFlag() {
	}

	////////////////////////////////////
	///////// CLOUD SAVE ///////////////
	///////////////////////////////////
	private int byteArray2int(byte[] data) {
		// Expects exactly 4 bytes. More bytes would overflow the buffer, and fewer would leave
		// getInt without enough bytes after the flip.
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.put(data);
		buffer.flip();// need flip

		// Reads the four bytes big-endian, so {0,0,1,2} gives 258.
		return buffer.getInt();
	}

	private byte[] int2byteArray(int data) {
		// Returns the buffer's 4-byte backing array in big-endian order, so 258 becomes {0,0,1,2}.
		// byteArray2int reverses this.
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(data);
		return buffer.array();
	}

	/**
	 * A 5-byte message: type byte plus native code's win count from int2byteArray. It is sent
	 * unreliably to all others and decoded in the SEND_WIN_COUNT branch.
	 */
	private void sendWinCount() {
		if (checkApiClient()) {
			byte data[] = new byte[1 + 4];
			data[0] = (byte) JNIType.SEND_WIN_COUNT.ordinal();
			byte[] winCount = int2byteArray(JNIManager.Instance
					.java2cppGetWinCount());
			for (int i = 0; i < winCount.length; i++)
				data[i + 1] = winCount[i];

			Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(
					mGameHelper.getApiClient(), data, mRoomId);
		}
	}

	/**
	 * Same layout as sendWinCount, but it carries the lose count under SEND_LOSE_COUNT.
	 */
	private void sendLoseCount() {
		if (checkApiClient()) {
			byte data[] = new byte[1 + 4];
			data[0] = (byte) JNIType.SEND_LOSE_COUNT.ordinal();
			byte[] loseCount = int2byteArray(JNIManager.Instance
					.java2cppGetLoseCount());
			for (int i = 0; i < loseCount.length; i++)
				data[i + 1] = loseCount[i];

			Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(
					mGameHelper.getApiClient(), data, mRoomId);
		}
	}

	/**
	 * Packs win into bytes 0 to 3 and lose into bytes 4 to 7, both big-endian, and writes them to
	 * the CLOUD_WIN_LOSE slot. For example, win 3 and lose 1 give 0,0,0,3,0,0,0,1.
	 */
	public void saveCloud(int win, int lose) {

		byte[] winByte = int2byteArray(win);
		byte[] loseByte = int2byteArray(lose);

		byte[] data = new byte[8];
		for (int i = 0; i < winByte.length; i++) {

			data[i] = winByte[i];
			data[i + 4] = loseByte[i];
		}
		AppStateManager.update(mGameHelper.getApiClient(), CLOUD_WIN_LOSE, data);
	}

	/**
	 * Requests the slot only until a load has been handled. The result goes to loadCloudCallback.
	 */
	public void loadCloud() {
		if (!_AlreadyLoadedCloud)
			AppStateManager.load(mGameHelper.getApiClient(), CLOUD_WIN_LOSE)
					.setResultCallback(loadCloudCallback);
	}

	ResultCallback<StateResult> loadCloudCallback = new ResultCallback<StateResult>() {

		@Override
		public void onResult(StateResult result) {
			StateConflictResult conflict = result.getConflictResult();
			StateLoadedResult loaded = result.getLoadedResult();
			if (loaded != null)
				processStateLoaded(loaded);
			else if (conflict != null) {
				processStateConflict(conflict);
			}
		}
	};

	/**
	 * Status 0 reads win from bytes 0..3 and lose from bytes 4..7 and sends both to native code as
	 * CLOUD_RECEIVE. The local data must be at least
	 * 8 bytes, or indexing throws. Status 2 asks GameHelper to reconnect. Status 2002 marks
	 * loading done so loadCloud does not request again.
	 */
	private void processStateLoaded(StateLoadedResult result) {
		switch (result.getStatus().getStatusCode()) {
		case 0: {
			byte[] data = result.getLocalData();
			byte[] winData = new byte[4];
			byte[] loseData = new byte[4];
			for (int i = 0; i < winData.length; i++) {
				winData[i] = data[i];
				loseData[i] = data[i + 4];
			}
			int win = byteArray2int(winData);
			int lose = byteArray2int(loseData);
			JNIManager.Instance.java2cppInt2(JNIType.CLOUD_RECEIVE, win, lose);
			_AlreadyLoadedCloud = true;
			break;
		}
		case 2: {
			mGameHelper.reconnectClient();
			break;
		}
		case 2002: {
			_AlreadyLoadedCloud = true;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Keeps the local or server data whose first four bytes, the win count, hold the larger int.
	 * The kept data is written back whole, and the resolve result returns through
	 * loadCloudCallback, which may handle a further conflict the same way.
	 */
	private void processStateConflict(StateConflictResult result) {
		// Both sides are read with con_makeint, which builds the same big-endian int as
		// byteArray2int. The comparison is strict, so equal win counts keep the server copy. For
		// example, local 0,0,0,5 against server 0,0,0,5 keeps the server copy.
		byte[] serverData = result.getServerData();
		byte[] localData = result.getLocalData();
		int local = con_makeint(localData[0], localData[1], localData[2], localData[3]);
		int server = con_makeint(serverData[0], serverData[1], serverData[2], serverData[3]);
		byte[] resolved;
		if (local > server) {
			resolved = localData;
		} else
			resolved = serverData;

		AppStateManager.resolve(mGameHelper.getApiClient(),
				result.getStateKey(), result.getResolvedVersion(),
				resolved).setResultCallback(
				loadCloudCallback);

	}

	/**
	 * Sends the type byte and then the bytes of the country string from Maze, unreliably to all
	 * others. The receiver keeps only the first two bytes after the type.
	 */
	private void sendMyCountry() {
		if (checkApiClient()) {
			byte[] countryData = Maze.getCountry().getBytes();
			ByteBuffer bb = ByteBuffer.allocate(1 + countryData.length);
			bb.order(ByteOrder.BIG_ENDIAN);
			bb.put((byte) JNIType.MY_COUNTRY.ordinal());
			bb.put(countryData);
			byte[] data = bb.array();

			Games.RealTimeMultiplayer.sendUnreliableMessageToOthers(
					mGameHelper.getApiClient(), data, mRoomId);
		}
	}

	/**
	 * Does nothing during a match. Otherwise it resets the handshake and joins with the last
	 * stored invitation id, and the join result arrives in onJoinedRoom.
	 */
	public void inviteAccept() {
		if (!mPlaying) {
			resetGameStatus();
			RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
			roomConfigBuilder.setInvitationIdToAccept(_inviteID);
			Games.RealTimeMultiplayer.join(mGameHelper.getApiClient(),
					roomConfigBuilder.build());
			addFlag();
			showWaitDialog();
		}
	}

	/**
	 * Called by the worker about every 1.1 s in game mode. It warns native code if the network is
	 * down, then sends a one-byte ping reliably to each peer. The receiver's listener pings native
	 * code for each message it gets.
	 */
	public void sendPing() {
		if (checkApiClient()) {
			checkNetwork();
			byte[] data = new byte[1];
			data[0] = (byte) JNIType.PING.ordinal();
			for (String participant : mParticipantIds) {
				Games.RealTimeMultiplayer.sendReliableMessage(
						mGameHelper.getApiClient(), null, data,
						mRoomId, participant);
			}
		}
	}

	/**
	 * Needs setupGame to have run, because it dereferences mGameHelper without a check.
	 */
	private boolean checkApiClient() {
		return mGameHelper.getApiClient().isConnected();
	}

	/**
	 * Only warns the user and native code. Callers go on with their send either way.
	 */
	private void checkNetwork() {
		if (!checkNetworkState()) {
			toast(activity.getResources()
					.getString(R.string.network_disconnect));
			JNIManager.Instance.java2cpp(JNIType.NETWORK_DISCONNECT);
		}
	}

	/**
	 * With no active network, getActiveNetworkInfo returns null, and the catch turns that into
	 * false.
	 */
	public boolean checkNetworkState() {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) activity
					.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm != null && cm.getActiveNetworkInfo().isConnected())
				result = true;

		} catch (NullPointerException e) {
			// no active network
		}

		return result;
	}

	/**
	 * Masking each byte with 0xFF stops sign extension, so byte -1 adds 255 rather than all ones.
	 * For example, {0,0,1,2} gives 258, and a first byte of -1 gives a negative result.
	 */
	static final int con_makeint(byte b1, byte b2, byte b3, byte b4) {
		int i1 = b1 & 0x000000FF;
		int i2 = b2 & 0x000000FF;
		int i3 = b3 & 0x000000FF;
		int i4 = b4 & 0x000000FF;
		return ((i1 << 24) | (i2 << 16) | (i3 << 8) | i4);
	}

	/**
	 * Splits n into four big-endian bytes, the reverse of con_makeint. For example, 258 gives
	 * {0,0,1,2}.
	 */
	static final byte[] con_tobyte(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) ((n & 0xFF000000) >>> 24);
		b[1] = (byte) ((n & 0x00FF0000) >>> 16);
		b[2] = (byte) ((n & 0x0000FF00) >>> 8);
		b[3] = (byte) ((n & 0x000000FF));
		return b;
	}

}
