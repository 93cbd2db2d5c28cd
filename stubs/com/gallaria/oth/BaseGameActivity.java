package com.gallaria.oth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sign-in base activity. There is no sign-in service here: a sign-in
 * the player starts always succeeds, on the next turn of the main looper, and then calls
 * onSignInSucceeded.
 */
public abstract class BaseGameActivity extends Activity {
	protected int mRequestedClients = 0;
	private final GoogleApiClient mClient = new GoogleApiClient();

	protected void setRequestedClients(int requestedClients) {
		mRequestedClients = requestedClients;
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	public boolean isSignedIn() {
		return mClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mClient.connect();
				onSignInSucceeded();
			}
		});
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
