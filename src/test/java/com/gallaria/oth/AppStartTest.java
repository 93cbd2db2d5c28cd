/*
 * Launches AllegroActivity once through Robolectric and checks what the start and the teardown
 * reach: lines printed for the engine, the order of the content views, the wake lock and the
 * messages each service logs under its tag. The Engine rule collects System.out, and got runs the
 * main looper's queue first, so posted work is done before each line is looked up.
 */
package com.gallaria.oth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The start: launches AllegroActivity as Android does, through its whole lifecycle, and prints
 * what the engine stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public Engine engine = new Engine();

	@Test
	public void startsAndStopsThroughTheEngine() {
		// launch runs create, start, resume, visible and window focus in that order, so both
		// nativeOnCreate and nativeOnResume are expected before any further step.
		ActivityController<AllegroActivity> app = Engine.launch();
		AllegroActivity activity = app.get();

		assertTrue(engine.got("[engine] nativeOnCreate()"));
		assertTrue(engine.got("[engine] nativeOnResume()"));
		// The game, ad and loading layouts must be the first three children in this order, which
		// puts the loading layout on top.
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.m_gameLayout, content.getChildAt(0));
		assertSame(activity.m_adLayout, content.getChildAt(1));
		assertSame(activity.m_waitLoadingLayout, content.getChildAt(2));
		assertEquals(View.INVISIBLE, activity.m_waitLoading.getVisibility());
		assertSame(activity.m_adLayout, AdManager.shareInstance().m_adView.getParent());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// No billing service is listed in this test, so setup is expected to report billing as
		// unavailable.
		assertTrue(engine.got("[In-app billing is not available]"));
		assertTrue(Engine.logged("FlurryAgent", "onStartSession " + GlobalInfo.FLURRY_ID));
		assertTrue(Engine.logged("Chartboost", "onStart"));
		assertTrue(Engine.logged("Apsalar", "startSession " + GlobalInfo.APSALAR_KEY));
		assertTrue(Engine.logged("Tapjoy", "requestTapjoyConnect " + GlobalInfo.TapjoyAppId));

		// Teardown must release the wake lock taken at start, as the isHeld check after it shows.
		app.pause().stop().destroy();
		assertTrue(engine.got("[engine] nativeOnPause()"));
		assertTrue(engine.got("[engine] nativeOnDestroy()"));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(Engine.logged("FlurryAgent", "onEndSession"));
		assertTrue(Engine.logged("Chartboost", "onStop"));
		assertTrue(Engine.logged("Chartboost", "onDestroy"));
	}
}
