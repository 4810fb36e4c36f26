/*
 * Launches Maze and checks what onCreate and onResume leave behind: a kept-on screen, and a
 * Cocos2dx GL view with its requested EGL sizes. It also checks two hidden ad layers, three ad
 * loads, the game and Facebook helpers, and the first analytics app view. The launch Intent's data
 * becomes campaign fields on that first view.
 */
package com.evvolia.playmaze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evvolia.utils.NativeRecorder;
import com.google.analytics.tracking.android.EasyTracker;

import java.lang.reflect.Field;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MazeLaunchTest {
	ActivityController<Maze> controller;

	@After
	public void tearDown() {
		NativeRecorder.finish(controller);
	}

	@Test
	public void launchSetsUpTheGameAndResumesNative() throws Exception {
		// The tracker for the application persists across launches within the run, so it is
		// cleared first to make hits.get(0) this launch's view.
		EasyTracker.getInstance(RuntimeEnvironment.getApplication()).hits.clear();
		controller = NativeRecorder.launch();
		Maze maze = controller.get();
		// Idling lets the ad loads posted during launch finish before their log lines are counted.
		NativeRecorder.idle();

		assertTrue((maze.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ViewGroup content = maze.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The sizes are read from the private config chooser because GLSurfaceView exposes no
		// getter for them.
		assertEquals(8, chooserSize(content.getChildAt(0), "mStencilSize"));
		assertEquals(5, chooserSize(content.getChildAt(0), "mRedSize"));
		assertEquals(16, chooserSize(content.getChildAt(0), "mDepthSize"));

		// banner and middle ad views, each in its own layout over the game, hidden and loaded
		assertEquals(3, content.getChildCount());
		for (int i = 1; i < 3; i++) {
			View ad = ((LinearLayout) content.getChildAt(i)).getChildAt(0);
			assertEquals(View.GONE, ad.getVisibility());
		}
		// Each count must be exactly 1; a second load during launch would show up here as 2.
		assertEquals(1, NativeRecorder.logged("AdmobBanner", "load success banner admob"));
		assertEquals(1, NativeRecorder.logged("AdmobMiddle", "load success banner admob"));
		assertEquals(1, NativeRecorder.logged("AdmobIntestitial", "load success"));

		assertNotNull(maze.mGameHelper.mGameHelper);
		assertNotNull(maze._fbManager);
		Map<String, String> view = EasyTracker.getInstance(maze).hits.get(0);
		assertEquals("MX MAIN ACTIVITY", view.get("&cd"));
		assertEquals("appview", view.get("&t"));
		assertTrue(NativeRecorder.get().calls.contains("RESUME_APPLICATION"));
	}

	@Test
	public void launchUriCampaignIsSentWithTheAppView() {
		EasyTracker.getInstance(RuntimeEnvironment.getApplication()).hits.clear();
		controller = NativeRecorder.resume(Robolectric.buildActivity(Maze.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("maze://open?utm_source=news&utm_medium=email&utm_campaign=spring"))));
		Map<String, String> view = EasyTracker.getInstance(controller.get()).hits.get(0);
		assertEquals("news", view.get("&cs"));
		assertEquals("email", view.get("&cm"));
		assertEquals("spring", view.get("&cn"));
		assertEquals("MX MAIN ACTIVITY", view.get("&cd"));
		NativeRecorder.finish(controller);

		EasyTracker.getInstance(RuntimeEnvironment.getApplication()).hits.clear();
		controller = NativeRecorder.resume(Robolectric.buildActivity(Maze.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://partner.example.com/maze"))));
		view = EasyTracker.getInstance(controller.get()).hits.get(0);
		assertEquals("referral", view.get("&cm"));
		assertEquals("partner.example.com", view.get("&cs"));
	}

	/**
	 * Walks from the chooser's own class up through its superclasses, because the size fields may
	 * be declared on a parent class.
	 */
	static int chooserSize(View glView, String name) throws Exception {
		Field chooser = GLSurfaceView.class.getDeclaredField("mEGLConfigChooser");
		chooser.setAccessible(true);
		Object value = chooser.get(glView);
		for (Class<?> c = value.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field size = c.getDeclaredField(name);
				size.setAccessible(true);
				return size.getInt(value);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the field, so a renamed field fails
		// loudly here.
		throw new NoSuchFieldException(name);
	}
}
