/*
 * Shows an animated splash screen, then after a three-second delay asks GdprHelper for the consent
 * status and routes the user. Inside the EEA with consent UNKNOWN the user goes to GdprActivity;
 * in any other case, or when the status update fails, the user goes straight to MenuActivity and
 * the splash finishes. The delay is posted from onResume and tracked by the handler field; a null
 * handler is what lets onResume post a new delay. Home presses and destruction cancel the pending
 * delay and drop the handler. AdsManager follows the activity's pause, resume and destroy
 * callbacks.
 */
package com.jalbeza.app.frame.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camocode.android.ads.AdsManager;
import com.camocode.android.ads.gdpr.GdprActivity;
import com.camocode.android.ads.gdpr.GdprHelper;
import com.camocode.android.ads.homewatcher.HomeWatcher;
import com.camocode.android.ads.homewatcher.OnHomePressedListener;
import com.camocode.android.common.tools.CMLog;
import com.camocode.android.common.tools.CMTools;
import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.R;
import com.google.ads.consent.ConsentStatus;

public class SplashActivity extends AppCompatActivity implements Const, OnHomePressedListener {

    @BindView(R.id.splash_layout)
    RelativeLayout splash_layout;

    private HomeWatcher homeWatcher;
    private AdsManager adsManager;

    private Handler handler;


    private void launchGdpr() {
        Intent intent = new Intent(this, GdprActivity.class);
        // Request code 1 is the one onActivityResult checks; only a RESULT_OK return moves on to
        // the menu.
        startActivityForResult(intent, 1);
    }

    private void launchMenu() {
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing back in the menu does not
        // return here.
        finish();
    }

    private void removeHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * The null check keeps repeated onResume calls from stacking a second delayed launch while one
     * is still pending.
     */
    private void startFirstInterstitial() {
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A fired run leaves no handler, so returning from the consent screen posts a
                    // new delay.
                    handler = null;
                    GdprHelper.updateConsentStatus(SplashActivity.this, new GdprHelper.OnRequestConsentCallback() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus status) {
                            if (GdprHelper.isEEATeritory(SplashActivity.this) && ConsentStatus.UNKNOWN.equals(status)) {
                                launchGdpr();
                            } else {
                                launchMenu();
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            launchMenu();
                        }
                    });
                }
            }, 3000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            launchMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending delay before the default back handling, so the delayed consent check
        // and menu launch do not run after the user backs out.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);
        ButterKnife.bind(this);

        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(this);
        homeWatcher.startWatch();

        CMLog.setLoggerEnabled(false);
        CMTools.init(this);
        adsManager = new AdsManager(this);

        // The splash_layout background must be an AnimationDrawable; any other drawable makes this
        // cast throw.
        AnimationDrawable animationDrawable = (AnimationDrawable) findViewById(R.id.splash_layout).getBackground();
        animationDrawable.start();
    }

    @Override
    public void onDestroy() {
        // Dropping the pending delay here keeps it from starting MenuActivity after this activity
        // is gone.
        removeHandler();
        adsManager.onDestroy(this);
        homeWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    public void onHomeLongPressed() {
        removeHandler();
    }

    @Override
    public void onHomePressed() {
        // Cancels the pending launch when the user leaves with Home; handler becomes null, so
        // returning through onResume posts a new full delay.
        removeHandler();
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);

        startFirstInterstitial();
    }
}
