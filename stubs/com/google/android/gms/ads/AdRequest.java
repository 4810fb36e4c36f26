/*
 * Stand-in for Google Play services of the age this game calls, which no registry serves: a plain
 * in-memory replacement for the ads, sign-in and game server that lets the game's code run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	final Set<String> testDevices;

	private AdRequest(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	/**
	 * Answers a load later on the main thread, as the ad server does: loaded while the device has a
	 * connected network, else failed with a network error.
	 */
	void answer(Context context, final AdListener listener, final Runnable loaded) {
		NetworkInfo network = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Only connectivity decides; the SDK may still fail online, as with no fill.
		final boolean online = network != null && network.isConnected();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (online)
				loaded.run();
			if (listener == null)
				return;
			if (online)
				listener.onAdLoaded();
			else
				listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
		});
	}

	public static final class Builder {
		private final Set<String> testDevices = new LinkedHashSet<>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testDevices);
		}
	}
}
