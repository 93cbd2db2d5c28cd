package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/** Stand-in for the Apsalar analytics service: sessions and events are logged, not sent. */
public final class Apsalar {
	public static void startSession(Context context, String apiKey, String secret) {
		Log.i("Apsalar", "startSession " + apiKey);
	}

	public static void event(String name) {
		Log.i("Apsalar", "event " + name);
	}

	public static void event(String name, JSONObject parameters) {
		Log.i("Apsalar", "event " + name + " " + parameters);
	}
}
