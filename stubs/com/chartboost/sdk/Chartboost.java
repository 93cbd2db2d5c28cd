package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost full-screen ad service: no ad is fetched. From its onCreate on, it
 * keeps which locations have an ad cached and whether an ad shows; the back key closes a showing
 * ad. Each call is logged.
 */
public class Chartboost {
	private static Chartboost shared = null;
	private final Set<String> cachedLocations = new HashSet<String>();
	private boolean showing = false;

	public static Chartboost sharedChartboost() {
		if (shared == null) shared = new Chartboost();
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		Log.i("Chartboost", "onCreate " + appId);
		cachedLocations.clear();
		showing = false;
	}

	public void onStart(Activity activity) {
		Log.i("Chartboost", "onStart");
	}

	public void onStop(Activity activity) {
		Log.i("Chartboost", "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i("Chartboost", "onDestroy");
	}

	public void startSession() {
		Log.i("Chartboost", "startSession");
	}

	public boolean hasCachedInterstitial(String location) {
		return cachedLocations.contains(location);
	}

	public void cacheInterstitial(String location) {
		Log.i("Chartboost", "cacheInterstitial " + location);
		cachedLocations.add(location);
	}

	/** Shows the ad cached at the location, which is used up. */
	public void showInterstitial(String location) {
		Log.i("Chartboost", "showInterstitial " + location);
		cachedLocations.remove(location);
		showing = true;
	}

	public void showMoreApps() {
		Log.i("Chartboost", "showMoreApps");
		showing = true;
	}

	public void cacheMoreApps() {
		Log.i("Chartboost", "cacheMoreApps");
	}

	/** Closes a showing ad and answers true; answers false when none shows. */
	public boolean onBackPressed() {
		boolean wasShowing = showing;
		showing = false;
		return wasShowing;
	}
}
