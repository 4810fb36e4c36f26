/*
 * A fresh Maze is launched for every test, and Games-service calls are driven through the JNIType
 * messages native code would send. The tests then check the connection state, the
 * started-for-result screens and their request codes, the achievement ids and leaderboard scores
 * recorded by the Games classes, and the CLOUD_RECEIVE answers. The cloud tests show that saved
 * counts reach native code once after sign-in, and that a conflict is resolved before the answer
 * is sent.
 */
package com.evvolia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evvolia.playmaze.Maze;
import com.evvolia.utils.JNIManager.JNIType;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Sign-in, the game service's screens, achievements, leaderboards and cloud save (jobs 4-7, 12). */
@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {
	ActivityController<Maze> controller;
	Maze maze;
	NativeRecorder jni;

	@Before
	public void setUp() {
		controller = NativeRecorder.launch();
		maze = controller.get();
		jni = NativeRecorder.get();
	}

	@After
	public void tearDown() {
		NativeRecorder.finish(controller);
	}

	@Test
	public void signInConnectsRegistersInvitationsAndSignOutTellsNative() {
		jni.call(JNIType.GPLUS_LOGIN);
		assertTrue(jni.calls.contains("GPLUS_LOGIN_SUCCESS"));
		assertTrue(maze.mGameHelper.mGameHelper.getApiClient().isConnected());
		// Signing in must register the helper's own invitation listener, or arriving invitations
		// would never reach native code.
		assertSame(maze.mGameHelper.onInvitationReceivedListener, Games.Invitations.listener);

		jni.call(JNIType.GPLUS_LOGOUT);
		assertEquals("GPLUS_LOGOUT", jni.last());
		assertFalse(maze.mGameHelper.mGameHelper.getApiClient().isConnected());
	}

	@Test
	public void achievementsAndLeaderboardsScreensStartForResult() {
		jni.call(JNIType.ACHIEVEMENT);
		IntentForResult started = shadowOf(maze).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started.intent.getAction());
		// Achievements use request code 2 and leaderboards use 3; the multiplayer screens use 1, 4
		// and 5.
		assertEquals(2, started.requestCode);

		jni.call(JNIType.LEADERBOARDS);
		started = shadowOf(maze).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started.intent.getAction());
		assertEquals(3, started.requestCode);
	}

	@Test
	public void everyAchievementUnlocksItsOwnIdAndEchoesItsType() {
		jni.call(JNIType.GPLUS_LOGIN);
		Games.Achievements.unlocked.clear();
		Set<String> expected = new HashSet<>();
		int sent = 0;
		for (JNIType type : JNIType.values()) {
			// The prefix with an underscore skips the ACHIEVEMENT screen opener, and the 1000-win
			// achievement is left out because it takes a step count instead of a plain unlock.
			if (!type.name().startsWith("ACHIEVEMENT_") || type == JNIType.ACHIEVEMENT_MULTI_1000WIN)
				continue;
			jni.call(type);
			sent++;
			assertEquals(type.name(), jni.last());
		}
		for (java.lang.reflect.Field field : com.evvolia.playmaze.R.string.class.getFields()) {
			if (field.getName().startsWith("achievement_") && !field.getName().equals("achievement_1000th_win"))
				expected.add(field.getName());
		}
		// 27 is the number of plain achievement types; adding or removing one must change this
		// count and the string resources together.
		assertEquals(27, sent);
		// Unlocked ids are compared with the achievement_ string resource names, so every type has
		// to map to its own resource.
		assertEquals(expected, Games.Achievements.unlocked);

		// One value both sets the 1000-win achievement's steps and submits the multiplayer ranking
		// score, here 420 for each.
		jni.cpp2javaInteger(JNIType.ACHIEVEMENT_MULTI_1000WIN.ordinal(), 420);
		assertEquals(Integer.valueOf(420), Games.Achievements.steps.get("achievement_1000th_win"));
		assertEquals(Long.valueOf(420), Games.Leaderboards.scores.get("leaderboard_multi_ranking"));
	}

	@Test
	public void scoresGoToTheirBoardsOnlyWhenSignedIn() {
		// This call is made signed out, and the test expects nothing to reach the board.
		jni.cpp2javaInteger(JNIType.TIME_ATTACK.ordinal(), -7);
		assertNull(Games.Leaderboards.scores.get("leaderboard_time_attack"));

		jni.call(JNIType.GPLUS_LOGIN);
		jni.cpp2javaInteger(JNIType.TIME_ATTACK.ordinal(), 1234);
		jni.cpp2javaInteger(JNIType.LEADERBOARD_DARKMODE.ordinal(), 77);
		assertEquals(Long.valueOf(1234), Games.Leaderboards.scores.get("leaderboard_time_attack"));
		assertEquals(Long.valueOf(77), Games.Leaderboards.scores.get("leaderboard_darkmode_ranking"));
	}

	@Test
	public void cloudSaveComesBackOnSignInAndIsLoadedOnce() {
		// Saved before sign-in, so the counts come back to native code only when the sign-in
		// completes.
		jni.cpp2javaInteger2(JNIType.CLOUD_SAVE.ordinal(), 12, 5);
		jni.call(JNIType.GPLUS_LOGIN);
		assertTrue(jni.calls.contains("CLOUD_RECEIVE 12 5"));

		jni.cpp2javaInteger2(JNIType.CLOUD_SAVE.ordinal(), 13, 5);
		// A save after the first load is not delivered by CLOUD_LOAD, so saved data is sent back
		// only once.
		jni.call(JNIType.CLOUD_LOAD);
		assertFalse(jni.calls.contains("CLOUD_RECEIVE 13 5"));
	}

	@Test
	public void cloudLoadSendsTheSavedCounts() {
		// Without signing in, CLOUD_LOAD still answers with the counts just saved.
		jni.cpp2javaInteger2(JNIType.CLOUD_SAVE.ordinal(), 3, 40);
		jni.call(JNIType.CLOUD_LOAD);
		assertEquals("CLOUD_RECEIVE 3 40", jni.last());
	}

	@Test
	public void cloudConflictKeepsTheLargerWinCount() {
		jni.call(JNIType.GPLUS_LOGIN);
		final byte[] local = { 0, 0, 0, 9, 0, 0, 0, 1 };
		final byte[] server = { 0, 0, 0, 7, 0, 0, 0, 4 };
		// Calls the load callback directly with a result whose getConflictResult is not null, so
		// it takes the conflict path.
		maze.mGameHelper.loadCloudCallback.onResult(new AppStateManager.StateResult() {
			public Status getStatus() {
				return new Status(2000);
			}

			public AppStateManager.StateLoadedResult getLoadedResult() {
				return null;
			}

			public AppStateManager.StateConflictResult getConflictResult() {
				return new AppStateManager.StateConflictResult() {
					public Status getStatus() {
						return new Status(2000);
					}

					public int getStateKey() {
						return 1;
					}

					public String getResolvedVersion() {
						return "v1";
					}

					public byte[] getLocalData() {
						return local;
					}

					public byte[] getServerData() {
						return server;
					}
				};
			}
		});
		// The expected answer matches the local data, so the local copy is kept over the server's.
		assertEquals("CLOUD_RECEIVE 9 1", jni.last());
	}
}
