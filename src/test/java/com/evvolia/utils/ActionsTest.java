/*
 * Each test launches Maze and sends a JNIType through NativeRecorder as native code would. It then
 * reads back either the Intent the activity started, the dialogs shown, the analytics hits, the ad
 * views' visibility, or the last call Java made back into native code. The tables pair every store
 * variant with the exact address it must produce.
 */
package com.evvolia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.evvolia.playmaze.Maze;
import com.evvolia.utils.JNIManager.JNIType;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Facebook, shares, more games, analytics, ads and the answers to native (jobs 13-18). */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
	static final String GOOGLE = "https://play.google.com/store/apps/details?id=com.evvolia.playmaze";
	static final String FACEBOOK_PAGE = "https://www.facebook.com/examplegamepage";

	ActivityController<Maze> controller;
	Maze maze;
	NativeRecorder jni;

	void launch() {
		controller = NativeRecorder.launch();
		maze = controller.get();
		jni = NativeRecorder.get();
	}

	@After
	public void tearDown() {
		NativeRecorder.finish(controller);
	}

	Intent started() {
		// Pops the oldest started Intent not yet read, so each loop pass sees the Intent from its
		// own call.
		return shadowOf(maze).getNextStartedActivity();
	}

	@Test
	public void facebookLogsInPostsEachStoreLinkAndLogsOut() {
		launch();
		// No session is open yet, so this post logs in first, and the callback shows the pending T
		// store post once the session opens.
		jni.call(JNIType.FACEBOOK_POSTING_TSTORE);
		assertEquals("FACEBOOK_LOGIN_SUCCESS", jni.last());
		Object[][] posts = { { JNIType.FACEBOOK_POSTING_TSTORE, "http://tsto.re/0000667532" },
				{ JNIType.FACEBOOK_POSTING_GOOGLE, GOOGLE }, { JNIType.FACEBOOK_POSTING_OLLEH, GOOGLE },
				{ JNIType.FACEBOOK_POSTING_NAVER, "http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=41465" },
				{ JNIType.FACEBOOK_POSTING_SAMSUNG, "http://www.samsungapps.com/appquery/appDetail.as?appId=com.evvolia.playmaze" } };
		for (Object[] post : posts) {
			// The T store post was already shown by the login above, so calling it again would
			// read a second dialog.
			if (post[0] != JNIType.FACEBOOK_POSTING_TSTORE)
				jni.call((JNIType) post[0]);
			Dialog feed = ShadowDialog.getLatestDialog();
			assertTrue(feed.isShowing());
			// The feed dialog renders its story's name and link as two lines of its message view.
			assertEquals("Maze King\n" + post[1], ((TextView) feed.findViewById(android.R.id.message)).getText().toString());
		}
		jni.call(JNIType.FACEBOOK_LOGOUT);
		// Closing the session is reported to native code only through the session callback.
		assertEquals("FACEBOOK_LOGOUT_SUCCESS", jni.last());
		jni.call(JNIType.FACEBOOK_LOGIN);
		assertEquals("FACEBOOK_LOGIN_SUCCESS", jni.last());
		jni.call(JNIType.FACEBOOK_PAGE);
		assertEquals(FACEBOOK_PAGE, started().getDataString());
	}

	@Test
	public void eachShareSendsItsStoreLinkThroughAChooser() {
		launch();
		// U+ and olleh share the Google Play link, so three rows expect GOOGLE.
		Object[][] shares = { { JNIType.SHARE_GOOGLE, GOOGLE }, { JNIType.SHARE_UPLUS, GOOGLE },
				{ JNIType.SHARE_OLLEH, GOOGLE }, { JNIType.SHARE_TSTORE, "http://tsto.re/0000667532" },
				{ JNIType.SHARE_NAVER, "http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=41465" },
				{ JNIType.SHARE_AMAZON, "http://www.amazon.com/gp/mas/dl/android?p=com.evvolia.playmaze" },
				{ JNIType.SHARE_SAMSUNG, "http://www.samsungapps.com/appquery/appDetail.as?appId=com.evvolia.playmaze" } };
		for (Object[] share : shares) {
			jni.call((JNIType) share[0]);
			Intent chooser = started();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			assertEquals("Maze King", send.getStringExtra(Intent.EXTRA_SUBJECT));
			// The link is wrapped in two leading newlines and one trailing newline.
			assertEquals("\n\n" + share[1] + "\n", send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void moreGamesOpensEachStore() {
		launch();
		Object[][] searches = { { JNIType.MOREGAMES_EVVOLIA_GOOGLE, "https://play.google.com/store/search?q=pub:examplestudio" },
				{ JNIType.MOREGAMES_EVVOLIA_UPLUS, "https://play.google.com/store/search?q=pub:examplestudio" },
				{ JNIType.MOREGAMES_EVVOLIA_TSTORE, "http://tsto.re/search?keyword=examplestudio" },
				{ JNIType.MOREGAMES_EVVOLIA_NAVER, "http://m.nstore.naver.com/appstore/web/search.nhn?query=examplestudio" },
				{ JNIType.MOREGAMES_EVVOLIA_AMAZON, "http://www.amazon.com/gp/mas/dl/android?s=Example%20Studio%20Corp." },
				{ JNIType.MOREGAMES_EVVOLIA_SAMSUNG, "http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=YOUR_SELLER_ID&SellerName=EXAMPLESTUDIO" } };
		for (Object[] search : searches) {
			jni.call((JNIType) search[0]);
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(search[1], view.getDataString());
		}
		Object[][] products = { { JNIType.MOREGAMES_GAME_GOOGLE, "https://play.google.com/store/apps/details?id=com.evvolia.other" },
				{ JNIType.MOREGAMES_GAME_OLLEH, "https://play.google.com/store/apps/details?id=com.evvolia.other" },
				{ JNIType.MOREGAMES_GAME_TSTORE, "http://tsto.re/com.evvolia.other" },
				{ JNIType.MOREGAMES_GAME_NAVER, "http://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=com.evvolia.other" },
				{ JNIType.MOREGAMES_GAME_AMAZON, "http://www.amazon.com/gp/mas/dl/android?p=com.evvolia.other" },
				{ JNIType.MOREGAMES_GAME_SAMSUNG, "http://www.samsungapps.com/appquery/appDetail.as?appId=com.evvolia.other" } };
		for (Object[] product : products) {
			// Product pages take their id from native code as a string, so they go through
			// cpp2javaString with the ordinal instead of call.
			jni.cpp2javaString(((JNIType) product[0]).ordinal(), "com.evvolia.other");
			assertEquals(product[1], started().getDataString());
		}
	}

	@Test
	public void analyticsScreensAndActivityStartStopAreSent() {
		launch();
		List<Map<String, String>> hits = EasyTracker.getInstance(maze).hits;
		// Starting the activity sends a hit named after its class, before any screen name comes
		// from native code.
		assertEquals("com.evvolia.playmaze.Maze", hits.get(hits.size() - 1).get("&cd"));
		jni.call(JNIType.ANALYTICS_DARKMODE_S);
		assertEquals("DARKMODE GAME_S", hits.get(hits.size() - 1).get("&cd"));
		assertEquals("appview", hits.get(hits.size() - 1).get("&t"));

		int before = hits.size();
		// PING has no screen name of its own, yet a hit is still sent, carrying the screen name
		// set just before.
		maze.sendAnalyticsScreenName(JNIType.PING);
		assertEquals(before + 1, hits.size());
		assertEquals("DARKMODE GAME_S", hits.get(hits.size() - 1).get("&cd"));

		// Stopping adds exactly one more hit, again under the activity's class name.
		controller.pause().stop();
		assertEquals(before + 2, hits.size());
		assertEquals("com.evvolia.playmaze.Maze", hits.get(hits.size() - 1).get("&cd"));
		controller.destroy();
		// Cleared because this test has already stopped and destroyed the activity itself.
		controller = null;
	}

	View adView(int layer) {
		return ((android.view.ViewGroup) ((android.view.ViewGroup) maze.findViewById(android.R.id.content)).getChildAt(layer)).getChildAt(0);
	}

	@Test
	public void adsShowOneAtATimeAndTheInterstitialReloadsAfterClosing() {
		launch();
		NativeRecorder.idle();
		View banner = adView(1);
		View middle = adView(2);
		jni.call(JNIType.ADMOB_BANNER_SHOW);
		assertEquals(View.VISIBLE, banner.getVisibility());
		jni.call(JNIType.ADMOB_MIDDLE_SHOW);
		// Showing the middle ad hides the banner, and the reverse also holds, so at most one of
		// them is visible.
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.VISIBLE, middle.getVisibility());
		jni.call(JNIType.ADMOB_BANNER_SHOW);
		assertEquals(View.GONE, middle.getVisibility());
		jni.call(JNIType.ADMOB_BANNER_HIDE);
		jni.call(JNIType.ADMOB_MIDDLE_HIDE);
		assertEquals(View.GONE, banner.getVisibility());

		jni.call(JNIType.ADMOB_MIDDLE_SHOW);
		// Showing the interstitial also hides the middle ad.
		jni.call(JNIType.ADMOB_INTERSTITIAL_SHOW);
		assertEquals(View.GONE, middle.getVisibility());
		assertEquals(1, NativeRecorder.logged("AdmobIntestitial", "call show"));
		// After idling the interstitial closes, and it loads again, which makes the second "call
		// load" and "load success".
		NativeRecorder.idle();
		assertEquals(1, NativeRecorder.logged("AdmobIntestitial", "ad closed and load"));
		assertEquals(2, NativeRecorder.logged("AdmobIntestitial", "call load"));
		assertEquals(2, NativeRecorder.logged("AdmobIntestitial", "load success"));
	}

	@Test
	public void failedInterstitialLoadRetriesThreeTimes() {
		controller = NativeRecorder.build();
		// With no active network every interstitial load fails.
		shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		NativeRecorder.resume(controller);
		// Several idles are needed because each retry is posted only after the previous failure is
		// handled.
		for (int i = 0; i < 6; i++)
			NativeRecorder.idle();
		// Four loads is the first attempt plus three retries; a fifth would mean the retry limit
		// changed.
		assertEquals(4, NativeRecorder.logged("AdmobIntestitial", "call load"));
		assertEquals(4, NativeRecorder.logged("AdmobIntestitial", "load fail"));
	}

	@Test
	public void nativeAsksForCountryAndVersionAndTheReviewPage() {
		controller = NativeRecorder.build();
		shadowOf(controller.get().getSystemService(TelephonyManager.class)).setNetworkCountryIso("jp");
		NativeRecorder.resume(controller);
		maze = controller.get();
		jni = NativeRecorder.get();
		jni.call(JNIType.MY_COUNTRY);
		assertEquals("MY_COUNTRY jp", jni.last());
		jni.call(JNIType.GET_VERSION);
		assertEquals("GET_VERSION 1.0", jni.last());
		jni.call(JNIType.REVIEW);
		// The review request opens the same Facebook page as FACEBOOK_PAGE.
		assertEquals(FACEBOOK_PAGE, started().getDataString());
	}
}
