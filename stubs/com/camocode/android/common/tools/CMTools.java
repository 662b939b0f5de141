package com.camocode.android.common.tools;

import android.content.Context;

/**
 * Replacement for the common library's start-up call (not served here): it keeps the application
 * context.
 */
public class CMTools {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
