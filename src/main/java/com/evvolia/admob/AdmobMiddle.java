/*
 * Shows a medium-rectangle ad in a vertical LinearLayout laid over the activity's content and
 * filling it in both directions. As in the banner class, the constructor builds, hides and
 * immediately loads the ad view, and showMiddleAD and hideMiddleAD later only change visibility on
 * the UI thread. The lifecycle methods pass pause, resume and destroy to the AdView. In debug mode
 * each request also names this device as a test device by the uppercase MD5 hex of its Android ID.
 */
package com.evvolia.admob;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdmobMiddle
{
	final String TAG = "AdmobMiddle";
	final String ADMOB_ID;
	final boolean DEBUG;
	
	Activity _activity;
	AdView _adview;
	private LinearLayout layout;
    /**
     * Must run on the UI thread because it adds views to the activity.
     */
    public AdmobMiddle(Activity activity, String unit_id, boolean debug)
    {
    	_activity = activity;
    	ADMOB_ID = unit_id;
    	DEBUG = debug;
    	_adview = new AdView(activity);
    	_adview.setAdSize(AdSize.MEDIUM_RECTANGLE);
    	_adview.setAdUnitId(ADMOB_ID);
    	
    	layout = new LinearLayout(activity);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    // Unlike the banner, the layout matches the parent in width as well; the ad sits at its
	    // top-left, since a vertical LinearLayout places children from the top with start gravity
	    // by default.
	    activity.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	
		layout.addView(_adview);
		// Hidden until showMiddleAD; loading goes on while hidden.
		_adview.setVisibility(View.GONE);
		
		// Callbacks only log, so failures are not retried; call InitAd again to request another
		// ad.
		_adview.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.i(TAG,"load success banner admob");
			}
			@Override
			public void onAdFailedToLoad(int errorcode) {
				super.onAdFailedToLoad(errorcode);
				Log.d(TAG,"fail load ad, "+errorcode);
			}

		});

		InitAd();
    }
    /**
     * Each call builds a fresh request and starts a new load into the same view.
     */
    public void InitAd()
	{
		String deviceId = "";
		if(DEBUG)
		{
			String android_id = Settings.Secure.getString(_activity.getContentResolver(),
	                Settings.Secure.ANDROID_ID); 
			// Uppercase so it matches the 32-character uppercase hex form of the fixed test IDs.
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
        			.addTestDevice("4C2DD8431C00595D0E4B950A08D18FF9")
			.addTestDevice(deviceId).build();
    	_adview.loadAd(adRequest);
	}
    /**
     * Gives the lowercase hex MD5 of the default-charset bytes of s, or an empty string, after
     * logging, if MD5 cannot be obtained.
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
                // Masking with 0xFF turns a signed byte into 0..255: byte -16 gives 240 and "f0",
                // and byte 5 gives "5", padded to "05", so the 16 digest bytes always give 32
                // characters.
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

	public void showMiddleAD()
	{
		// Posted to the UI thread so it may be called from any thread; view exceptions are printed
		// and swallowed.
		_activity.runOnUiThread(new Runnable() {
		    public void run() 
		    { 
		      try
		      {
		    	  _adview.setVisibility(View.VISIBLE);
		    	
		      }
 		      catch (Exception e)
 		      {
 		    	  e.printStackTrace(); 
 		      }
		    }
		}); 
	}
	public void hideMiddleAD()
	{
		_activity.runOnUiThread(new Runnable() {
		    public void run() 
		    { 
		      try
		      {
		    	
		    	  _adview.setVisibility(View.GONE);
		    	
		    	
		      }
		      catch (Exception e)
		      {
		    	  e.printStackTrace(); 
		      }
		    }
		});
	}
	/**
	 * Forwards the activity's resume to the AdView; onPause and onDestroy below do the same for
	 * their events.
	 */
	public void onResume()
	{
		if(_adview != null)
			_adview.resume();
	}
	public void onPause()
	{
		if(_adview != null)
			_adview.pause();
	}
	/**
	 * After destroy the AdView should not be shown again.
	 */
	public void onDestroy()
	{
		if(_adview != null)
			_adview.destroy();
	}
}
