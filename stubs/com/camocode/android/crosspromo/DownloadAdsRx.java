package com.camocode.android.crosspromo;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.ListView;

/**
 * Stand-in for the cross-promotion library's loader: its promotion server isn't here, so nothing
 * is downloaded and the list stays empty.
 */
public class DownloadAdsRx {

    public DownloadAdsRx(ListView listView, Activity activity, AdLocations location, Typeface font) {
    }
}
