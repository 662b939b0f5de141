package com.camocode.android.crosspromo;

/**
 * Stand-in for the cross-promotion library's placements (not served here).
 */
public enum AdLocations {
    launcher
}
