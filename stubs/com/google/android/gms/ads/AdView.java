package com.google.android.gms.ads;

/**
 * Stand-in for the Google ads SDK's banner view (an ad service, not rebuilt here).
 */
public class AdView {

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
