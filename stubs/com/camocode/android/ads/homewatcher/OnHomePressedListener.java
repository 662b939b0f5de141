package com.camocode.android.ads.homewatcher;

/**
 * Stand-in for the ads library's Home listener (not served here).
 */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
