/*
 * Tests the live-wallpaper flow. The editor's set-as-wallpaper tool saves a screen image plus a
 * Gson-encoded SavedChange under CURRENT_LIVE_WALLPAPER in the WALLPAINTER_STATE preferences, then
 * asks the system for PainterWallpaperService. That service's engine is driven against the Surface
 * holder below, which keeps one bitmap and counts posted frames, so tests can read pixels and tell
 * whether drawing goes on. Further tests cover the chooser fallback, an engine with no saved
 * state, the settings entry that reopens the editor, and a wallpaper whose photo file was deleted.
 */
package com.jalbeza.app.frame;

import static com.jalbeza.app.frame.EditorTestSupport.*;
import static com.jalbeza.app.frame.OwnFramePhotoAndStateTest.grant;
import static com.jalbeza.app.frame.OwnFramePhotoAndStateTest.cameraShot;
import static com.jalbeza.app.frame.SavingTest.ownFrameWithABrush;
import static com.jalbeza.app.frame.SavingTest.pixelUnderThePhotoButton;
import static com.jalbeza.app.frame.SavingTest.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.SurfaceHolder;

import com.jalbeza.app.frame.activities.CreateFrameActivity;
import com.jalbeza.app.frame.undoredo.SavedChange;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private File storage;

    @Before
    public void mount() {
        storage = mountStorage();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
    }

    /**
     * Gson returns null for a null string, so this is null until a wallpaper has been set.
     */
    private static SavedChange wallpaperState() {
        return new Gson().fromJson(prefs().getString("CURRENT_LIVE_WALLPAPER", null), SavedChange.class);
    }

    /** The system's surface: a bitmap that each drawn frame replaces. */
    static class Surface implements SurfaceHolder {
        /**
         * One bitmap is shared by every lockCanvas call, so each frame paints over the last one
         * and the test reads the latest.
         */
        final Bitmap shown;
        /**
         * Counts unlockCanvasAndPost calls, one for each frame the engine posts.
         */
        int frames = 0;

        Surface(int width, int height) {
            shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override public Canvas lockCanvas() { return new Canvas(shown); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
        /**
         * The dirty rectangle is ignored; callers always get the whole bitmap.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public android.view.Surface getSurface() { return null; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, shown.getWidth(), shown.getHeight()); }
    }

    @Test
    public void setAsWallpaperSavesTheScreenWithoutBrushesAndAsksForThePainterService() throws Exception {
        CreateFrameActivity editor = ownFrameWithABrush();
        tool(editor, "set as wallpaper");

        SavedChange state = wallpaperState();
        File image = new File(storage, "Animated_Frame/wall/WALL_1.jpg");
        // The state must point at WALL_1.jpg in the wall folder and keep the one brush as data.
        assertEquals(image.getAbsolutePath(), state.getWallpaperBackground());
        assertEquals(1, state.getBrushes().size());
        Bitmap saved = BitmapFactory.decodeFile(image.getPath());
        // The check needs red above 200 at (160, 200) and a dark pixel 5 px above the bottom
        // centre. Each failure message is that pixel's hex colour.
        int underBrush = saved.getPixel(160, 200);
        assertTrue(Integer.toHexString(underBrush), Color.red(underBrush) > 200);
        int underButtons = saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 5);
        assertTrue(Integer.toHexString(underButtons), Color.red(underButtons) < 40 && Color.green(underButtons) < 40);

        Intent request = shadowOf(editor).getNextStartedActivity();
        // The request must name PainterWallpaperService as the live wallpaper to change to.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.getAction());
        assertEquals(new ComponentName(editor, PainterWallpaperService.class),
                request.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // in animated-frame mode the photo shows where the buttons are
        grant(Manifest.permission.CAMERA);
        // A frame-type-2 editor with a red camera shot saves over the same WALL_1.jpg, so the
        // pixel under its photo button must now be red.
        CreateFrameActivity animated = editor(2).get();
        cameraShot(animated, Color.RED);
        tool(animated, "set as wallpaper");
        underButtons = pixelUnderThePhotoButton(animated, BitmapFactory.decodeFile(image.getPath()));
        assertTrue(Integer.toHexString(underButtons), Color.red(underButtons) > 200 && Color.green(underButtons) < 40);
    }

    @Test
    public void theChooserIsTheFallbackWhenTheRequestCannotStart() {
        CreateFrameActivity editor = ownFrameWithABrush();
        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. Only the chooser action is registered, so the change request
        // fails and the chooser must be started instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), new android.content.pm.ResolveInfo() {{
                    activityInfo = new android.content.pm.ActivityInfo();
                    activityInfo.packageName = "android";
                    activityInfo.name = "Chooser";
                }});
        tool(editor, "set as wallpaper");
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(editor).getNextStartedActivity().getAction());
    }

    @Test
    public void theEngineDrawsTheBackgroundAndTheBrushesMovingFromFrameToFrame() throws Exception {
        CreateFrameActivity editor = ownFrameWithABrush();
        choosePaintOfWidth10(editor);
        // A width-10 paint stroke runs along y = 150 from x = 100 to x = 250.
        stroke(editor.findViewById(R.id.drawing), 100, 150, 170, 150, 250, 150);
        tool(editor, "set as wallpaper");
        View screen = editor.findViewById(R.id.layoutScreenshot);

        // The engine comes from a Robolectric-built service. It gets a surface sized like the
        // layoutScreenshot view before it is made visible.
        WallpaperService.Engine engine = Robolectric.setupService(PainterWallpaperService.class).onCreateEngine();
        Surface surface = new Surface(screen.getWidth(), screen.getHeight());
        engine.onSurfaceChanged(surface, 0, surface.shown.getWidth(), surface.shown.getHeight());
        engine.onVisibilityChanged(true);
        Bitmap wall = BitmapFactory.decodeFile(wallpaperState().getWallpaperBackground());
        // A corner pixel equal to the saved background shows that the background is drawn.
        assertEquals(wall.getPixel(5, 5), surface.shown.getPixel(5, 5));
        // brushes are placed 50 pixels lower on the wallpaper
        int first = surface.shown.getPixel(160, 250);
        assertTrue(Integer.toHexString(first), Color.blue(first) > 120 && Color.red(first) < 80);
        // the near-black paint stroke is drawn along its length over the white photo area
        int stroke = surface.shown.getPixel(140, 146);
        assertTrue(Integer.toHexString(stroke), Color.red(stroke) < 40 && Color.green(stroke) < 40);
        // The saved background is light at (140, 146), so the dark pixel there must come from the
        // stroke the engine draws, not from the image.
        assertTrue(Integer.toHexString(wall.getPixel(140, 146)), Color.red(wall.getPixel(140, 146)) > 200);

        Set<Integer> seen = new HashSet<>();
        // Each of six rounds sleeps 120 ms of real time and idles one FRAME_MILLIS of looper time.
        // More than one colour at (160, 250) shows the brush moved, and more than six posts show
        // frames kept coming.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(120);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PainterWallpaperService.FRAME_MILLIS));
            seen.add(surface.shown.getPixel(160, 250));
        }
        assertTrue(seen.size() > 1);
        int frames = surface.frames;
        assertTrue(frames > 6);

        // Once the engine is invisible, 500 ms of looper time must post no further frame.
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(frames, surface.frames);
    }

    @Test
    public void withoutASavedStateTheEngineDrawsNothing() {
        // Robolectric gives each test fresh preferences, so no state is stored here and 200 ms
        // must pass without a single frame.
        WallpaperService.Engine engine = Robolectric.setupService(PainterWallpaperService.class).onCreateEngine();
        Surface surface = new Surface(100, 100);
        engine.onSurfaceChanged(surface, 0, 100, 100);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, surface.frames);
    }

    @Test
    public void theSettingsEntryOpensTheEditorOnTheWallpaperAndLeavingWritesItBack() {
        CreateFrameActivity editor = ownFrameWithABrush();
        tool(editor, "set as wallpaper");
        // Deleting the background lets the last assertion show that leaving the editor writes it
        // again.
        new File(wallpaperState().getWallpaperBackground()).delete();

        WallpaperSettingsActivity settings = Robolectric.setupActivity(WallpaperSettingsActivity.class);
        // The settings activity must start the editor with frame type 1 and the WALLPAPER option,
        // then finish itself.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(1, open.getIntExtra(CreateFrameActivity.KEY_FRAME_TYPE, 0));
        assertEquals(CreateFrameActivity.WALLPAPER.intValue(), open.getIntExtra(CreateFrameActivity.KEY_OPTION, 0));
        assertTrue(settings.isFinishing());

        ActivityController<CreateFrameActivity> wallpaperEditor = editor(open);
        com.jalbeza.app.frame.view.DrawingView drawing = wallpaperEditor.get().findViewById(R.id.drawing);
        assertEquals(1, drawing.getBrushes().size());
        // A small ruby ornament stroke adds a second brush. Pausing must then store both brushes
        // and write the background file again.
        click(wallpaperEditor.get().findViewById(R.id.buttonOrnament));
        choose("ruby");
        choose("small");
        stroke(drawing, 100, 350, 100, 350);
        wallpaperEditor.pause();
        assertEquals(2, wallpaperState().getBrushes().size());
        assertTrue(new File(wallpaperState().getWallpaperBackground()).isFile());
    }

    @Test
    public void aWallpaperWhosePhotoIsGoneOpensAndLeavesKeepingItsState() throws Exception {
        grant(Manifest.permission.CAMERA);
        CreateFrameActivity editor = editor(1).get();
        cameraShot(editor, Color.RED);
        render(editor.findViewById(R.id.layoutScreenshot));
        tool(editor, "set as wallpaper");
        // The state's photo file is deleted, then an editor is opened on the wallpaper through a
        // hand-built intent.
        String photo = wallpaperState().getPhotoFilePath();
        assertTrue(new File(photo).delete());

        ActivityController<CreateFrameActivity> wallpaperEditor = editor(new Intent()
                .putExtra(CreateFrameActivity.KEY_FRAME_TYPE, 1).putExtra(CreateFrameActivity.KEY_OPTION, CreateFrameActivity.WALLPAPER.intValue()));
        // Saving again must fail with the failed-photo toast, and pausing must leave the stored
        // photo path unchanged.
        tool(wallpaperEditor.get(), "set as wallpaper");
        assertEquals(editor.getString(R.string.failed_saved_photo), ShadowToast.getTextOfLatestToast());
        wallpaperEditor.pause();
        assertEquals(photo, wallpaperState().getPhotoFilePath());
    }
}
