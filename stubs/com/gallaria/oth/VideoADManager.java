package com.gallaria.oth;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

/**
 * Stand-in for the video ad network: no video is fetched or played. An ad is cached at once
 * (message 30); playing it starts (33), completes with the network's reward in coins (31) and
 * closes (34), and the next ad is cached. Nothing plays while the app is paused.
 */
public class VideoADManager {
	/** The coins the network grants for a completed view. */
	public static final int REWARD_COINS = 10;

	private static VideoADManager instance = null;
	private boolean cached = false;
	private boolean paused = false;

	public static VideoADManager Instance() {
		if (instance == null) instance = new VideoADManager();
		return instance;
	}

	public void Init(Activity activity) {
		cache();
	}

	public void Pause() {
		paused = true;
	}

	public void Resume() {
		paused = false;
	}

	public void PlayAd() {
		Log.i("VideoADManager", "PlayAd cached=" + cached + " paused=" + paused);
		if (!cached || paused) return;
		cached = false;
		post(33, 0);
		post(31, REWARD_COINS);
		post(34, 0);
		cache();
	}

	private void cache() {
		cached = true;
		post(30, 0);
	}

	private void post(int event, int coins) {
		Message msg = new Message();
		msg.arg1 = event;
		msg.arg2 = coins;
		AllegroActivity.Self.getHandler().sendMessage(msg);
	}
}
