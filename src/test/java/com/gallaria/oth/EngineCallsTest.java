/*
 * Calls the activity's and AudioInterface's methods as the native engine does and checks their
 * results directly, running the looper only where work is posted. MediaPlayer is set up so every
 * source loads as a one-second track and any call in a state that forbids it fails the test, which
 * checks the order of play, stop and seek. The Lua tests load modules from the test assets and
 * from the files dir.
 */
package com.gallaria.oth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * What the native engine calls directly on the started activity: music, bitmaps, the surface,
 * Lua and the helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
	@Rule
	public Engine engine = new Engine();

	private AllegroActivity activity;

	@Before
	public void start() {
		// The host's media info for every data source: one second, prepared at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// As on a device, a call in a state that does not allow it throws.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		activity = Engine.launch().get();
	}

	@Test
	public void musicPlaysStopsAndItsHandleIsReusedAfterUnload() {
		int music = AudioInterface.Load_music("data/sound/tap.wav");
		// The first load gets handle 0 because handles are the smallest free index.
		assertEquals(0, music);
		AudioInterface.Set_volume(music, 0.5f);
		assertEquals(0.5f, AudioInterface.Get_volume(music), 0f);
		AudioInterface.Play_music(music, true);
		assertTrue(AudioInterface.Is_playing(music));
		AudioInterface.Set_loop(music, false);
		AudioInterface.Stop_music(music);
		assertFalse(AudioInterface.Is_playing(music));
		// Replaying after Stop_music must not throw under the strict state check, so Play_music
		// has to bring the player back to a state where start is allowed.
		AudioInterface.Play_music(music, false);
		assertTrue(AudioInterface.Is_playing(music));
		AudioInterface.Stop_music(music);
		// 0.5 seconds lies within the one-second track, so the seek is allowed.
		AudioInterface.Play_music_at_time(music, 0.5, false);
		assertTrue(AudioInterface.Is_playing(music));
		AudioInterface.Unload_music(music);
		// After the unload, handle 0 is free again and the next load reuses it.
		assertEquals(0, AudioInterface.Load_music("data/sound/tap.wav"));
	}

	@Test
	public void freeMusicIdIsTheSmallestNotInUse() {
		// Four loads take 0 to 3; after freeing 2 and 0 the next loads get 0, then 2, then 4 once
		// 0 to 3 are all in use.
		for (int i = 0; i < 4; i++) AudioInterface.Load_music("data/sound/tap.wav");
		AudioInterface.Unload_music(2);
		AudioInterface.Unload_music(0);
		assertEquals(0, AudioInterface.Load_music("data/sound/tap.wav"));
		assertEquals(2, AudioInterface.Load_music("data/sound/tap.wav"));
		assertEquals(4, AudioInterface.Load_music("data/sound/tap.wav"));
	}

	@Test
	public void bitmapsDecodeFromAssetsAndFromTheEnginesStream() throws Exception {
		Bitmap asset = activity.decodeBitmap("data/img/tiny.png");
		assertEquals(4, asset.getWidth());
		assertEquals(2, asset.getHeight());
		// getPixels gives one value per pixel: 4 × 2 = 8.
		assertEquals(8, activity.getPixels(asset).length);
		// A missing asset gives null rather than an exception.
		assertNull(activity.decodeBitmap("data/img/missing.png"));

		// Opens the same PNG as a real file and passes its descriptor number as the handle that
		// AllegroInputStream reads through nativeRead.
		ParcelFileDescriptor file = ParcelFileDescriptor.open(new File("src/test/assets/data/img/tiny.png"), ParcelFileDescriptor.MODE_READ_ONLY);
		int handle = file.getFd();
		Bitmap streamed = activity.decodeBitmap_f(new AllegroInputStream(handle));
		// The descriptor is closed only after decoding, which reads from it.
		file.close();
		assertEquals(4, streamed.getWidth());
		assertEquals(2, streamed.getHeight());
	}

	@Test
	public void surfaceIsAddedOnceSizedToTheEngineAndRemoved() {
		activity.postCreateSurface();
		// A second request is expected not to add a second surface.
		activity.postCreateSurface();
		Engine.idle();
		assertEquals(1, activity.m_gameLayout.getChildCount());
		AllegroSurface surface = (AllegroSurface) activity.m_gameLayout.getChildAt(0);
		// Calling surfaceChanged by hand sends message 13, which passes the size to the engine;
		// the printed line must carry 320 and 480.
		surface.surfaceChanged(surface.getHolder(), 0, 320, 480);
		assertTrue(engine.got("[engine] nativeOnChange(0xDEADBEEF, 320, 480)"));
		activity.postDestroySurface(surface);
		Engine.idle();
		assertEquals(0, activity.m_gameLayout.getChildCount());
	}

	@Test
	public void helpersGiveThePathsVersionNameAndRunOnTheUiThread() {
		assertEquals(activity.getApplicationInfo().dataDir + "/lib", activity.getLibraryDir());
		assertEquals(activity.getFilesDir().getAbsolutePath(), activity.getResourcesDir());
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), activity.getPubDataDir());
		assertEquals(activity.getApplicationInfo().sourceDir, activity.getApkPath());
		assertEquals(Build.VERSION.RELEASE, activity.getOsVersion());
		assertEquals("onetaphero", activity.getAppName());
		final boolean[] ran = {false};
		activity.postRunnable(() -> ran[0] = true);
		// Both are posted, so neither happens until the looper runs.
		activity.postFinish();
		assertFalse(ran[0]);
		Engine.idle();
		assertTrue(ran[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void orientationTableMapsSingleFlagsAndTheThreeUnions() {
		// Each row is a set of orientation flags and the expected Android orientation: the single
		// bits 0x1 to 0x8, the unions 0x5, 0xA and 0xF, and -1 for 0, 0x3 and bits above 0x8.
		int[][] table = {{0x1, 1}, {0x2, 8}, {0x4, 9}, {0x8, 0}, {0x5, 7}, {0xA, 6}, {0xF, 4},
				{0x0, -1}, {0x3, -1}, {0x10, -1}, {0x20, -1}};
		for (int[] row : table) assertEquals(row[1], activity.getAndroidOrientation(row[0]));
	}

	@Test
	public void wakeLockIsTakenAndReleasedOncePerChange() {
		PowerManager.WakeLock held = ShadowPowerManager.getLatestWakeLock();
		// Asking for the lock while holding it returns true and makes no new lock.
		assertTrue(activity.inhibitScreenLock(true));
		assertSame(held, ShadowPowerManager.getLatestWakeLock());
		activity.inhibitScreenLock(false);
		assertFalse(held.isHeld());
		// Releasing twice also returns true; asking again afterwards creates a new lock instead of
		// reusing the released one.
		assertTrue(activity.inhibitScreenLock(false));
		activity.inhibitScreenLock(true);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(held == ShadowPowerManager.getLatestWakeLock());
	}

	@Test
	public void deviceLanguageIsJapaneseOrEnglish() {
		// Only Japanese gives ja and any other locale gives en; the default is set back to US so
		// later tests are not affected.
		Locale.setDefault(Locale.JAPAN);
		assertEquals("ja", AndroidInterface.GetDeviceLanguage());
		Locale.setDefault(Locale.FRANCE);
		assertEquals("en", AndroidInterface.GetDeviceLanguage());
		Locale.setDefault(Locale.US);
	}

	/** The value of a Lua expression, as a string. */
	private String lua(String expression) {
		// The expression is assigned to a global and read back, which leaves its value at the
		// stack top, index -1.
		AllegroActivity.L.LdoString("result = " + expression);
		AllegroActivity.L.getGlobal("result");
		return AllegroActivity.L.toString(-1);
	}

	private String require(String module) {
		return lua("require '" + module + "'");
	}

	@Test
	public void luaStateHasTheActivityAndRequiresModulesFromTheAssets() {
		activity.initLua();
		assertEquals("a.b", require("a.b"));
		// The activity is bound in the Lua state, so scripts can call its methods with colon
		// syntax.
		assertEquals("onetaphero", lua("activity:getAppName()"));
	}

	@Test
	public void luaLoaderTriesTheFourPatternsInOrderThenTheFilesDir() throws Exception {
		activity.initLua();
		assertEquals("c", require("c"));
		assertEquals("script", require("m"));
		assertEquals("jump", require("jump"));
		// A module that no pattern finds makes LdoString return 1 and leaves a Cannot load module
		// message on the stack.
		assertEquals(1, AllegroActivity.L.LdoString("require 'none'"));
		assertTrue(AllegroActivity.L.toString(-1).contains("Cannot load module none:"));
		// The file is written after initLua, which shows the files dir is searched on each
		// require, not only once at start.
		FileWriter saved = new FileWriter(new File(activity.getFilesDir(), "saved.lua"));
		saved.write("return 'files'");
		saved.close();
		assertEquals("files", require("saved"));
	}
}
