/*
 * Each test launches Maze on a chosen network country and inspects the agreement AlertDialogs that
 * are still showing. The tests cover the saved consent flags and the two ways of refusing consent.
 * Refusing can either finish the activity and call System.exit, or report to a callback, depending
 * on which path opened the dialog.
 */
package com.evvolia.playmaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evvolia.utils.NativeRecorder;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The agreement dialogs on a Korean network (job 2) and how consent is kept or refused. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
	ActivityController<Maze> controller;

	@After
	public void tearDown() {
		// The security manager is removed before finishing, so the throwing checkExit from the
		// back-key test can neither fire during teardown nor leak into later tests.
		System.setSecurityManager(null);
		NativeRecorder.finish(controller);
	}

	Maze launchOn(String country) {
		controller = NativeRecorder.build();
		// The network country is set between build and resume, so the launch already sees it when
		// it decides whether to ask for consent.
		shadowOf(controller.get().getSystemService(TelephonyManager.class)).setNetworkCountryIso(country);
		NativeRecorder.resume(controller);
		return controller.get();
	}

	/**
	 * Only dialogs that are still showing count, in the order they were shown, so a dismissed
	 * agreement drops out of the list.
	 */
	static List<AlertDialog> shownAgreements() {
		List<AlertDialog> shown = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing())
				shown.add((AlertDialog) dialog);
		}
		return shown;
	}

	@Test
	public void koreanNetworkShowsBothAgreementsUntilConfirmed() {
		Maze maze = launchOn("kr");
		List<AlertDialog> dialogs = shownAgreements();
		// On a Korean network both agreements appear together: the personal-information one first,
		// then the usage one.
		assertEquals(2, dialogs.size());
		assertEquals(maze.getString(R.string.agreeperon_cotent),
				((TextView) dialogs.get(0).findViewById(R.id.agreeText)).getText().toString());
		assertEquals(maze.getString(R.string.agree_cotent),
				((TextView) dialogs.get(1).findViewById(R.id.agreeText)).getText().toString());
		for (AlertDialog dialog : dialogs) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idling after each click lets the posted dialog work run before the next agreement is
			// answered.
			NativeRecorder.idle();
		}
		assertTrue(AgreedPersonInfo.checkAgreed(maze) && AgreedUseInfo.checkAgreed(maze));
		NativeRecorder.finish(controller);
		// Resetting the shadow's dialog record ensures the second launch counts only dialogs it
		// opens itself.
		ShadowDialog.reset();

		launchOn("kr");
		// The second launch shows nothing because the saved consent from the first launch is
		// found.
		assertEquals(0, shownAgreements().size());
	}

	@Test
	public void otherNetworksSeeNoAgreement() {
		launchOn("us");
		assertEquals(0, shownAgreements().size());
	}

	@Test
	public void backOnAnAgreementFinishesTheActivityAndExits() {
		Maze maze = launchOn("kr");
		// checkPermission allows everything, including the later setSecurityManager(null), while
		// checkExit turns System.exit into a catchable SecurityException instead of stopping the
		// test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			shownAgreements().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// AssertionError is not a SecurityException, so it escapes the catch and fails the
			// test when no exit happens.
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		assertTrue(maze.isFinishing());
		assertFalse(AgreedPersonInfo.checkAgreed(maze));
	}

	@Test
	public void refusalGoesToTheCallbackWhenThereIsOne() {
		Maze maze = launchOn("us");
		final List<Boolean> answers = new ArrayList<>();
		// openAgreedDialog returns true because it actually opened a dialog; on "us" no agreement
		// was shown at launch, so index 0 is this dialog.
		assertTrue(AgreedUseInfo.openAgreedDialog(maze, answers::add));
		AlertDialog dialog = shownAgreements().get(0);
		dialog.cancel();
		NativeRecorder.idle();
		assertEquals(List.of(false), answers);
		// With a callback present, cancelling reports false and leaves the activity running,
		// unlike the back-key case.
		assertFalse(maze.isFinishing());

		AgreedUseInfo.openAgreedDialog(maze, answers::add);
		shownAgreements().get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NativeRecorder.idle();
		// Once agreed, no dialog opens and false is returned, yet the callback still receives true
		// at once, giving the list false, true, true.
		assertFalse(AgreedUseInfo.openAgreedDialog(maze, answers::add));
		assertEquals(List.of(false, true, true), answers);
	}
}
