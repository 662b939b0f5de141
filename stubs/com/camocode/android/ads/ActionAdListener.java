package com.camocode.android.ads;

/**
 * Stand-in for the ads library's callback (not served here): the action to run once the ad step is
 * over.
 */
public interface ActionAdListener {
    void startAction();
}
