package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tapjoy offer-wall service: no server is reached. It logs the offer walls and
 * actions asked for and answers a points request with the balance it holds, which no offer here
 * raises.
 */
public class TapjoyConnect {
	private static TapjoyConnect instance = null;
	private TapjoyEarnedPointsNotifier earnedPointsNotifier = null;
	private int points = 0;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("Tapjoy", "requestTapjoyConnect " + appId);
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedPointsNotifier = notifier;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		Log.i("Tapjoy", "getTapPoints");
		notifier.getUpdatePoints("coins", points);
	}

	public void showOffersWithCurrencyID(String currencyId, boolean enableCurrencySelector) {
		Log.i("Tapjoy", "showOffersWithCurrencyID " + currencyId);
	}

	public void actionComplete(String actionId) {
		Log.i("Tapjoy", "actionComplete " + actionId);
	}
}
