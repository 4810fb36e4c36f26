/*
 * Stand-in for Google Play services of the age this game calls, which no registry serves: a plain
 * in-memory replacement for the ads, sign-in and game server that lets the game's code run.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Achievements unlocked, and steps set, per achievement id. */
public class Achievements {
	public interface UpdateAchievementResult extends Result {
	}

	public final Set<String> unlocked = ConcurrentHashMap.newKeySet();
	public final Map<String, Integer> steps = new ConcurrentHashMap<>();

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return Games.screen("VIEW_ACHIEVEMENTS");
	}

	public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
		unlocked.add(id);
		return done();
	}

	public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id,
			int numSteps) {
		// This overwrites even with fewer steps; the library keeps the higher count.
		steps.put(id, numSteps);
		return done();
	}

	private static PendingResult<UpdateAchievementResult> done() {
		final Status ok = new Status(0);
		return new PendingResult<UpdateAchievementResult>(() -> ok);
	}
}
