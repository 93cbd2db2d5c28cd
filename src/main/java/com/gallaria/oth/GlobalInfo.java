package com.gallaria.oth;

/**
 * Ids and keys of the outside services. The service ids are placeholders to be replaced by the
 * game's own; no billing key is set.
 */
public class GlobalInfo {
	public static final String FLURRY_ID = "flurry-api-key";
	public static final String APSALAR_KEY = "apsalar-api-key";
	public static final String APSALAR_SECRET = "apsalar-secret";
	public static final String TapjoyAppId = "tapjoy-app-id";
	public static final String TapjoySecretKey = "tapjoy-secret-key";
	public static final String TapjoyCoinId = "tapjoy-coin-currency-id";
	public static final String AdMob_MediationID = "admob-mediation-id";
	public static final String Chartboost_APP_ID = "chartboost-app-id";
	public static final String Chartboost_APP_Sign = "chartboost-app-signature";
	public static final String IAP_Public_key = "";
	public static final String Rating_URL = "https://play.google.com/store/apps/details?id=com.gallaria.oth";
}
