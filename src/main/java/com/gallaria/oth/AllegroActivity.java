/*
 * Runs a native Allegro game inside an Android activity. The static block loads the native
 * libraries, and onCreate starts the native side; if that succeeds it stacks three full-screen
 * layouts (game surface, ad bar, loading splash) and starts billing, analytics, offer-wall and
 * video-ad services. Native or background code reaches the UI thread through two handlers: handler
 * runs posted Runnables, such as creating or destroying the surface and finishing, and m_handler
 * delivers Messages whose arg1 code selects an action in handleMessage. The static Self and
 * surface fields are shared with other code, so Self must be assigned in onCreate before any
 * static accessor or callback reads it. Lifecycle callbacks forward pause, focus-based resume and
 * destroy to native code, and initLua lets Lua scripts load modules from the assets.
 */
package com.gallaria.oth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.apsalar.sdk.Apsalar;
import com.chartboost.sdk.Chartboost;
import com.gallaria.oth.util.IabHelper;
import com.gallaria.oth.util.IabResult;
import com.gallaria.oth.util.Purchase;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Games;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

public class AllegroActivity extends BaseGameActivity
									 implements SensorEventListener, Handler.Callback, TapjoyEarnedPointsNotifier, TapjoyNotifier {
	static 
	{
		// The game library is loaded last, after every library it may link against. Order matters
		// because older Android loaders do not resolve a dependency between app libraries on their
		// own.
		System.loadLibrary("allegro");
		System.loadLibrary("allegro_primitives");
		System.loadLibrary("allegro_image");
		System.loadLibrary("allegro_font");
		System.loadLibrary("allegro_memfile");
		System.loadLibrary("allegro_audio");
		System.loadLibrary("allegro_acodec");
		System.loadLibrary("allegro_main");
		System.loadLibrary("allegro_color");
		System.loadLibrary("onetaphero");
}
	
	/**
	 * These request codes mark the games-service screens. onActivityResult sends them to the base
	 * class instead of offering them to the billing helper.
	 */
	public static final int REQ_LOGIN = 10000;
	public static final int REQ_SHOW_LEADERBOARD = 10001;
	public static final int REQ_SHOW_ACHIEVEMENT = 10002;
	
	/**
	 * Bound to this activity as its Callback, so every Message sent through getHandler() ends up
	 * in handleMessage on the UI thread.
	 */
	protected Handler m_handler = null; 
	protected List<String> m_purchasedItemSku = null;
	public String getAppName() { return "onetaphero"; }
	/**
	 * Static reference to the most recently created activity, assigned in onCreate.
	 * getAssetManager, the Lua loader, dialog buttons and the billing setup callback all reach the
	 * activity through it.
	 */
	public static AllegroActivity Self;
	private boolean inhibit_screen_lock = false;
	private PowerManager.WakeLock wake_lock;
	private Bitmap decodedBitmap;
	private boolean bitmapLoaded;
	private Handler handler;
	/**
	 * Static, so it outlives a single activity instance. createSurface builds it only while it is
	 * null, and destroySurface sets it back to null.
	 */
	private static AllegroSurface surface;
	
	/**
	 * Acquires or releases only on a change of state, tracked in inhibit_screen_lock: two calls
	 * with true take one lock, and a later false releases it and drops the reference. The flag is
	 * set before the try, so it holds the requested state even if the power call throws.
	 * Exceptions are only logged, and the method returns true in every case. onResume passes true
	 * and onPause passes false.
	 */
	public boolean inhibitScreenLock(boolean inhibit) {
		boolean last_state = inhibit_screen_lock;
		inhibit_screen_lock = inhibit;
		try {
			if (inhibit) {
				if (!last_state) {
					// A SCREEN_BRIGHT wake lock keeps the screen on at full brightness for as long
					// as it is held.
					wake_lock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Allegro Wake Lock");
					wake_lock.acquire();
				}
			}
			else {
				if (last_state) {
					wake_lock.release();
					wake_lock = null;
				}
			}
		} catch (Exception e) {
			Log.d("AllegroActivity", "Got exception in inhibitScreenLock: " + e.getMessage());
		}
		return true;
	}
	public String getLibraryDir() {
		return getApplicationInfo().dataDir + "/lib";
	}
	public String getResourcesDir() {
		return getFilesDir().getAbsolutePath();
	}
	public String getPubDataDir() {
		/* WARNING: This might not exist! */
		File f = getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is not available; that case is
		// reported to the caller as an empty string.
		if (f == null) return "";
		return f.getAbsolutePath();
	}
	public String getApkPath() {
		return getApplicationInfo().sourceDir;
	}
	/**
	 * handler is created on the UI thread in onCreate, so runme runs there whichever thread calls
	 * this. A failure, such as a call made before onCreate while handler is still null, is logged
	 * and swallowed.
	 */
	public void postRunnable(Runnable runme) {
		try {
			Log.d("AllegroActivity", "postRunnable");
			handler.post(runme);
		}
		catch(Exception x) {
			Log.d("AllegroActivity", "postRunnable exception: " + x.getMessage());
		}
	}
	/**
	 * Does nothing while a surface exists. It adds the view to m_gameLayout, so it must run on the
	 * UI thread after onCreate has built the layouts; postCreateSurface arranges that.
	 */
	public void createSurface() {
		try {
			if (surface == null) {
				Log.d("AllegroActivity", "createSurface");
				surface = new AllegroSurface(getApplicationContext(), getWindowManager().getDefaultDisplay());
				surface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
				m_gameLayout.addView(surface);
				Log.d("AllegroActivity", "createSurface end");
			}
		}
		catch(Exception x) {
			Log.d("AllegroActivity", "createSurface exception: " + x.getMessage());
		}
	}
	public void postCreateSurface() {
		try {
			Log.d("AllegroActivity", "postCreateSurface");
			handler.post(new Runnable() {
				public void run() {
					createSurface();
				}
			});
		}
		catch(Exception x) {
			Log.d("AllegroActivity", "postCreateSurface exception: " + x.getMessage());
		}
	}
	
	/**
	 * Detaches the static surface from whatever parent holds it and clears the field, so the next
	 * createSurface builds a new one. View changes must happen on the UI thread, which is why
	 * postDestroySurface posts this call.
	 */
	public void destroySurface() {
		Log.d("AllegroActivity", "destroySurface");
		ViewGroup vg = (ViewGroup)surface.getParent();
		vg.removeView(surface);
		surface = null;
	}
	
	public void postDestroySurface(View s) {
		try {
			Log.d("AllegroActivity", "postDestroySurface");
			handler.post(new Runnable() {
				public void run() {
					destroySurface();
				}
			});
		}
		catch(Exception x) {
			Log.d("AllegroActivity", "postDestroySurface exception: " + x.getMessage());
		}
	}
	
	public int getNumSensors() {
		return 0;
	}
	/**
	 * Returns ARGB ints in row-major order with a stride of width. A 3x2 bitmap gives 6 ints, and
	 * pixel (2,1) sits at 1*3+2 = 5.
	 */
	public int[] getPixels(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int pixels[] = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
	/**
	 * Opens filename relative to the assets root and decodes it as ARGB_8888. The field is reset
	 * to null first, so a missing asset or undecodable data returns null and never an earlier
	 * bitmap.
	 */
	public Bitmap decodeBitmap(String filename) {
		Log.d("AllegroActivity", "decodeBitmap begin");
		Log.d("AllegroActivity", "[BitmapName]: " + filename);
		bitmapLoaded = false;
		decodedBitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			InputStream is = getResources().getAssets().open(filename);
			decodedBitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			Log.d("AllegroActivity", "done waiting for decodeStream");
		}
		catch(Exception ex) {
			Log.e("AllegroActivity", "decodeBitmap exception: " + ex.getMessage());
		}
		Log.d("AllegroActivity", "decodeBitmap end");
		return decodedBitmap;
	}
	/**
	 * Same decoding as decodeBitmap, but the stream comes from the caller and is not closed here,
	 * so the caller keeps ownership of it.
	 */
	public Bitmap decodeBitmap_f(AllegroInputStream is) {
		Log.d("AllegroActivity", "decodeBitmap_f begin");
		bitmapLoaded = false;
		decodedBitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			decodedBitmap = BitmapFactory.decodeStream(is, null, options);
			Log.d("AllegroActivity", "done waiting for decodeStream");
		}
		catch(Exception ex) {
			Log.e("AllegroActivity", "decodeBitmap_f exception: " + ex.getMessage());
		}
		Log.d("AllegroActivity", "decodeBitmap_f end");
		return decodedBitmap;
	}
	/**
	 * Lets any thread end the activity by posting finish() to the UI thread. Errors, both when
	 * posting and inside finish, are only logged.
	 */
	public void postFinish() {
		try {
			Log.d("AllegroActivity", "posting finish!");
			handler.post(new Runnable() {
				public void run() {
					try {
						finish();
					}
					catch (Exception x) {
						Log.d("AllegroActivity", "inner exception: " + x.getMessage());
					}
				}
			});
		}
		catch(Exception x) {
			Log.d("AllegroActivity", "exception: " + x.getMessage());
		}
	}
	
	/**
	 * Copies the stream in 4096-byte chunks until read returns -1; a 10000-byte stream takes reads
	 * of 4096, 4096 and 1808. The stream is left open for the caller to close.
	 */
	private static byte[] readAll(InputStream input) throws Exception {
	    ByteArrayOutputStream output = new ByteArrayOutputStream(4096);
	    byte[] buffer = new byte[4096];
	    int n = 0;
	    while (-1 != (n = input.read(buffer))) {
	        output.write(buffer, 0, n);
	    }
	    return output.toByteArray();
	}

	
		/**
		 * Static, so code without an activity reference can reach the assets. It only works after
		 * onCreate has assigned Self.
		 */
		public static AssetManager getAssetManager() {
		return Self.getAssets();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setRequestedClients(7);

		super.onCreate(savedInstanceState);
		// Assigned right after super.onCreate, because the ad manager setup and the billing
		// callback below reach the activity through Self.
		Self = this;
		Log.d("AllegroActivity", "onCreate");
		Environment.getExternalStorageDirectory();
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
		}

		// Created on the UI thread, so runnables posted from any thread run on the UI thread.
		// m_handler routes Messages to handleMessage instead.
		handler = new Handler();
		
		// Create message handler for UI thread
		m_handler = new Handler(this);
		
		// A copy of the configuration, replaced on every onConfigurationChanged, so later changes
		// to the framework's object do not alter it.
		currentConfig = new Configuration(getResources().getConfiguration());
		
		Log.d("AllegroActivity", "before nativeOnCreate");		
		// When native start-up fails the activity finishes, and none of the layout, ad, billing or
		// analytics setup below runs.
		if (!nativeOnCreate()) {
			finish();
			Log.d("AllegroActivity", "onCreate fail");
		}
		else {
			AudioInterface.InitialAudioInterface();
			BillingManager.shareInstance().Initial(this);
			nativeOnOrientationChange(ALLEGRO_DISPLAY_ORIENTATION_UNKNOWN, true);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Views added to the content frame later are drawn above earlier ones: the game
			// surface is at the bottom, the ad bar above it and the loading splash on top.
			this.m_gameLayout = new RelativeLayout(this);
			this.m_adLayout = new RelativeLayout(this);
			m_waitLoadingLayout = new RelativeLayout(this);
			this.addContentView(m_gameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.addContentView(m_adLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.addContentView(m_waitLoadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			AdManager.shareInstance().Initial(Self, m_adLayout);
			LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_waitLoading = inflate.inflate(R.layout.waitting_loading, null);
			m_waitLoadingLayout.addView(m_waitLoading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The splash starts hidden. onRestart shows it again, and message 12, sent by
			// ResumeDone, hides it.
			showWaittingSplash(false);
			// Tapjoy connection
			TapjoyConnect.requestTapjoyConnect(this, GlobalInfo.TapjoyAppId, GlobalInfo.TapjoySecretKey);
			// Registers this activity for earned points, so earnedTapPoints forwards each amount
			// to native code as coins.
			TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
			
			// Apsalar connection
			Apsalar.startSession(this, GlobalInfo.APSALAR_KEY, GlobalInfo.APSALAR_SECRET);
			
			// Initial IAP helper
			if (isBillingAvailable(this)) {
				String base64EncodedPublicKey = GlobalInfo.IAP_Public_key;
			    // mHelper is created only when a billing service exists; otherwise it stays null.
			    // onActivityResult touches it only after a successful setup has enabled IAP.
			    mHelper = new IabHelper(this, base64EncodedPublicKey);
			    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			    	public void onIabSetupFinished(IabResult result)
			    	{
			    		if (result.isSuccess()) {
			    			BillingManager.shareInstance().SetIAPEnable(true);
			    			SharedPreferences sp = Self.getSharedPreferences("FIRST_RESTORE_IAP", MODE_PRIVATE);
		    				SharedPreferences.Editor editor = sp.edit();
		    				// The "first" flag in FIRST_RESTORE_IAP makes the automatic purchase
		    				// restore run once per install: on the first successful setup only,
		    				// and never after the flag is committed as false.
		    				boolean first = sp.getBoolean("first", true);
		    				if (first) {
		    					AndroidInterface.RestoreIAP();
		    					editor.putBoolean("first", false);
		    					editor.commit();
		    				}
			    		} else {
			    			BillingManager.shareInstance().SetIAPEnable(false);
			    		}
			    	}
			    });
			} 
			else {
				System.out.println("[In-app billing is not available]");
			}
			
			VideoADManager.Instance().Init(this);
			Log.d("AllegroActivity", "onCreate end");
		}
	}
	
	@Override
    public void onStart() {
		super.onStart();
        Log.d("AllegroActivity", "onStart.");
        // onStart opens the analytics session and the interstitial SDK's activity hook, and onStop
        // closes both, so each visible period is counted once.
        FlurryAgent.onStartSession(this, GlobalInfo.FLURRY_ID);
        Chartboost.sharedChartboost().onStart(this);
    }
	
	@Override
    public void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity comes back after being stopped, so the splash
        // covers the game until native code calls ResumeDone.
        showWaittingSplash(true);
        Log.d("AllegroActivity", "onRestart.");
    }
	
	@Override
    public void onStop() {
		super.onStop();
        Log.d("AllegroActivity", "onStop.");
        FlurryAgent.onEndSession(this);
        Chartboost.sharedChartboost().onStop(this);
    }
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d("AllegroActivity", "onPause");
        // The native side pauses first, then the wake lock is released and video ads are paused.
        nativeOnPause();
        Log.d("AllegroActivity", "onPause end");
        inhibitScreenLock(false);
        VideoADManager.Instance().Pause();
	}
	
	@Override
	public void onResume() {
        Log.d("AllegroActivity", "onResume");
		super.onResume();
		Log.d("AllegroActivity", "onResume end");
		inhibitScreenLock(true);
		// Asks for the current point balance; the answer comes back through getUpdatePoints or
		// getUpdatePointsFailed.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
		VideoADManager.Instance().Resume();
    }
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus){    
         // Native resume is tied to regaining window focus, not to onResume. It also fires each
         // time focus returns, for example after a dialog closes, even if no pause came before.
         if(hasFocus) {        	
        	 nativeOnResume();        	 
         }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("AllegroActivity", "onDestroy");
		// Ads are torn down and the billing helper is disposed and cleared before the native side
		// is destroyed.
		AdManager.shareInstance().Destory();
		// EXPL: Dispose IAB billing helper
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
		nativeOnDestroy();
		
		Log.d("AllegroActivity", "onDestroy end");
	}
	
    @Override
	public void onBackPressed()
	{
		// if Chartboost has a view visible, it handles the back key itself
    	if(!Chartboost.sharedChartboost().onBackPressed()) {
			// Forward the back key to the native side
			if (surface != null)
				surface.nativeOnKeyDown(63, 0);
    	}
	}
	
	/**
	 * Shows a modal notice whose OK button finishes Self.
	 */
	protected void quit() {
		// Show dialog and quit
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("Unlicensed");
		dlgBuilder.setMessage("Please download the app from Google Play. ");
		dlgBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Self.finish();
			}
		});
		AlertDialog dlg = dlgBuilder.create();
		dlg.show();
	}
	
	public Handler getHandler()
	{
		return m_handler;
	}
	
	// *************************************************
	//	Handle message for UI thread
	// *************************************************
	@Override
	public boolean handleMessage(Message msg) {
		// Dispatches on msg.arg1; depending on the code, arg2, obj or the data bundle carries the
		// argument. Codes with no branch are ignored, and returning true tells Handler that the
		// message was handled.
		int message = msg.arg1;
		// Codes 1 and 2 report a purchase to native code as 1 (done) or -1 (cancelled). Code 14
		// reports 0 after its dialog.
		if (message == 1) {
			// Purchase done
			AndroidInterface.nativePurchaseDone(1);
		}
		else if (message == 2) {
			// Purchase cancelled
			AndroidInterface.nativePurchaseDone(-1);
		}
		
		else if (message == 6) {
			// EXPL: Open the given URL
			Intent myIntent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(msg.getData().getString("url")));
			// The url comes from the bundle key "url"; ratingGame sends code 6 this way with the
			// rating link.
			startActivity(myIntent); 
		}
		else if (message == 7)
		{
			// arg2 is passed through unchanged as the ad bar argument.
			AdManager.shareInstance().ShowAdBar(msg.arg2);
		}
		else if (message == 8)
		{
			AdManager.shareInstance().HideAdBar();
		}
		else if (message == 9)
		{
			AdManager.shareInstance().ShowFullScreenAd("InGame");
		}
		else if (message == 10)
		{
			AdManager.shareInstance().CacheFullScreenAd("InGame");
		}
		else if (message == 11)
		{
			AdManager.shareInstance().RemoveAd();
		}
		else if (message == 24)
		{
			// Shows the main-menu interstitial, then caches the next one so it is ready for the
			// following request.
			AdManager.shareInstance().ShowFullScreenAd("MainMenu");
			AdManager.shareInstance().CacheFullScreenAd("MainMenu");
		}
		else if (message == 3) {
			// EXPL: Message to start Billing service
			String itemId = msg.getData().getString("item");
			
			// The item id comes from the bundle key "item".
			BillingManager.shareInstance().PurchaseItem(itemId);
		}
	    else if (message == 4) {
	    	BillingManager.shareInstance().RestoreIAP();
		}
	    else if (message == 12) {
	    	showWaittingSplash(false);
	    }
	    else if (message == 13) {
	    	// Sends native code a change notice for the existing surface, with the WIDTH and
	    	// HEIGHT it already holds.
	    	surface.nativeOnChange(0xDEADBEEF, surface.WIDTH, surface.HEIGHT);
	    }
	    else if (message == 5) {
	    	// obj must be the Purchase to consume; the cast fails for any other type.
	    	Purchase item = (Purchase)msg.obj;
	    	BillingManager.shareInstance().UseConsumeableItem(item);
	    } else if (message == 14) {
	    	AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
	    	dlgBuilder.setTitle(R.string.TXT_NO_IAP_WARN_TITLE);
	    	dlgBuilder.setMessage(R.string.TXT_NO_IAP_WARN_INFO);
	    	AlertDialog dlg = dlgBuilder.create();
	    	dlg.show();
	    	
			// Mark as ending Google IAP
			AndroidInterface.nativePurchaseDone(0);
	    } else if (message == 15) {
	    	AdManager.shareInstance().OpenMoreGames();
	    } else if (message == 18) {
	    	// Open tapjoy Tap offer wall
        	TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID(GlobalInfo.TapjoyCoinId, false);
	    }
	    else if (message == 20) {
	    	// Exit application
	    	android.os.Process.killProcess(android.os.Process.myPid());
	    }
	    else if (message == 23) {
	    	ratingGame();
	    }
	    else if (message == 19) {
	    	// Codes 19, 22 and 16 open a games-service screen when signed in. Otherwise they start
	    	// sign-in and set a pending flag that onSignInSucceeded uses to open the screen later.
	    	if (isSignedIn()) {
	    		startActivityForResult(Games.getSettingsIntent(getApiClient()), REQ_LOGIN);
	    	}
	    	else {
	    		beginUserInitiatedSignIn();
	    		m_isJustLogin = true;
	    	}
	    }
	    else if (message == 22) {
	    	if (isSignedIn()) {
	    		startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQ_SHOW_ACHIEVEMENT);
	    	}
	    	else {
	    		beginUserInitiatedSignIn();
	    		m_isShowAchievement = true;
	    	}
	    }
	    else if (message == 16) {
	    	if (isSignedIn()) {
	    		startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_id)), REQ_SHOW_LEADERBOARD);
	    	}
	    	else {
	    		beginUserInitiatedSignIn();
	    		m_isShowLeaderboard = true;
	    	}
	    }
	    else if (message == 17) {
	    	if (isSignedIn()) {
				// The score in arg2 is submitted only while signed in; if not, it is dropped
				// rather than kept for later.
				Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_id), msg.arg2);
			}
		}
		else if (message == 21) {			
			if (isSignedIn()) {
				// obj holds the game's own achievement id, which is converted to the games-service
				// id before it is unlocked.
				String droidID = (String)msg.obj;
				String achievementID = AchievementConvert.GetDroidAchievementId(droidID);
				Games.Achievements.unlock(getApiClient(), achievementID);
			}
		}
		else if (message == 30) {
			// ADEvent : AD Prepare done
			AndroidInterface.nativeVideoCachedDone(); 
		} else if (message == 33) {
			// ADEvent : AD view prepare
			AndroidInterface.nativeVideoAdStart();
		} else if (message == 34) {
			// ADEvent : AD closed
			AndroidInterface.nativeVideoAdEnd();
		} else if (message == 31) {
			// ADEvent : view AD complete
			AndroidInterface.nativeVideoAdComplete(msg.arg2);
		} 

		return true;
	}
	
	//*************************************
	//	IAP
	//*************************************
	// EXPL: Declare IAB Billing Helper for call purchase interface
	public IabHelper mHelper;
	/**
	 * Pending-screen flags, set when sign-in has to come first and cleared in onSignInSucceeded.
	 */
	protected boolean m_isShowLeaderboard = false;
	protected boolean m_isJustLogin = false;
	protected boolean m_isShowAchievement = false;
	/**
	 * Static Lua state created by initLua; each call replaces it with a new state.
	 */
	public static LuaState L = null;
	protected View m_waitLoading = null;
	private Configuration currentConfig;
	
	// EXPL : Check IAP Billing server is available
	public static boolean isBillingAvailable(Context context) {
		// Asks the package manager for services that answer the billing bind action. At least one
		// match means in-app billing can be used.
		PackageManager packageManager = context.getPackageManager(); 
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);
		if (list.size() > 0) {
			return true;
		} else {
			return false;
        }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Games-service results always go to the base class. Other results are first offered to
		// the billing helper when IAP is enabled, and reach the base class only if the helper does
		// not consume them.
		if (requestCode == REQ_LOGIN ||
			requestCode == REQ_SHOW_LEADERBOARD ||
			requestCode == REQ_SHOW_ACHIEVEMENT) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			if (BillingManager.shareInstance().IsIAPEnable()) {
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					super.onActivityResult(requestCode, resultCode, data);
				}				
			}
			else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}		
	}
	//***************************************
	// 	END IAP
	//**************************************
	
	// Rating game
	protected void ratingGame() {
		// DO_RATING in RATING_DATA is false until the player rates or picks "no more". "Later"
		// only closes the dialog, so the prompt can appear the next time code 23 arrives.
		boolean alreadyRating = getSharedPreferences("RATING_DATA", MODE_PRIVATE).getBoolean("DO_RATING", false);
		
		if (!alreadyRating) {
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setMessage(R.string.TXT_RATE_INFO);
			dlgBuilder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Call Open rating link
					Message msg = new Message();
					msg.arg1 = 6;
					Bundle bundle = new Bundle();
					bundle.putString("url", GlobalInfo.Rating_URL);
					msg.setData(bundle);
					
					// The link is opened through message 6, so it reuses the same handling as
					// other URL requests and runs on the UI thread.
					Self.getHandler().sendMessage(msg);
					
					// Make has rated
					makeRated();
				}
			});
			dlgBuilder.setNeutralButton(R.string.TXT_RATE_NOMORE, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					makeRated();
				}
			});
			dlgBuilder.setNegativeButton(R.string.TXT_RATE_LATER, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog dlg = dlgBuilder.create();
			dlg.show();
		}
	}
	
	protected void makeRated() {
		SharedPreferences sp = getSharedPreferences("RATING_DATA", MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean("DO_RATING", true);
		et.commit();
	}
	
	/**
	 * Callable from any thread; it hides the splash through message 12 on the UI thread.
	 */
	public void ResumeDone() {
		Message msg = new Message();
		msg.arg1 = 12;
		Self.getHandler().sendMessage(msg);
	}
	
	/**
	 * Does nothing until m_waitLoading has been inflated in onCreate. Showing also raises the
	 * splash layout above the ad layout; hiding leaves the layout order as it is.
	 */
	protected void showWaittingSplash(boolean show) {
		if (show) {
			if (m_waitLoading != null) {
				m_waitLoading.setVisibility(View.VISIBLE);
				m_waitLoadingLayout.bringToFront();
				m_waitLoading.bringToFront();
			}
			
		} else {
			if (m_waitLoading != null) {
				m_waitLoading.setVisibility(View.INVISIBLE);				
			}
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration conf)
    {
        super.onConfigurationChanged(conf);
        // Android calls this only for configuration changes the activity is declared to handle, so
        // currentConfig tracks only those.
        currentConfig = new Configuration(conf);
    }
	
	@Override
	public void onSaveInstanceState ( Bundle state ) {
	}
	
	protected RelativeLayout m_gameLayout = null;
	protected RelativeLayout m_adLayout = null;
	protected RelativeLayout m_waitLoadingLayout = null;
	
	/**
	 * Single-bit flags, so they can be OR-ed into sets. PORTRAIT is 0x1|0x4 = 0x5, LANDSCAPE is
	 * 0x2|0x8 = 0xA and ALL is 0xF.
	 */
	static final int ALLEGRO_DISPLAY_ORIENTATION_UNKNOWN = 0x0000;
	static final int ALLEGRO_DISPLAY_ORIENTATION_0_DEGREES = 0x0001;
	static final int ALLEGRO_DISPLAY_ORIENTATION_90_DEGREES = 0x0002;
	static final int ALLEGRO_DISPLAY_ORIENTATION_180_DEGREES = 0x0004;
	static final int ALLEGRO_DISPLAY_ORIENTATION_270_DEGREES = 0x0008;
	static final int ALLEGRO_DISPLAY_ORIENTATION_PORTRAIT = ALLEGRO_DISPLAY_ORIENTATION_0_DEGREES | ALLEGRO_DISPLAY_ORIENTATION_180_DEGREES;
	static final int ALLEGRO_DISPLAY_ORIENTATION_LANDSCAPE = ALLEGRO_DISPLAY_ORIENTATION_90_DEGREES | ALLEGRO_DISPLAY_ORIENTATION_270_DEGREES;
	static final int ALLEGRO_DISPLAY_ORIENTATION_ALL = ALLEGRO_DISPLAY_ORIENTATION_LANDSCAPE | ALLEGRO_DISPLAY_ORIENTATION_PORTRAIT;
	static final int ALLEGRO_DISPLAY_ORIENTATION_FACE_UP = 0x0010;
	static final int ALLEGRO_DISPLAY_ORIENTATION_FACE_DOWN = 0x0020;

	protected boolean m_firstEnter = true;
	
	public void initLua() {
		// EXPL: Allow Lua Interface to excecute method in AllegroActivity
		L = LuaStateFactory.newLuaState();
	    // openLibs loads the standard Lua libraries; the package table configured below comes from
	    // them.
	    L.openLibs();
	    try {
	    	// EXPL : Push java oject
		    L.pushJavaObject(Self);
		    // Assign it a name a global
		    L.setGlobal("activity");
		    
		    // EXPL: Loader that reads Lua modules from the assets
		    JavaFunction assetLoader = new JavaFunction(L) {
		        @Override
		        public int execute() throws LuaException {
		        	// require passes the module name, which is on top of the stack when the loader
		        	// runs.
		        	String name = L.toString(-1);
		        	AssetManager am = Self.getAssets();
		        	String[] paths = {
		        			"data/script/?.lua",
		        			"data/script/?/init.lua",
		        			"data/script/editor/?.lua",
		        			"data/script/mechanics/?.lua"
		        	};
		        	for (int i = 0; i < paths.length; i++) {
			        	try {
			        		// Dots become slashes, so "ui.menu" is tried as
			        		// data/script/ui/menu.lua, then data/script/ui/menu/init.lua, then the
			        		// editor and mechanics folders. The first path that opens and loads
			        		// stops the search and leaves its chunk on the stack.
			        		name = name.replace(".", "/");
			        		InputStream is = am.open(paths[i].replace("?", name));
			        		byte[] bytes = readAll(is);
			        		is.close();
			        		L.LloadBuffer(bytes, name);
			        		break;
			        	} catch (Exception e) {
			        		// Only the last failure pushes a message string, and require reports a
			        		// string returned by a loader as the reason the module was not found.
			        		if (i == paths.length - 1) {
			        			ByteArrayOutputStream os = new ByteArrayOutputStream();
			        			e.printStackTrace(new PrintStream(os));
			        			L.pushString("Cannot load module " + name + ":\n" + os.toString());
			        		}
			        	}
		        	}
		        	return 1;
		        }
		    };
		    // The stack holds package, then loaders. The function is stored at index length+1 and
		    // popped, so with the usual four loaders it becomes the fifth and is tried after the
		    // built-in ones. The pop then leaves package on the stack.
		    L.getGlobal("package");
		    L.getField(-1, "loaders");
		    int nLoaders = L.objLen(-1);
		    L.pushJavaFunction(assetLoader);
		    L.rawSetI(-2, nLoaders + 1);
		    L.pop(1);
		    // now package.loaders is updated
		    L.getField(-1, "path");
		    String customPath = Self.getFilesDir() + "/?.lua";
		    L.pushString(";" + customPath);
		    L.concat(2);
		    L.setField(-2, "path");
		    L.pop(1);
	    }
	    catch (Exception e) {
	    	
	    }
	}
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	// SensorListener interface
	@Override
	public void onSensorChanged(SensorEvent event) {}

	public native boolean nativeOnCreate();
	public native void nativeOnDestroy();
	public native void nativeOnPause();
	public native void nativeOnResume();
	public native void nativeOnOrientationChange(int orientation, boolean initial);
	public native void nativeOnAccel(int type, float x, float y, float z);
	
	/**
	 * For example 0x2 gives REVERSE_LANDSCAPE, 0x5 gives SENSOR_PORTRAIT and 0x3 gives
	 * UNSPECIFIED.
	 */
	public int getAndroidOrientation(int alleg_orientation) {
		int android_orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

		// Only single flags and the three exact combinations below are mapped. FACE_UP, FACE_DOWN,
		// UNKNOWN and any other mix return SCREEN_ORIENTATION_UNSPECIFIED.
		switch (alleg_orientation) {
			case ALLEGRO_DISPLAY_ORIENTATION_0_DEGREES:
				android_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case ALLEGRO_DISPLAY_ORIENTATION_90_DEGREES:
				android_orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case ALLEGRO_DISPLAY_ORIENTATION_180_DEGREES:
				android_orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case ALLEGRO_DISPLAY_ORIENTATION_270_DEGREES:
				android_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case ALLEGRO_DISPLAY_ORIENTATION_PORTRAIT:
				android_orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				break;
			case ALLEGRO_DISPLAY_ORIENTATION_LANDSCAPE:
				android_orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				break;
			case ALLEGRO_DISPLAY_ORIENTATION_ALL:
				android_orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				break;
		}

		return android_orientation;
	}

	// utility function for grabbing the current orientation
	private int getAllegroOrientation() {
		int allegro_orientation = ALLEGRO_DISPLAY_ORIENTATION_UNKNOWN;

		int rotation;

		// getRotation is used when the display has it, and getOrientation is the fallback; both
		// give a Surface.ROTATION_* value.
		if( Utils.methodExists(getWindowManager().getDefaultDisplay(), "getRotation") ) {
			rotation = getWindowManager().getDefaultDisplay().getRotation();
		} else {
			rotation = getWindowManager().getDefaultDisplay().getOrientation();
		}

		// Android rotations and Allegro degrees turn in opposite directions, so ROTATION_90 maps
		// to 270 degrees and ROTATION_270 to 90. Any other value leaves
		// ALLEGRO_DISPLAY_ORIENTATION_UNKNOWN.
		switch (rotation) {
			case Surface.ROTATION_0:
				allegro_orientation = ALLEGRO_DISPLAY_ORIENTATION_0_DEGREES;
				break;
			case Surface.ROTATION_90:
				allegro_orientation = ALLEGRO_DISPLAY_ORIENTATION_270_DEGREES;
				break;
			case Surface.ROTATION_180:
				allegro_orientation = ALLEGRO_DISPLAY_ORIENTATION_180_DEGREES;
				break;
			case Surface.ROTATION_270:
				allegro_orientation = ALLEGRO_DISPLAY_ORIENTATION_90_DEGREES;
				break;
		}

		return allegro_orientation;
	}
	
	public String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Called when the offer wall reports newly earned points; the amount is added to the player's
	 * coins in native code.
	 */
	@Override
	public void earnedTapPoints(int amount) {
		//Add coins to player
		AndroidInterface.nativeAddCoins(amount);		
		System.out.println("Earned " + amount + " coins");
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		System.out.println("update points success");		
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		System.out.println("update points fail");
	}
	@Override
	public void onSignInFailed() {
		
	}
	/**
	 * Serves at most one pending request per sign-in, checked in order: leaderboard, settings,
	 * achievements. Any other set flag waits for the next success, and a sign-in with no flag set
	 * opens nothing.
	 */
	@Override
	public void onSignInSucceeded() {
		
		if (m_isShowLeaderboard) {
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_id)), REQ_SHOW_LEADERBOARD);
			m_isShowLeaderboard = false;
		} else if (m_isJustLogin) {
			startActivityForResult(Games.getSettingsIntent(getApiClient()), REQ_LOGIN);
			m_isJustLogin = false;
		} else if (m_isShowAchievement) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQ_SHOW_ACHIEVEMENT);
			m_isShowAchievement = false;
		}
	}
}
