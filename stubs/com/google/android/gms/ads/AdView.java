/*
 * Stand-in for Google Play services of the age this game calls, which no registry serves: a plain
 * in-memory replacement for the ads, sign-in and game server that lets the game's code run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An ad view with nothing drawn in it; a load is answered by AdRequest. */
public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	public boolean paused;
	public boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * An unset size or unit id passes here; the SDK would throw.
	 */
	public void loadAd(AdRequest request) {
		request.answer(getContext(), adListener, () -> {
		});
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		destroyed = true;
	}
}
