package com.camocode.android.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the ads library's manager (an ad service, not rebuilt here): it shows no ad. An
 * interstitial goes straight on to the caller's action, and a banner reports that nothing loaded.
 */
public class AdsManager {

    /** The ad network's code for a request that got no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    public AdsManager(Activity activity) {
    }

    public void showInterstitial(Activity activity, ActionAdListener listener) {
        Log.i("AdsManager", "no interstitial to show");
        listener.startAction();
    }

    public void loadAdmobBanner(Activity activity, RelativeLayout layout, AdListener listener) {
        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
