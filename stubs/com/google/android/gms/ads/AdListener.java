package com.google.android.gms.ads;

/**
 * Stand-in for the Google ads SDK's banner listener (an ad service, not rebuilt here).
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
