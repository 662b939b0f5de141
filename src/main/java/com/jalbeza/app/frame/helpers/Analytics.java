/*
 * Defines the labels for user actions and sends them to Firebase Analytics. Each log method builds
 * a Bundle that holds the label as the content-type parameter, then logs it through the Firebase
 * instance for the given context. The launcher and tools methods log it as a select-content event,
 * and the share method logs it as a share event.
 */
package com.jalbeza.app.frame.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    /**
     * These launcher labels are static but not final, so any code can reassign them before they
     * are logged, unlike the final labels below.
     */
    static public String LauncherClickStart = "Launcher click: start";
    static public String LauncherClickGallery = "Launcher click: gallery";
    static public String LauncherClickFunnyApps = "Launcher click: funny apps";
    static public String LauncherClickCreateFrame = "Launcher click: create frame";
    static public String LauncherClickAnimatedFrame = "Launcher click: animated frame";

    //Share
    static public final String SharePhotoClick = "Share photo click from settings";

    //Tools
    static public final String ToolsShareAPhoto = "share a photo";
    static public final String ToolsSetAsWallpaper = "set as wallpaper";
    static public final String ToolsSaveToGallery = "save to gallery";
    static public final String ToolsSaveAsPhoto = "save as photo";
    static public final String ToolsSaveAsMP4 = "save as mp4";

    static public final String ToolsShareVideoToFB = "share video to FB";
    static public final String ToolsSharePhotoToFB = "share photo to FB";
    static public final String ToolsShareAppToFB = "share app to FB";
    static public final String ToolsClearAll = "Clear all";
    static public final String ToolsSpacing = "spacing";
    static public final String ToolsFunnyApps = "Funny APPS";
    static public final String ToolsVideo = "video";
    static public final String ToolsText = "text";

    //Facebook share
    static public final String FBShareSettings = "FB share picture from settings";
    static public final String FBSharePublicGallery = "FB share picture from PG";
    static public final String FBSharePublicGalleryPreview = "FB share picture from PG preview";


    /**
     * Its body matches logToolsEvent; the two differ only in which labels callers pass.
     */
    public static void logLauncherButtonEvent(Context context, String itemName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemName);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public static void logToolsEvent(Context context, String itemName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemName);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Logs under the share event instead of select content, so these labels arrive as a different
     * event type from the launcher and tools ones.
     */
    public static void logSharePictureEvent(Context context, String itemName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemName);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SHARE, params);
    }
}
