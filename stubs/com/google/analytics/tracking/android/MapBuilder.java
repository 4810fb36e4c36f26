/*
 * Small working replacement for Google Analytics v3 for Android, which no registry serves: it
 * builds hits as the library does; EasyTracker keeps and logs them, as no analytics server can be
 * reached.
 */
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private static final String[][] CAMPAIGN_FIELDS = {
			{ "utm_source", "&cs" }, { "utm_medium", "&cm" }, { "utm_campaign", "&cn" },
			{ "utm_term", "&ck" }, { "utm_content", "&cc" }, { "utm_id", "&ci" }, { "gclid", "&gclid" } };

	private final Map<String, String> map = new HashMap<>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public MapBuilder set(String paramName, String paramValue) {
		map.put(paramName, paramValue);
		return this;
	}

	public MapBuilder setAll(Map<String, String> params) {
		if (params != null)
			map.putAll(params);
		return this;
	}

	/** Sets the campaign fields from the utm_* (and gclid) parameters of a URL. */
	public MapBuilder setCampaignParamsFromUrl(String utmParams) {
		Uri uri = Uri.parse(utmParams);
		for (String[] field : CAMPAIGN_FIELDS) {
			String value = uri.getQueryParameter(field[0]);
			if (value != null)
				map.put(field[1], value);
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<>(map);
	}
}
