/*
 * Shows a live wallpaper built from the editor's last saved state, kept as JSON under
 * CURRENT_LIVE_WALLPAPER. Each surface change calls load, which decodes the background file and,
 * for an own frame only, builds an off-screen DrawingView holding the saved paints and the saved
 * brushes, each brush scaled by the ratio of the surface to the saved size. drawFrame stretches
 * the background over the canvas, draws that view on top, and posts itself again on the main
 * looper every FRAME_MILLIS while the engine is visible. Visibility changes and surface
 * destruction stop or restart this loop, so load must run before any drawing can happen.
 */
package com.jalbeza.app.frame;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.jalbeza.app.frame.activities.CreateFrameActivity;
import com.jalbeza.app.frame.domain.Brush;
import com.jalbeza.app.frame.undoredo.SavedBrush;
import com.jalbeza.app.frame.undoredo.SavedChange;
import com.jalbeza.app.frame.view.DrawingView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.List;

/**
 * The live wallpaper: the background image saved with CURRENT_LIVE_WALLPAPER, scaled to the
 * surface, and for an own frame its brushes, animated, and its paint strokes over it.
 */
public class PainterWallpaperService extends WallpaperService {

    /**
     * 40 ms between redraws gives 1000 / 40 = 25 frames a second while the wallpaper is visible.
     */
    static final long FRAME_MILLIS = 40;

    /**
     * Each call builds a new engine with its own handler, state and drawing, so engines share
     * nothing but the stored preferences.
     */
    @Override
    public Engine onCreateEngine() {
        return new PainterEngine();
    }

    class PainterEngine extends Engine {

        /**
         * Bound to the main looper, so drawFrame and every engine callback run on the main thread
         * and never draw at the same time.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Kept as one instance because removeCallbacks matches by identity; a new lambda on every
         * post could not be cancelled.
         */
        private final Runnable drawRunnable = this::drawFrame;
        private SurfaceHolder holder;
        /**
         * Starts false, so the drawFrame from onSurfaceChanged paints one frame but posts no next
         * one until onVisibilityChanged(true).
         */
        private boolean visible = false;
        private Bitmap background;
        /** Replays the brushes and paint as the editor does; its own frame is left out. */
        private DrawingView drawing;

        /**
         * Reads the saved state for a surface of width × height. Without a state or its image,
         * nothing is drawn.
         */
        private void load(int width, int height) {
            // Both are cleared before anything is read, so every early return below leaves nothing
            // from an earlier load, and drawFrame then stops at its background check.
            background = null;
            drawing = null;
            String json = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getString("CURRENT_LIVE_WALLPAPER", null);
            SavedChange state = null;
            try {
                // A missing string gives a null state, which returns below just as broken JSON
                // does.
                state = json == null ? null : new Gson().fromJson(json, SavedChange.class);
            } catch (JsonSyntaxException e) {
                // a broken state shows nothing
            }
            if (state == null || state.getWallpaperBackground() == null) {
                return;
            }
            // decodeFile gives null for a missing or unreadable file, which ends the load with
            // nothing to draw.
            background = BitmapFactory.decodeFile(state.getWallpaperBackground());
            // Any frame type other than an own frame shows only the background, with no brushes or
            // paint.
            if (background == null || !SavedChange.TYPE_CREATE_OWN_FRAME.equals(state.getFrameType())) {
                return;
            }
            drawing = new DrawingView(PainterWallpaperService.this);
            drawing.setFrameResoruceID(null);
            if (state.getPaints() != null) {
                drawing.getSavedPaints().addAll(state.getPaints());
            }
            // Gives the detached view the surface's bounds, the area that draw(canvas) covers
            // later.
            drawing.layout(0, 0, width, height);

            // For example, a state saved at width 1080 shown on a 540-pixel surface gives 0.5; a
            // missing or zero saved size falls back to 1, so nothing is divided by zero.
            float widthWr = state.getWidth() == null || state.getWidth() == 0 ? 1 : (float) width / state.getWidth();
            float heightWr = state.getHeight() == null || state.getHeight() == 0 ? 1 : (float) height / state.getHeight();
            // The two arrays run in parallel: a brush name's index in brusheNames picks its
            // resource in brusheDefinition.
            List<String> names = Arrays.asList(getResources().getStringArray(R.array.brusheNames));
            TypedArray definitions = getResources().obtainTypedArray(R.array.brusheDefinition);
            for (SavedBrush saved : state.getBrushes()) {
                int index = names.indexOf(saved.selectedAnim);
                // A saved name that is not in the list is skipped, and that brush is not shown.
                if (index < 0) {
                    continue;
                }
                // The animation built for a name is cached in the view's map, so every brush with
                // that name reuses one addBrush result.
                if (!drawing.getAvailableAnims().containsKey(saved.selectedAnim)) {
                    drawing.getAvailableAnims().put(saved.selectedAnim,
                            CreateFrameActivity.addBrush(getResources(), definitions.getResourceId(index, 0), saved.selectedAnim));
                }
                Brush brush = CreateFrameActivity.restoreBrush(drawing.getAvailableAnims().get(saved.selectedAnim), saved);
                // Scales the restored brush from the saved surface to this one, using the ratios
                // worked out above.
                brush.init(widthWr, heightWr);
                drawing.getBrushes().add(brush);
            }
            definitions.recycle();
        }

        private void drawFrame() {
            // Drops any pending run first, so a call from a surface or visibility change never
            // leaves two loops posted.
            handler.removeCallbacks(drawRunnable);
            // Without a surface or a background nothing is drawn and nothing is posted, so the
            // loop stays stopped until a later load succeeds.
            if (holder == null || background == null) {
                return;
            }
            // lockCanvas can give null; then this frame is skipped, but the next one is still
            // scheduled below.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    // The null source rect takes the whole bitmap and stretches it to the canvas,
                    // so the background's aspect ratio is not kept.
                    canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    if (drawing != null) {
                        drawing.draw(canvas);
                    }
                } finally {
                    // Runs even if drawing throws, so the surface is always unlocked and posted.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Only a visible engine schedules the next frame; a hidden one waits for
            // onVisibilityChanged(true).
            if (visible) {
                handler.postDelayed(drawRunnable, FRAME_MILLIS);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            // Reloaded on every change, because the brush scale depends on the new width and
            // height.
            load(width, height);
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                // Hiding only cancels the loop; the loaded state is kept, and showing again
                // resumes drawing at once.
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With the holder cleared, any drawFrame that still runs returns at its first check.
            visible = false;
            this.holder = null;
            handler.removeCallbacks(drawRunnable);
        }
    }
}
