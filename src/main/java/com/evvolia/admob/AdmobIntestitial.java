/*
 * Keeps one interstitial ad preloaded so it can be shown on demand. The constructor starts the
 * first load, a failed load is retried up to three times, and closing a shown ad starts loading
 * the next one. showInterstitial runs on the UI thread and shows the ad only if one is ready,
 * doing nothing otherwise. Requests carry the same fixed test devices as the other ad classes,
 * plus this device's hashed Android ID in debug mode.
 */
package com.evvolia.admob;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdmobIntestitial 
{
	private final String TAG = "AdmobIntestitial";
	private final String ADMOB_ID;
	private final boolean DEBUG;
	/**
	 * Retries made since the last successful load; reset to 0 in onAdLoaded.
	 */
	private int _tryLoadCount;
    private Activity _activity;
    
    private InterstitialAd mInterstitial;

    public AdmobIntestitial(Activity activity, String unit_id, boolean debug)
    {
    	_activity = activity;
    	
    	ADMOB_ID = unit_id;
    	DEBUG = debug;
    	
    	_tryLoadCount = 0;
    	mInterstitial = new InterstitialAd(_activity);
    	mInterstitial.setAdUnitId(ADMOB_ID);
    	mInterstitial.setAdListener(new AdListener() {
  			@Override
  			public void onAdLoaded() {
  				super.onAdLoaded();
  				Log.i(TAG, "load success");
  				_tryLoadCount = 0;
  			}
  			@Override
  			public void onAdFailedToLoad(int errorCode) {
  				super.onAdFailedToLoad(errorCode);
  				Log.i(TAG, "load fail");
  				// Trace: failures at counts 0, 1 and 2 each reload and bump the count, reaching 3,
  				// and the next failure stops, so one round makes at most four requests. The count
  				// is bumped after the asynchronous loadAd call returns, before that request's
  				// callback can fire.
  				if(_tryLoadCount < 3)
  				{
  					loadInterstitial();
  					++_tryLoadCount;
  				}
  			}
  			@Override
  			public void onAdClosed() {
  				super.onAdClosed();
  				Log.i(TAG, "ad closed and load");
  				// Reloads right after closing so the next showInterstitial has an ad ready; the
  				// retry count was already reset by the load that made this ad showable.
  				loadInterstitial();
  			}
    	});
		loadInterstitial();
    }
    public void showInterstitial()
  	{
    	Log.i(TAG, "call showInterstitial");
    		_activity.runOnUiThread(new Runnable() {
      			public void run() 
      			{
      				// If no ad is ready the call is dropped; nothing is queued for later.
      				if (mInterstitial.isLoaded())
      				{
      					Log.i(TAG, "call show");
      					mInterstitial.show();
      				}
      			}
      		});
  		
  	}
  	public void loadInterstitial()
  	{
  		// Skips the request when an ad is already waiting, so a ready ad is never replaced.
  		if(!mInterstitial.isLoaded())
  		{
  			Log.i(TAG, "call load");
  			String deviceId = "";
			if(DEBUG)
			{
				String android_id = Settings.Secure.getString(_activity.getContentResolver(),
		                Settings.Secure.ANDROID_ID); 
	    			// Same uppercase MD5 hex form as the fixed IDs.
	    			deviceId = md5(android_id).toUpperCase();
			}
			AdRequest adRequest;
	    		adRequest = new AdRequest.Builder()
		    			.addTestDevice("9EB3135A2C50D68BE301113E3019F1D7")
		    			.addTestDevice("9EB3135A2C50D68BE301113E3019F1D7")
		    			.addTestDevice("EC62FC65180A790B5646AAFC3920A8C1")
		    			.addTestDevice("348524C10FF83A82E72CD5F5839607D0")
		    			.addTestDevice("73CDDB8CD15B4E851094D8371F003B71")
		    			.addTestDevice("257F6AB701173F8EA1B2F632FCC28CE5")
		    			.addTestDevice("BBA517D3742B2ED52AAAC528CA0130F4")
		    			.addTestDevice("B52A607F2BAEAC14BFBA34866AA1B93D")
		    			.addTestDevice("EBE42D1AE16D393B5DF9E88C328FF02D")
		    			.addTestDevice("4A6A51B5A29D347B40755D935A0CF075")
		    			.addTestDevice("B47D65D7DE10EF6FFD2CDD5F4F0A2281")
		    			.addTestDevice("48760399760CC371D3610CA57AD017AC")
		    			.addTestDevice("A919516918C61880DAEB475BB63EC4B6")
		    			.addTestDevice("54AC0218A52ED77D9F2240FC8726987A")
		    			.addTestDevice("BFBA061429A071409306776013CF1983")
		    			.addTestDevice("C74F972F44D5867464AF02CF3D4EA9AC")
		    			.addTestDevice("95BFF63F0F88F1D2B2E282DB2202442F")
	    			.addTestDevice("9EB3135A2C50D68BE301113E3019F1D7")
	    			.addTestDevice("4C0316DF76D76754FECC91485E2CE2D7")
	    			.addTestDevice("88CF504319A94FF9D1C2237188F40075")
	    			.addTestDevice("5F5E1196BA9406C419F00A6BC6C7D478")
	    			.addTestDevice("1F83B9F03C183368ADA0A594BC2A77DD")
	    			.addTestDevice(deviceId).build();
	    		mInterstitial.loadAd(adRequest);
  		}
  	}
    /**
     * Returns the 32-character lowercase hex MD5 of the default-charset bytes of s, two characters
     * per byte through masking and zero padding, or an empty string if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
       
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
             
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0 ; i < messageDigest.length ; i++ ) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
             
        } catch (NoSuchAlgorithmException e) {
            Log.e("ADD TEST DEVICE", "ADD TEST DEVICE ERROR!!");	
        }
        return "";
}
}
