/*
 * Shows a one-time consent dialog and remembers acceptance by creating a private marker file,
 * separate from the one AgreedPersonInfo uses. openAgreedDialog calls checkAgreed; a present file
 * reports true to the callback and skips the dialog. Otherwise the callback is stored, and the
 * dialog's confirm button leads to setAgreed, which writes the file and reports true, while cancel
 * or Back lead to setNotAgreed. Without a stored callback, refusal closes the activity and exits.
 */
package com.evvolia.playmaze;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class AgreedUseInfo
{
	/**
	 * Consent is the file's existence alone, not its content.
	 */
	private static final String AGREED_FILE = "agreed_use.dat";	// 同意を保存するファイル

	public interface AgreedCallback
	{
		void callbackAgreed(boolean isAgreed);
	}
	
	private Activity mAct = null;
	/**
	 * Null means refusal terminates the app.
	 */
	private AgreedCallback mAgreedCallback = null;
	/**
	 * Needed by the key listener to close the dialog on Back.
	 */
	private AlertDialog mDlgAgree = null;

	public AgreedUseInfo(Activity act)
	{
		mAct = act;
	}
	
	/**
	 * 同意を促すダイアログを表示（初回のみ）
	 * @param callback
	 * @return callbackは毎回呼び出す。ダイアログを表示した場合のみtrueを返す（初回のみtrue）
	 */
	public boolean openAgreedDialog(AgreedCallback callback)
	{
		// False only when consent was already recorded and no dialog appears.
		boolean bRet = true;
		if (checkAgreed(mAct)) {
			if (callback != null)
				callback.callbackAgreed(true);	// 同意済み
			bRet = false;
		} else {
			// Results come later from dialog listeners, so the callback must outlive this call.
			mAgreedCallback = callback;
			// 同意ダイアログ表示
		    AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
		    builder.setIcon(android.R.drawable.ic_dialog_alert);
		    builder.setTitle(R.string.agree_title);
		    LayoutInflater inflater = LayoutInflater.from(mAct);
		    // Inflated without a parent; the dialog hosts the view.
		    View layout = inflater.inflate(R.layout.agreed_use, null);
		    builder.setView(layout);
		    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
		    {
	          public void onClick(DialogInterface dialog, int whichButton)
	          {
	            	setAgreed();
	          }
		    });
		    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog)
				{
					setNotAgreed();
				}
			});
		    // Returning true consumes Search and Menu; Back dismisses then refuses; other keys
		    // return false and pass through.
		    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					boolean bRet = true;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_MENU:
						break;
					case KeyEvent.KEYCODE_BACK:
						if (mDlgAgree != null)
							mDlgAgree.dismiss();
						setNotAgreed();
						break;
					default:
						bRet = false;
						break;
					}
					return bRet;
				}
			});
			// Set before show so Back handling can dismiss it.
			mDlgAgree = builder.create();
			mDlgAgree.show();			
		}
		return bRet;
	}

	/**
	 * 同意を促すダイアログを表示（初回のみ）
	 * @param act
	 * @param callback
	 * @return callbackは毎回呼び出す。ダイアログを表示した場合のみtrueを返す（初回のみtrue）
	 */
	public static boolean openAgreedDialog(Activity act, AgreedCallback callback)
	{
		AgreedUseInfo agreeper = new AgreedUseInfo(act);
		return agreeper.openAgreedDialog(callback);
	}

	
	/**
	 * 同意結果に対するコールバックをセット
	 * @param callback
	 */
	public void setAgreedCallback(AgreedCallback callback)
	{
		// Replaces the stored callback that later confirm or refuse steps will call.
		mAgreedCallback = callback;
	}
	
	// 同意を保存
	private void setAgreed()
	{
		File fp = mAct.getFileStreamPath(AGREED_FILE);
		// An existing file means no write and no callback.
		if (fp == null || !fp.isFile()) {
			FileOutputStream fos = null;
			try {
				fos = mAct.openFileOutput(AGREED_FILE, Context.MODE_PRIVATE);
				// One byte suffices, since only existence is checked.
				fos.write(1);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {}
				}
			}
			// Called after the stream is closed, so the file is in place once the write succeeded.
			if (mAgreedCallback != null)
				mAgreedCallback.callbackAgreed(true);
		}
	}
	
	// 同意しない場合（アプリ終了）
	private void setNotAgreed()
	{
		if (mAgreedCallback != null) {
			mAgreedCallback.callbackAgreed(false);
		} else {
			// Without a callback, refusal ends the activity and kills the process.
			mAct.finish();
			System.exit(0);
		}
	}
	
	/**
	 * 同意したかどうか（ファイルがあるかどうか）チェック
	 * @param act
	 * @return true : 同意済み　false: 未同意
	 */
	public static boolean checkAgreed(Activity act)
	{
		File fp = act.getFileStreamPath(AGREED_FILE);
		// True only for a regular file at that path.
		return (fp != null && fp.isFile());
	}
}
