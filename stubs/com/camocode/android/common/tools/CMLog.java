package com.camocode.android.common.tools;

/**
 * Stand-in for the common library's logger switch (not served here): nothing here logs through it.
 */
public class CMLog {

    public static void setLoggerEnabled(boolean loggerEnabled) {
    }
}
