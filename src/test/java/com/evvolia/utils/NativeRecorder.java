package com.evvolia.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvolia.playmaze.Maze;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Takes JNIManager.Instance's place to record what reaches the native side, then hands each call
 * on to the native library. The map level, win and lose counts are the test's own.
 */
public class NativeRecorder extends JNIManager {
	/**
	 * Calls can be added from threads other than the test's, so a copy-on-write list lets the test
	 * read it while they are added.
	 */
	public final List<String> calls = new CopyOnWriteArrayList<>();
	/**
	 * Only the java2cppGet* overrides read these, possibly from another thread; volatile makes a
	 * test's write visible there.
	 */
	public volatile int mapLevel = 1;
	public volatile int winCount;
	public volatile int loseCount;

	public NativeRecorder(Maze maze) {
		super(maze);
	}

	/** Launches Maze from its launcher intent, recording from its resume on. */
	public static ActivityController<Maze> launch() {
		ActivityController<Maze> controller = build();
		return resume(controller);
	}

	public static ActivityController<Maze> build() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Maze.class, launcher);
	}

	public static ActivityController<Maze> resume(ActivityController<Maze> controller) {
		controller.create();
		// Made after create() so it replaces the JNIManager.Instance set during onCreate; calls
		// made in onCreate are therefore not recorded.
		new NativeRecorder(controller.get());
		return controller.start().resume().visible();
	}

	public static NativeRecorder get() {
		// Throws ClassCastException unless resume() has made the current instance.
		return (NativeRecorder) JNIManager.Instance;
	}

	/** Ends the activity and its game service's worker thread. */
	public static void finish(ActivityController<Maze> controller) {
		// The controller may be null, but the static waitDialog is still cleared so it does not
		// carry over into the next test.
		if (controller != null)
			controller.pause().stop().destroy();
		GooglePlayGameService.waitDialog = null;
	}

	/** Runs the main looper until the condition holds, for up to five seconds. */
	public static void await(BooleanSupplier condition) {
		// Polls every 20 ms until the 5000 ms deadline. The final assert checks once more, so a
		// condition that turns true just as time runs out still passes.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test rather than cutting the wait short.
				throw new AssertionError(e);
			}
		}
		assertTrue("condition not met in time", condition.getAsBoolean());
	}

	/** Native code's call with no payload. */
	public void call(JNIType type) {
		// The native side identifies each call by the JNIType ordinal, so reordering that enum
		// changes what every number means.
		cpp2java(type.ordinal());
	}

	public String last() {
		// Throws IndexOutOfBoundsException when nothing has been recorded yet.
		return calls.get(calls.size() - 1);
	}

	/** How often the app logged this message under this tag. */
	public static int logged(String tag, String message) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			n += item.msg.equals(message) ? 1 : 0;
		return n;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	public void java2cpp(JNIType type) {
		// Each call is recorded before it is handed on, so it is listed even if the native call
		// throws.
		calls.add(type.name());
		super.java2cpp(type);
	}

	@Override
	public void java2cppString(JNIType type, String str) {
		// Entries are the type and its arguments separated by single spaces; a null string is
		// recorded as "null".
		calls.add(type + " " + str);
		super.java2cppString(type, str);
	}

	@Override
	public void java2cppInt(JNIType type, int param) {
		calls.add(type + " " + param);
		super.java2cppInt(type, param);
	}

	@Override
	public void java2cppReceive(JNIType type, int param1, int param2, int param3) {
		calls.add(type + " " + param1 + " " + param2 + " " + param3);
		super.java2cppReceive(type, param1, param2, param3);
	}

	@Override
	public void java2cppInt2(JNIType type, int param1, int param2) {
		calls.add(type + " " + param1 + " " + param2);
		super.java2cppInt2(type, param1, param2);
	}

	@Override
	public int java2cppGetMapLevel() {
		// The native library is never asked; the test's own field answers.
		return mapLevel;
	}

	@Override
	public int java2cppGetWinCount() {
		return winCount;
	}

	@Override
	public int java2cppGetLoseCount() {
		return loseCount;
	}
}
