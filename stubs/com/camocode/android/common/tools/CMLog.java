package com.camocode.android.common.tools;

/**
 * Replacement for the common library's logger switch (not served here).
 */
public class CMLog {

    private static boolean enabled = true;

    public static void setLoggerEnabled(boolean loggerEnabled) {
        enabled = loggerEnabled;
    }
}
