/*
 * Stand-in for Google Play services of the age this game calls, which no registry serves: a plain
 * in-memory replacement for the ads, sign-in and game server that lets the game's code run.
 */
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/** The player's cloud state, kept here per key. */
public final class AppStateManager {
	public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

	private static final Map<Integer, byte[]> states = new HashMap<>();

	public interface StateResult extends Result {
		StateConflictResult getConflictResult();

		StateLoadedResult getLoadedResult();
	}

	public interface StateConflictResult extends Result {
		int getStateKey();

		String getResolvedVersion();

		byte[] getLocalData();

		byte[] getServerData();
	}

	public interface StateLoadedResult extends Result {
		byte[] getLocalData();
	}

	/**
	 * The client is ignored and the bytes are copied into a static map in this process, so no
	 * connection is checked and nothing reaches a server, unlike Play services' cloud save.
	 */
	public static void update(GoogleApiClient client, int stateKey, byte[] data) {
		states.put(stateKey, data.clone());
	}

	public static PendingResult<StateResult> load(GoogleApiClient client, int stateKey) {
		final byte[] data = states.get(stateKey);
		final Status status = new Status(data == null ? STATUS_STATE_KEY_NOT_FOUND : 0);
		return new PendingResult<StateResult>(new Loaded(status, data == null ? null : data.clone()));
	}

	public static PendingResult<StateResult> resolve(GoogleApiClient client, int stateKey,
			String resolvedVersion, byte[] resolvedData) {
		update(client, stateKey, resolvedData);
		return load(client, stateKey);
	}

	private static final class Loaded implements StateResult, StateLoadedResult {
		private final Status status;
		private final byte[] data;

		Loaded(Status status, byte[] data) {
			this.status = status;
			this.data = data;
		}

		public Status getStatus() {
			return status;
		}

		public byte[] getLocalData() {
			return data;
		}

		public StateConflictResult getConflictResult() {
			return null;
		}

		public StateLoadedResult getLoadedResult() {
			return this;
		}
	}
}
