/*
 * Small working replacement for Google Analytics v3 for Android, which no registry serves: one
 * tracker per app that keeps the fields set on it; each hit sent is merged with them, logged and
 * kept in hits, as no analytics server can be reached.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EasyTracker {
	private static final String TAG = "GAV3";
	private static EasyTracker instance;

	private final Map<String, String> fields = new HashMap<>();
	public final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(fields);
		hit.putAll(params);
		hits.add(hit);
		Log.i(TAG, "hit: " + hit);
	}

	public void activityStart(Activity activity) {
		send(MapBuilder.createAppView().set("&cd", activity.getClass().getCanonicalName()).build());
	}

	public void activityStop(Activity activity) {
		send(MapBuilder.createAppView().set("&cd", activity.getClass().getCanonicalName()).build());
	}
}
