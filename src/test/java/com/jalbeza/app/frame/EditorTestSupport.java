package com.jalbeza.app.frame;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.jalbeza.app.frame.adapters.AdapterItem;
import com.jalbeza.app.frame.activities.CreateFrameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Drives the editor as a person does: buttons, the items of its dialogs, touches.
 */
final class EditorTestSupport {

    private EditorTestSupport() {
    }

    /**
     * Mounts empty external storage where Const.SAVED_FRAMES_DIRECTORY2 points, as a device has it
     * (the constant keeps the folder of the first test that read it).
     */
    static File mountStorage() {
        File root = Paths.get(Const.SAVED_FRAMES_DIRECTORY2).getParent().getParent().toFile();
        delete(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return root;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static ActivityController<CreateFrameActivity> editor(int frameType) {
        return editor(new Intent().putExtra(CreateFrameActivity.KEY_FRAME_TYPE, frameType));
    }

    /**
     * Frames come at the clock's pace, as on a device: frame 13 redraws before every frame, which an
     * unpaused choreographer would repeat without end.
     */
    static ActivityController<CreateFrameActivity> editor(Intent intent) {
        ShadowChoreographer.setPaused(true);
        ActivityController<CreateFrameActivity> controller = Robolectric.buildActivity(CreateFrameActivity.class, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Clicks the item whose value is given in the latest list dialog. */
    static void choose(String value) {
        AlertDialog dialog = latestDialog();
        ListAdapter adapter = dialog.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((AdapterItem) adapter.getItem(i)).getVal().equals(value)) {
                shadowOf(dialog.getListView()).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + value);
    }

    /** Chooses paint under Ornaments, sets its stroke to 10 (progress 20) and presses OK. */
    static void choosePaintOfWidth10(CreateFrameActivity editor) {
        click(editor.findViewById(R.id.buttonOrnament));
        choose("paint");
        ((SeekBar) latestDialog().findViewById(R.id.dialog_seekbar)).setProgress(20);
        click(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static void click(View activityView) {
        activityView.performClick();
        idle();
    }

    /** One stroke through the points, on the view. */
    static void stroke(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
