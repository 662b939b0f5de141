/*
 * Shared base for the app's screens. onCreate creates the ads manager and a Facebook share dialog,
 * and the pause, resume and destroy callbacks forward to that manager and to an optional banner
 * view. Subclasses use the protected helpers to show a banner in a layout they supply, fill a list
 * with cross-promotion entries, show interstitials or open links. mIsPremium gates interstitials
 * in loadInterstitial and is handed to the application object at creation. Subclasses must call
 * super.onCreate before any ad helper, because adsManager is created there.
 */
package com.jalbeza.app.frame.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsManager;
import com.camocode.android.crosspromo.AdLocations;
import com.camocode.android.crosspromo.DownloadAdsRx;
import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.R;
import com.jalbeza.app.frame.WallpainterApplication;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public abstract class BaseActivity extends Activity implements
        Const {

    /**
     * Created in onCreate; any helper that touches it before super.onCreate has run throws
     * NullPointerException.
     */
    protected AdsManager adsManager;
    /**
     * Left null unless a subclass sets it; the lifecycle methods skip it while it is null.
     */
    protected AdView adView;
    protected ImageButton buttonMoreFreeApps = null;
    /**
     * Read by loadInterstitial to skip the ad, and passed to the application object in onCreate.
     */
    protected boolean mIsPremium = false;

    /**
     * Registered with shareDialog in onCreate; the share outcome reaches that callback only
     * through this manager.
     */
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;

    /**
     * commit writes synchronously, then the same flag is mirrored into the application object so
     * the stored and in-memory values match.
     */
    private void savePremiumInfo(boolean premium) {
        // save it to SharedPreferences
        SharedPreferences.Editor spe = getSharedPreferences("WALLPAINTER_STATE",
                MODE_PRIVATE).edit();
        spe.putBoolean("PREMIUM", premium).commit();
        ((WallpainterApplication) getApplication()).setPremium(premium);
    }

    /**
     * Modal message whose single neutral button has a null listener, so pressing it only dismisses
     * the dialog.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton(getString(R.string.ok), null);
        AlertDialog alert = bld.create();
        alert.show();
    }

    protected void complain(String message) {
        Log.e("frames", "**** Error: " + message);
    }

    /**
     * A null layout does nothing. The load is posted to the UI thread. The layout is made visible
     * only once an ad arrives; on failure it keeps its current visibility and only the error code
     * is logged.
     */
    protected void enableAdmob(final RelativeLayout layout) {
        if (layout != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adsManager.loadAdmobBanner(BaseActivity.this, layout, new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.d("AdsManager", "Admob banner failed to load: " + errorCode);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            layout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app does.
     */
    protected void launchLink(String URL) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        startActivity(i);
    }

    /**
     * Loads the list font from the assets folder, then starts the cross-promo loader for the
     * launcher placement; the new loader object is not kept.
     */
    protected void loadCrossPromo(ListView listViewFreeApps) {
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Bonoco.ttf");
        new DownloadAdsRx(listViewFreeApps, BaseActivity.this, AdLocations.launcher, font);
    }

    /**
     * Shown only to non-premium users; the listener's action is empty, so nothing runs after the
     * ad.
     */
    protected void loadInterstitial() {
        if (!mIsPremium) {
            adsManager.showInterstitial(this, new ActionAdListener() {
                @Override
                public void startAction() {

                }
            });
        }
    }

    /**
     * Unlike loadInterstitial, this shows the ad whatever mIsPremium holds.
     */
    protected void loadVideoAds() {
        adsManager.showInterstitial(this, new ActionAdListener() {
            @Override
            public void startAction() {

            }
        });
    }

    /**
     * The target URL comes from the my_other_apps string resource.
     */
    protected void myOtherApps() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri
                .parse(getString(R.string.my_other_apps)));
        startActivity(intent);

    }

    /**
     * The Facebook SDK is initialized before the CallbackManager and ShareDialog are built, and
     * adsManager exists before any subclass code after super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsManager = new AdsManager(this);
        // Sharing
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Log.d("DEBUG", "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("DEBUG", "error: " + error);
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("DEBUG", "success: " + result);
            }
        });

        getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE);
        // Remove or add admob depending on user choise
        ((WallpainterApplication) getApplication()).setPremium(mIsPremium);
    }

    /**
     * Ad resources are released before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        adsManager.onDestroy(this);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The ads manager pauses before super.onPause and the banner after it; onResume undoes these
     * steps in the reverse order.
     */
    @Override
    public void onPause() {
        adsManager.onPause(this);
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adsManager.onResume(this);
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Always false here; subclasses may override it.
     */
    protected boolean checkVideoStatus() {
        return false;
    }
}
