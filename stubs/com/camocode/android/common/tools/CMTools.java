package com.camocode.android.common.tools;

import android.content.Context;

/**
 * Stand-in for the common library's start-up call (not served here): nothing here needs it.
 */
public class CMTools {

    public static void init(Context context) {
    }
}
