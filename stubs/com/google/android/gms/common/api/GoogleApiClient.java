package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Play Games client: whether it is connected, and the best score sent to each
 * leaderboard and the achievements unlocked through it.
 */
public class GoogleApiClient {
	public final Map<String, Long> scores = new HashMap<String, Long>();
	public final Set<String> unlocked = new HashSet<String>();
	private boolean connected = false;

	public void connect() {
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}
}
