/*
 * Stand-in for Google Play services of the age this game calls, which no registry serves: a plain
 * in-memory replacement for the ads, sign-in and game server that lets the game's code run.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The last score submitted, per leaderboard id. */
public class Leaderboards {
	public final Map<String, Long> scores = new ConcurrentHashMap<>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return Games.screen("VIEW_LEADERBOARDS");
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		// Keeps the last score; Play Games keeps the best.
		scores.put(leaderboardId, score);
	}
}
