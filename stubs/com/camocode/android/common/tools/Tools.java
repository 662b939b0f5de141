package com.camocode.android.common.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Replacement for the common library's helpers (not served here).
 */
public class Tools {

    public static Point screenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The area two rectangles share, in percent of the smaller one's area; 0 when they don't meet.
     */
    public static int calculatePercentOverlap(Rect a, Rect b) {
        Rect common = new Rect();
        long smaller = Math.min((long) a.width() * a.height(), (long) b.width() * b.height());
        if (smaller <= 0 || !common.setIntersect(a, b)) {
            return 0;
        }
        return (int) ((long) common.width() * common.height() * 100 / smaller);
    }
}
