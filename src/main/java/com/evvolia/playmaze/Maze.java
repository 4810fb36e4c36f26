/*
 * Android activity that hosts the Cocos2d-x game, whose native library loads when the class is
 * initialised, and connects it to ads, Facebook, Google Play game services and analytics. onCreate
 * builds each helper once. The lifecycle callbacks then forward pause, resume, start, stop,
 * destroy and activity results to those helpers, and tell native code through JNIManager.Instance
 * when the app pauses or resumes. The public static getters and the share, review and analytics
 * methods are entry points that need no lifecycle step. Each share method opens a chooser with a
 * fixed subject and a store link.
 */
package com.evvolia.playmaze;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evvolia.admob.AdmobBanner;
import com.evvolia.admob.AdmobIntestitial;
import com.evvolia.admob.AdmobMiddle;
import com.evvolia.utils.FacebookManager;
import com.evvolia.utils.GooglePlayGameService;
import com.evvolia.utils.JNIManager;
import com.evvolia.utils.JNIManager.JNIType;

import java.util.Locale;
import java.util.Map;

import startup.runtime.core.loader.StartupLauncher;

import launcher.app.core.entry.loader.Launcher;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Maze extends Cocos2dxActivity {
	/**
	 * Used as the log tag when sendAnalyticsScreenName meets a type it has no name for.
	 */
	static final String TAG = "Maze";
	static {
		// Runs once in the static initialiser, before any instance exists, so the native library
		// is in place by the time onCreate runs.
		System.loadLibrary("cocos2dcpp");
	}
	
	/**
	 * Created in setupGplus; onStart reads its sign-in flags and connects its client.
	 */
	public GooglePlayGameService mGameHelper;
	/**
	 * When true, onCreate sends the first app view and onStart and onStop report the activity to
	 * EasyTracker.
	 */
	public static final boolean ANALYTICS = true;
	public AdmobBanner _admobBanner;
	public AdmobIntestitial _admobIntestitial;
	public AdmobMiddle _admobMiddle;
	
	/**
	 * Created once in initFacebook with the state bundle onCreate received.
	 */
	public FacebookManager _fbManager;
	JNIManager jniManager;

	final boolean INAPP_DEBUG =  true;
	/**
	 * Passed as the third argument to each of the three ad helpers in onCreate.
	 */
	final boolean ADMOB_DEBUG = false;
	final String GAMECODE = "1170";
	final String GAMETYPE = "0";
	final String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000001";
	final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000002";
	final String ADMOB_MIDDLE_ID = "ca-app-pub-0000000000000000/0000000003";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is added before super.onCreate builds the window content, so the screen stays
		// on from the first frame.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		
		Launcher.launch(this);
		
		StartupLauncher.startRuntime(this);
		
		// getNetworkCountryIso gives a lower-case two-letter code, so only a device on a network
		// reporting kr gets the two consent dialogs.
		if(getCountry().equals("kr")){
			AgreedPersonInfo.openAgreedDialog(this, null);
			AgreedUseInfo.openAgreedDialog(this, null);
		}
		
		// Kept in a field; the other methods reach native code through the static
		// JNIManager.Instance instead.
		jniManager = new JNIManager(this);
		
		if(ANALYTICS){
			startAnalytics();
		}
		initFacebook(savedInstanceState);
		
		// Each ad helper has its own try block, so a NullPointerException in one constructor
		// leaves only that field null and the rest are still built. The null checks in the
		// lifecycle methods allow for this.
		try {
			_admobBanner = new AdmobBanner(this, ADMOB_BANNER_ID, ADMOB_DEBUG);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		try {
			_admobIntestitial = new AdmobIntestitial(this, ADMOB_INTERSTITIAL_ID, ADMOB_DEBUG);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		try {
			_admobMiddle = new AdmobMiddle(this, ADMOB_MIDDLE_ID, ADMOB_DEBUG);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		// Runs last, after the Facebook and ad helpers exist.
		setupGplus();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The back key is passed to the game service first and still goes on to the base dispatch
		// below.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mGameHelper != null) {
			mGameHelper.onBackPressed();
		}
		
		// A power key press sends native code the same pause message that onPause sends, and the
		// event still goes on to base dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) { 
			JNIManager.Instance.java2cpp(JNIType.PAUSE_APPLICATION);
		} 

		return super.dispatchKeyEvent(event);
	}

	@Override
    protected void onStart() {
        super.onStart();
        
        
		if (mGameHelper != null)
			mGameHelper.onStart();
		
		if (!mGameHelper.mInSignInFlow && !mGameHelper.mExplicitSignOut) {
			// Connects only when no sign-in flow is under way and the user has not signed out
			// explicitly, so coming back to the activity does not undo an explicit sign-out.
			mGameHelper.mClient.connect();
		}
		if (ANALYTICS) {
			EasyTracker.getInstance(this).activityStart(this);
        }
    }
	
	@Override
    protected void onPause() {
		// Native code is told to pause before the ad views and the base class pause; onResume
		// mirrors this and sends the resume message last.
		JNIManager.Instance.java2cpp(JNIType.PAUSE_APPLICATION);
		if (null != _admobBanner) {
			_admobBanner.onPause();
		}
		if (null != _admobMiddle) {
			_admobMiddle.onPause();
		}
		super.onPause();
		if (_fbManager != null)
			_fbManager.onPause();
		
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (null != _admobBanner)
			_admobBanner.onResume();
		if (null != _admobMiddle)
			_admobMiddle.onResume();
    	if (_fbManager != null)
    		_fbManager.onResume();
    	
    	JNIManager.Instance.java2cpp(JNIType.RESUME_APPLICATION);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (mGameHelper != null)
			mGameHelper.onStop();
        if (ANALYTICS) {
        	EasyTracker.getInstance(this).activityStop(this);
        }
    }
    
    @Override
    protected void onDestroy() {
    	if (null != _admobBanner)
    		_admobBanner.onDestroy();
		if (null != _admobMiddle)
			_admobMiddle.onDestroy();
		super.onDestroy();
		if (_fbManager != null)
			_fbManager.onDestroy();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the Facebook manager add its own state to the bundle that will come back to
        // onCreate.
        _fbManager.onSaveInstanceState(outState);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (mGameHelper != null)
			mGameHelper.onActivityResult(requestCode,resultCode, data);
    	if (_fbManager != null)
    		_fbManager.onActivityResult(requestCode, resultCode, data);
    } 
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The chooser asks for 5 red, 6 green and 5 blue bits, no alpha, a 16-bit depth buffer and
		// an 8-bit stencil buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Maze should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	/**
	 * The game service is created only on the first call, so a repeated call reuses the same
	 * helper and only runs its setup again.
	 */
	public void setupGplus() {
		if(mGameHelper == null)
			mGameHelper = new GooglePlayGameService();
		
		Log.i("", "setup");
		// onCreate calls this on the UI thread, where runOnUiThread runs the task at once; a call
		// from another thread queues it instead.
		runOnUiThread(new Runnable() {
			public void run() {
				mGameHelper.setupGame(Maze.this);
			}
		});
	}
	
	/**
	 * Builds the manager only on the first call; a saved state passed to a later call is not used.
	 */
	public void initFacebook(Bundle savedInstanceState)
	{
		if (_fbManager == null)
		{
			_fbManager = new FacebookManager(this, savedInstanceState);
		}
	}
	
	
	/**
	 * Reads through the base class's static context, so it can be called without a Maze reference.
	 */
	public  static String getCountry(){
		TelephonyManager manager = (TelephonyManager)(getContext().getSystemService(TELEPHONY_SERVICE));

		String provider = manager.getNetworkCountryIso();

		
		return provider;
	}
	/**
	 * Returns the manifest version name, or the initial empty value if the package lookup throws.
	 */
	public  static String getAppVersion(){
		String version="";
		  try {
		        PackageInfo i = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
		        version = i.versionName;

		     } catch(PackageManager.NameNotFoundException e) { 
		    	 e.printStackTrace();
		     }
		  return version;
		
	}
	/**
	 * Gives the language of the default locale, which can differ from the network country that
	 * getCountry reports.
	 */
	public static String getLanguage(){
		String language = Locale.getDefault().getLanguage();

		return language;
	}
	
	public void review(){
		Uri uri = Uri.parse ("https://www.facebook.com/examplegamepage");
		startActivity(new Intent (Intent.ACTION_VIEW, uri));
	}
	
	/**
	 * The "&cd" key sets the screen name on the tracker. The map built from the launch URI is sent
	 * with an app view.
	 */
	private void startAnalytics(){
		EasyTracker.getInstance(this).set("&cd", "MX MAIN ACTIVITY");
		
	    Intent intent = getIntent();
	    Uri uri = intent.getData();
	    // The app view carries campaign or referral fields only when the launch intent has a data
	    // URI; otherwise the map is empty and a plain app view is sent.
	    EasyTracker.getInstance(this).send(MapBuilder.createAppView().setAll(getReferrerMapFromUri(uri)).build());
	}
	/**
	 * Example: a URI with utm_source has its whole string parsed for campaign fields. A URI whose
	 * host is example.org but which has no utm_source gives medium referral and source
	 * example.org. No URI, or no authority, gives an empty map.
	 */
	Map<String, String> getReferrerMapFromUri(Uri uri) {
	    MapBuilder paramMap = new MapBuilder();
	    // If no URI, return an empty Map.
	    if (uri == null) {
	        return paramMap.build();
	    }
	    // Source is the only required analytics campaign parameter.  If one parameter is
	    // there, assume all required parameters are there.
	    String campaignSource = uri.getQueryParameter("utm_source");
	    if (campaignSource != null) {
	        paramMap.setCampaignParamsFromUrl(uri.toString());
	    } else {
	        // Otherwise use the URI authority as the referral source.
	        String referrer = uri.getAuthority();
	        if (referrer != null) {
	            paramMap.set("&cm", "referral");
	            paramMap.set("&cs", referrer);
	        }
	    }
	    return paramMap.build();
	}
	
	/**
	 * The screen name is set on the shared tracker before the app view is sent, so later hits
	 * carry that name too until it is set again.
	 */
	public void sendAnalyticsScreenName(JNIType type){
		EasyTracker ezTracker = EasyTracker.getInstance(this);  
		if (ezTracker != null) {
			switch (type) {
			case ANALYTICS_MAINSCREEN:
				ezTracker.set("&cd", "MAIN SCREEN");
				break;
			case ANALYTICS_SINGLEGAME:
				ezTracker.set("&cd", "STAGE GAME");
				break;
			case ANALYTICS_MOREGAMESSCREEN:
				ezTracker.set("&cd", "MOREGAMES SCREEN");
				break;
			case ANALYTICS_NETWORKGAME:
				ezTracker.set("&cd", "NETWORK GAME");
				break;
			case ANALYTICS_TIMEATTACK:
				ezTracker.set("&cd", "TIMEATTACK GAME");
				break;
			case ANALYTICS_DARKMODE:
				ezTracker.set("&cd", "DARKMODE GAME");
				break;
			case ANALYTICS_SINGLEGAME_S:
				ezTracker.set("&cd", "STAGE GAME_S");
				break;
			case ANALYTICS_NETWORKGAME_S:
				ezTracker.set("&cd", "NETWORK GAME_S");
				break;
			case ANALYTICS_TIMEATTACK_S:
				ezTracker.set("&cd", "TIMEATTACK GAME_S");
				break;
			case ANALYTICS_DARKMODE_S:
				ezTracker.set("&cd", "DARKMODE GAME_S");
				break;
			case ANALYTICS_SINGLEGAME_A:
				ezTracker.set("&cd", "STAGE GAME_A");
				break;
			case ANALYTICS_NETWORKGAME_A:
				ezTracker.set("&cd", "NETWORK GAME_A");
				break;
			case ANALYTICS_TIMEATTACK_A:
				ezTracker.set("&cd", "TIMEATTACK GAME_A");
				break;
			case ANALYTICS_DARKMODE_A:
				ezTracker.set("&cd", "DARKMODE GAME_A");
				break;
			default:
				Log.e(TAG, "error can not find type");
				break;
			}
			// Sent even for an unknown type, in which case the hit keeps whatever screen name was
			// set before.
			ezTracker.send(MapBuilder.createAppView().build());
		}
	}
	
	public void shareGoogle() {
		// Any exception from building or starting the share is printed and caught, so the game
		// keeps running.
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "Maze King");
			// Built from the running package name, so the link follows the application id; the
			// other share methods use fixed links.
			String url = "\n\nhttps://play.google.com/store/apps/details?id="+getPackageName()+"\n";

			i.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(i, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as shareGoogle, with a fixed link in place of one built from the package name.
	 */
	public void shareAmazon() {
		try {
			Intent it = new Intent(android.content.Intent.ACTION_SEND);
			it.setType("text/plain");
			it.putExtra(Intent.EXTRA_SUBJECT, "Maze King");
			String url = "\n\nhttp://www.amazon.com/gp/mas/dl/android?p=com.evvolia.playmaze\n";
			it.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(it, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void shareSamsung() {
		try {
			Intent it = new Intent(android.content.Intent.ACTION_SEND);
			it.setType("text/plain");
			it.putExtra(Intent.EXTRA_SUBJECT, "Maze King");
			String url = "\n\nhttp://www.samsungapps.com/appquery/appDetail.as?appId=com.evvolia.playmaze\n";
			it.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(it, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void shareTstore() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "Maze King");
			String url = "\n\nhttp://tsto.re/0000667532\n";
			
			i.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(i, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void shareNaver() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "Maze King");
			String url = "\n\nhttp://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=41465\n";
			
			i.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(i, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the same text as shareNaver; shareOlleh does too.
	 */
	public void shareUplus() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "Maze King");
			String url = "\n\nhttp://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=41465\n";
			
			i.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(i, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void shareOlleh() {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, "Maze King");
			String url = "\n\nhttp://m.nstore.naver.com/appstore/web/detail.nhn?originalProductId=41465\n";
			
			i.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(Intent.createChooser(i, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
