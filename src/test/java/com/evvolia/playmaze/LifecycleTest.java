/*
 * Drives Maze through pause, resume, the power key and destroy, checking each step against the
 * last call recorded for native code and against the flags of both ad views. A subclass records
 * which request code the back key finishes.
 */
package com.evvolia.playmaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.evvolia.utils.NativeRecorder;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Pause, resume, the power and back keys, and destroy (job 3). */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
	/** Maze as Android runs it, remembering which started activity it was asked to finish. */
	public static class BackMaze extends Maze {
		/**
		 * Stays -1 until finishActivity is called, so a back key that finishes nothing leaves it
		 * at -1.
		 */
		int finishedRequest = -1;

		@Override
		public void finishActivity(int requestCode) {
			finishedRequest = requestCode;
			super.finishActivity(requestCode);
		}
	}

	static AdView ad(Maze maze, int layer) {
		// The content view holds the game at child 0 and one layout per ad after it, each with its
		// AdView as the only child.
		return (AdView) ((ViewGroup) ((ViewGroup) maze.findViewById(android.R.id.content)).getChildAt(layer)).getChildAt(0);
	}

	@Test
	public void lifecycleReachesNativeAndTheAdViews() {
		ActivityController<Maze> controller = NativeRecorder.launch();
		Maze maze = controller.get();
		AdView banner = ad(maze, 1);
		AdView middle = ad(maze, 2);

		controller.pause();
		assertEquals("PAUSE_APPLICATION", NativeRecorder.get().last());
		assertTrue(banner.paused && middle.paused);
		controller.resume();
		assertEquals("RESUME_APPLICATION", NativeRecorder.get().last());
		assertFalse(banner.paused || middle.paused);

		// The power key is handled like a pause, so native code receives PAUSE_APPLICATION without
		// a lifecycle change.
		maze.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER));
		assertEquals("PAUSE_APPLICATION", NativeRecorder.get().last());

		NativeRecorder.finish(controller);
		assertTrue(banner.destroyed && middle.destroyed);
	}

	@Test
	public void backKeyFinishesTheWaitingRoom() {
		// Built with plain Robolectric setup, so this test tears the activity down itself.
		ActivityController<BackMaze> controller = Robolectric.buildActivity(BackMaze.class).setup();
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Request code 1 is the one the waiting room is started with in the multiplayer tests, so
		// back ends that screen.
		assertEquals(1, controller.get().finishedRequest);
		controller.pause().stop().destroy();
	}
}
