package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here).
 */
public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
