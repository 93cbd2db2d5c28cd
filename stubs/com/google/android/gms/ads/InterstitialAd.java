package com.google.android.gms.ads;

/** Stand-in for the full-screen ad type, which the app only declares. */
public final class InterstitialAd {
}
