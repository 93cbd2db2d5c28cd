/*
 * Calls the engine-facing statics of AndroidInterface on a freshly launched activity and checks
 * where each call lands: started intents, banner layout, shared preferences, messages logged under
 * each service's tag, or lines printed for the engine. Most calls only post a Message, so each
 * check first runs the main looper through Engine.idle, nextStarted or engine.count. The @Before
 * launch keeps the controller, so tests can drive pause, resume, restart and destroy.
 */
package com.gallaria.oth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The engine's calls on AndroidInterface, each through its Message to handleMessage and on to
 * AdManager or the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	@Rule
	public Engine engine = new Engine();

	private ActivityController<AllegroActivity> app;
	private AllegroActivity activity;

	@Before
	public void start() {
		app = Engine.launch();
		activity = app.get();
	}

	/**
	 * Start requests are posted to the UI thread, so the queue runs first; each call takes one
	 * started intent off the list, so repeated calls return the next ones.
	 */
	private Intent nextStarted() {
		Engine.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void resumeSplashShowsOnRestartUntilResumeDone() {
		// A restart after stop is expected to show the loading layout; only ResumeDone hides it,
		// and only once its posted message runs.
		app.pause().stop().restart();
		assertEquals(View.VISIBLE, activity.m_waitLoading.getVisibility());
		activity.ResumeDone();
		Engine.idle();
		assertEquals(View.INVISIBLE, activity.m_waitLoading.getVisibility());
	}

	@Test
	public void backKeyGoesToChartboostWhileItsAdShowsElseToTheEngine() {
		activity.postCreateSurface();
		Engine.idle();
		// With the surface in place and no Chartboost screen up, back reaches the engine as key
		// 63.
		activity.onBackPressed();
		assertEquals(1, engine.count("[engine] nativeOnKeyDown(63, 0)"));
		AndroidInterface.OpenMoreGames();
		Engine.idle();
		// OpenMoreGames puts up a Chartboost screen, so this press is taken by Chartboost and the
		// count stays at 1; the next press, with that screen gone, reaches the engine again.
		activity.onBackPressed();
		assertEquals(1, engine.count("[engine] nativeOnKeyDown(63, 0)"));
		activity.onBackPressed();
		assertEquals(2, engine.count("[engine] nativeOnKeyDown(63, 0)"));
		// Takes the surface down again so the test does not end with it in place.
		activity.postDestroySurface(null);
		Engine.idle();
	}

	@Test
	public void analyticsEventsReachFlurryAndApsalarWithTheirParameters() {
		AndroidInterface.LogEvent("start");
		AndroidInterface.LogEventWithParam2("buy", "coins", "10");
		AndroidInterface.LogEventWithParam("level", 3, 4, 1, 2, 5, 3, 7);
		assertTrue(Engine.logged("FlurryAgent", "logEvent start"));
		assertTrue(Engine.logged("Apsalar", "event start"));
		// LogEventWithParam2 puts its two values under param1 and param2 in the JSON that Apsalar
		// receives.
		assertTrue(Engine.logged("Apsalar", "event buy {\"param1\":\"coins\",\"param2\":\"10\"}"));
		String flurry = Engine.lastLog("FlurryAgent");
		// Flurry gets the parameters as a map and Apsalar as JSON; only LevelNum=54 and GetCoin=5
		// are checked out of the seven numbers passed.
		assertTrue(flurry, flurry.startsWith("logEvent level {") && flurry.contains("LevelNum=54") && flurry.contains("GetCoin=5"));
		String apsalar = Engine.lastLog("Apsalar");
		assertTrue(apsalar, apsalar.contains("\"LevelNum\":54") && apsalar.contains("\"GetCoin\":5"));
	}

	@Test
	public void shareOpensAChooserAroundAPlainTextSend() {
		AndroidInterface.ShareIntent("I scored 12");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("I scored 12", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openUrlOpensABrowserOrRunsItsThreeCommands() {
		AndroidInterface.OpenURL("https://example.com/news");
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());

		// login_googleplus is a command rather than an address and is expected to open the Play
		// Games settings screen.
		AndroidInterface.OpenURL("login_googleplus");
		assertEquals("com.google.android.gms.games.SHOW_SETTINGS", nextStarted().getAction());

		// mainmenu_ad starts no activity; it only caches a MainMenu interstitial.
		AndroidInterface.OpenURL("mainmenu_ad");
		Engine.idle();
		assertTrue(Engine.logged("Chartboost", "cacheInterstitial MainMenu"));

		// Clearing the killed list first means wasKilled reflects only the request made by
		// quit_game.
		ShadowProcess.clearKilledProcesses();
		AndroidInterface.OpenURL("quit_game");
		Engine.idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void bannerIsPlacedAtTheCornerAskedThenHidden() {
		// Each row holds a position constant and the two RelativeLayout rule indexes that position
		// must set.
		int[][] corners = {
				{AndroidInterface.AD_BAR_POS_LEFT_TOP, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP},
				{AndroidInterface.AD_BAR_POS_LEFT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM},
				{AndroidInterface.AD_BAR_POS_RIGHT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP},
				{AndroidInterface.AD_BAR_POS_RIGHT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM}};
		View banner = AdManager.shareInstance().m_adView;
		for (int[] corner : corners) {
			AndroidInterface.ShowAdBar(corner[0]);
			Engine.idle();
			int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
			int set = 0;
			// Counting nonzero rules checks that the previous corner's rules were cleared: exactly
			// two may be set after each ShowAdBar.
			for (int rule : rules) if (rule != 0) set++;
			assertEquals(2, set);
			assertTrue(rules[corner[1]] != 0 && rules[corner[2]] != 0);
			assertEquals(View.VISIBLE, banner.getVisibility());
			assertSame(activity.m_adLayout, banner.getParent());
		}
		AndroidInterface.HideAdBar();
		Engine.idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void fullScreenAdShowsOnlyWhenCachedAndMoreGamesShowAndCache() {
		AndroidInterface.ShowFullScreenAd();
		Engine.idle();
		// Without CacheFullScreenAd nothing is cached, so showing is skipped; after caching,
		// showing is expected to use up the cached ad, so hasCachedInterstitial turns false.
		assertFalse(Engine.logged("Chartboost", "showInterstitial InGame"));
		AndroidInterface.CacheFullScreenAd();
		AndroidInterface.ShowFullScreenAd();
		Engine.idle();
		assertTrue(Engine.logged("Chartboost", "showInterstitial InGame"));
		assertFalse(Chartboost.sharedChartboost().hasCachedInterstitial("InGame"));

		AndroidInterface.OpenMoreGames();
		Engine.idle();
		assertTrue(Engine.logged("Chartboost", "showMoreApps"));
		// Showing more games is also expected to cache the next one straight away.
		assertTrue(Engine.logged("Chartboost", "cacheMoreApps"));
	}

	@Test
	public void removeAdStoresNoadDropsBannerAndFullScreenAdsAndHoldsAtNextStart() {
		AndroidInterface.CacheFullScreenAd();
		AndroidInterface.RemoveAd();
		Engine.idle();
		// RemoveAd stores noad=true in AD_DATA and drops the banner; after that neither ShowAdBar
		// nor ShowFullScreenAd may show anything.
		assertTrue(activity.getSharedPreferences("AD_DATA", Context.MODE_PRIVATE).getBoolean("noad", false));
		assertNull(AdManager.shareInstance().m_adView);
		AndroidInterface.ShowFullScreenAd();
		AndroidInterface.ShowAdBar(AndroidInterface.AD_BAR_POS_LEFT_TOP);
		Engine.idle();
		assertEquals(0, activity.m_adLayout.getChildCount());
		assertFalse(Engine.logged("Chartboost", "showInterstitial InGame"));

		app.pause().stop().destroy();
		// A new launch in the same test reads the stored flag, so no banner is made or added.
		activity = Engine.launch().get();
		assertNull(AdManager.shareInstance().m_adView);
		assertEquals(0, activity.m_adLayout.getChildCount());
	}

	@Test
	public void playGamesSignsInFirstThenOpensThePendingScreenAndSendsScores() {
		// Before sign-in, scores and achievements are not sent, so the client's records stay
		// empty; ShowLeaderboard is expected to sign in and then open the leaderboard.
		AndroidInterface.SubmitScore(120, 0);
		AndroidInterface.UnlockAchievement("achv_1001");
		AndroidInterface.ShowLeaderboard();
		Intent board = nextStarted();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", board.getAction());
		assertEquals("leaderboard-id", board.getStringExtra("leaderboard_id"));
		assertTrue(activity.getApiClient().scores.isEmpty());
		assertTrue(activity.getApiClient().unlocked.isEmpty());

		// Once signed in, the score goes under leaderboard-id and the achievement under the id
		// AchievementConvert gives for achv_1001.
		AndroidInterface.SubmitScore(150, 0);
		AndroidInterface.UnlockAchievement("achv_1001");
		AndroidInterface.ShowAchievement();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextStarted().getAction());
		assertEquals(Long.valueOf(150), activity.getApiClient().scores.get("leaderboard-id"));
		assertTrue(activity.getApiClient().unlocked.contains("CgkIg4jLi6AeEAIQDg"));
	}

	@Test
	public void signInOpensOnePendingScreenInPriorityOrder() {
		// Three screens are asked for before sign-in, and each is expected to open once it
		// completes.
		AndroidInterface.ShowAchievement();
		AndroidInterface.OpenURL("login_googleplus");
		AndroidInterface.ShowLeaderboard();
		// The started activities come back last first.
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextStarted().getAction());
		assertEquals("com.google.android.gms.games.SHOW_SETTINGS", nextStarted().getAction());
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", nextStarted().getAction());
		// Lookups match case exactly: the upper-case key finds nothing.
		assertNull(AchievementConvert.GetDroidAchievementId("ACHV_1001"));
	}

	@Test
	public void tapjoyOffersActionsPointsAndEarnedCoins() {
		AndroidInterface.ShowTapjoyOffsers();
		AndroidInterface.CompleteAction("level_10");
		Engine.idle();
		assertTrue(Engine.logged("Tapjoy", "showOffersWithCurrencyID " + GlobalInfo.TapjoyCoinId));
		assertTrue(Engine.logged("Tapjoy", "actionComplete level_10"));
		assertTrue(Engine.logged("Tapjoy", "getTapPoints"));
		// Completing an action also asks for the point balance, and the reply is printed as update
		// points success.
		assertTrue(engine.got("update points success"));
		// earnedTapPoints passes the amount on to the engine as nativeAddCoins.
		activity.earnedTapPoints(25);
		assertTrue(engine.got("[engine] nativeAddCoins(25)"));
	}

	@Test
	public void videoAdCachesPlaysRewardsAndClosesButNotWhilePaused() {
		// Launch already caches one video, so the count starts at 1; a finished play caches the
		// next, which makes it 2.
		assertEquals(1, engine.count("[engine] nativeVideoCachedDone()"));
		app.pause();
		AndroidInterface.PlayVideoAd();
		// While paused, PlayVideoAd is expected to start nothing, not even after the looper runs.
		assertFalse(engine.got("[engine] nativeVideoAdStart()"));
		app.resume();
		AndroidInterface.PlayVideoAd();
		assertTrue(engine.got("[engine] nativeVideoAdStart()"));
		assertTrue(engine.got("[engine] nativeVideoAdComplete(" + VideoADManager.REWARD_COINS + ")"));
		assertTrue(engine.got("[engine] nativeVideoAdEnd()"));
		assertEquals(2, engine.count("[engine] nativeVideoCachedDone()"));
	}

	/**
	 * Shows the dialog, clicks the given button and runs the looper so the click's work is done
	 * before the caller checks it.
	 */
	private AlertDialog rate(int button) {
		AndroidInterface.Rating();
		Engine.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		Engine.idle();
		return dialog;
	}

	@Test
	public void ratingYesOpensTheStorePageAndIsNotAskedAgain() {
		// Yes opens the store page at Rating_URL and stops further prompts, so a later Rating
		// makes no new dialog.
		AlertDialog dialog = rate(AlertDialog.BUTTON_POSITIVE);
		assertEquals(GlobalInfo.Rating_URL, nextStarted().getDataString());
		AndroidInterface.Rating();
		Engine.idle();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingLaterAsksAgainAndNoMoreMarksRated() {
		// Later only closes the dialog, so the next Rating makes a new one; No more stores
		// DO_RATING=true in RATING_DATA, after which Rating shows nothing new.
		AlertDialog later = rate(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(later.isShowing());
		AlertDialog noMore = rate(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(later != noMore);
		assertTrue(activity.getSharedPreferences("RATING_DATA", Context.MODE_PRIVATE).getBoolean("DO_RATING", false));
		AndroidInterface.Rating();
		Engine.idle();
		assertSame(noMore, ShadowAlertDialog.getLatestAlertDialog());
	}
}
