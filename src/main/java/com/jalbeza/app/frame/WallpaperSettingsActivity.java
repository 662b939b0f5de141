/*
 * Serves as the live wallpaper's settings screen by reading the same CURRENT_LIVE_WALLPAPER JSON
 * as the wallpaper service and opening CreateFrameActivity in WALLPAPER mode with the stored frame
 * type, or CREATE_OWN_FRAME when no state or type is stored. It then finishes itself, so only the
 * editor stays on the back stack.
 */
package com.jalbeza.app.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalbeza.app.frame.activities.CreateFrameActivity;
import com.jalbeza.app.frame.undoredo.SavedChange;
import com.google.gson.Gson;

/**
 * The live wallpaper's settings entry: opens the editor on the wallpaper's saved state, in its mode.
 */
public class WallpaperSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getString("CURRENT_LIVE_WALLPAPER", null);
        SavedChange state = json == null ? null : new Gson().fromJson(json, SavedChange.class);
        Integer frameType = state == null ? null : state.getFrameType();
        startActivity(new Intent(this, CreateFrameActivity.class)
                .putExtra(CreateFrameActivity.KEY_FRAME_TYPE, frameType == null ? CreateFrameActivity.CREATE_OWN_FRAME : frameType)
                .putExtra(CreateFrameActivity.KEY_OPTION, CreateFrameActivity.WALLPAPER));
        // Finishing right after starting the editor means Back from the editor does not return to
        // this blank screen.
        finish();
    }
}
