/*
 * Drives the frame editor through Robolectric to check three things: a picture from the gallery or
 * the camera lands in the photo view and in the frame's photoFilePath; a missing storage
 * permission is requested and a denial answered with a toast; and leaving the editor stores its
 * work in shared preferences, from which a new editor restores it. writeImage, grant, pickFrom and
 * cameraShot build the inputs: a solid-colour PNG on disk, granted permissions, and the intent the
 * editor starts when its empty photo area is touched. The storage root is mounted again before
 * each test, so the files written here resolve under the same folder.
 */
package com.jalbeza.app.frame;

import static com.jalbeza.app.frame.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.jalbeza.app.frame.activities.CreateFrameActivity;
import com.jalbeza.app.frame.view.DrawingView;
import com.jalbeza.app.frame.view.ScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Native graphics mode gives rendered bitmaps real pixels, which the colour checks in the camera
 * and restore tests read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OwnFramePhotoAndStateTest {

    /**
     * Root returned by mountStorage before each test; the gallery test writes its picked file
     * under it.
     */
    private File storage;

    @Before
    public void mount() {
        storage = mountStorage();
    }

    /**
     * Creates missing parent folders first, so a path inside a fresh folder, such as the camera's
     * output path, can be written; PNG is lossless, so the single colour survives exactly for
     * later pixel checks.
     */
    static void writeImage(File file, int colour) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Grants through the application's Robolectric shadow, so the editor's permission checks pass
     * without a request.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Touches the empty photo area, picks the source in the chooser and returns what it started. */
    static Intent pickFrom(CreateFrameActivity editor, String source) {
        // A stroke that starts and ends at 150,150 acts as a tap, which opens the source chooser
        // that choose then answers.
        stroke(editor.findViewById(R.id.layoutScreenshot), 150, 150, 150, 150);
        choose(source);
        // Returns null when nothing was started after the choice.
        return shadowOf(editor).getNextStartedActivity();
    }

    /** Touches the empty photo area and answers the camera with a picture of that colour. */
    static void cameraShot(CreateFrameActivity editor, int colour) throws IOException {
        Intent camera = pickFrom(editor, "photo");
        // The camera intent names its output file in EXTRA_OUTPUT, so the test writes the picture
        // there itself before reporting success; the result carries no data, so the photo can only
        // come from that file.
        writeImage(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), colour);
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void aGalleryPickAppearsInThePhotoViewAndIsRecordedInTheFrame() throws IOException {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CreateFrameActivity editor = editor(1).get();
        Intent chooser = pickFrom(editor, "gallery");
        // A gallery pick goes through a system chooser rather than straight to a picker.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File picked = new File(storage, "picked.png");
        writeImage(picked, Color.GREEN);
        // The picked image comes back as a file Uri in the result's data.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ScaleImageView photo = editor.findViewById(R.id.imageViewPhoto);
        assertTrue(photo.hasImage());
        // The recorded path differs from the picked file: it must exist and sit under
        // AnimatedFrame/photos with an IMG_ name.
        String recorded = ((DrawingView) editor.findViewById(R.id.drawing)).getFrame().photoFilePath;
        assertTrue(recorded, new File(recorded).isFile());
        assertTrue(recorded.contains("AnimatedFrame/photos/IMG_"));
    }

    @Test
    public void aCameraShotAppearsInThePhotoView() throws IOException {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        CreateFrameActivity editor = editor(1).get();
        Intent camera = pickFrom(editor, "photo");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(new File(output.getPath()), Color.RED);

        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(((ScaleImageView) editor.findViewById(R.id.imageViewPhoto)).hasImage());
        // Unlike the gallery case, the frame records the camera's output path unchanged.
        assertEquals(output.getPath(), ((DrawingView) editor.findViewById(R.id.drawing)).getFrame().photoFilePath);

        // the photo covers the view: its colour shows inside the circle's window near the rim
        Bitmap frame = render(editor.findViewById(R.id.drawing));
        // Starting at column 0 at mid-height, rim moves right over opaque frame pixels until the
        // first transparent one, where the circle's window begins; for example, if the first 40
        // columns are opaque, rim ends at 40 and column 42 of the full layout is checked. If no
        // transparent pixel exists, getPixel runs past the width and throws.
        int y = frame.getHeight() / 2;
        int rim = 0;
        while (Color.alpha(frame.getPixel(rim, y)) != 0) {
            rim++;
        }
        int shown = render(editor.findViewById(R.id.layoutScreenshot)).getPixel(rim + 2, y);
        // Red above 200 and green below 40 leaves room for slight blending while still requiring
        // the photo's red; the hex string becomes the failure message.
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.green(shown) < 40);
    }

    @Test
    public void withoutThePermissionTheTouchAsksAndADenialShowsTheToast() {
        // Nothing is granted here, so the tap must lead to a permission request instead of the
        // chooser.
        CreateFrameActivity editor = editor(1).get();
        stroke(editor.findViewById(R.id.layoutScreenshot), 150, 150, 150, 150);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the test calls the callback itself
        // with a denial.
        editor.onRequestPermissionsResult(2134, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot take a photo without permission.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingSavesTheWorkAndOpeningAgainBringsItBack() throws IOException {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<CreateFrameActivity> first = editor(1);
        CreateFrameActivity editor = first.get();
        DrawingView drawing = editor.findViewById(R.id.drawing);
        cameraShot(editor, Color.RED);
        render(editor.findViewById(R.id.layoutScreenshot));

        // Sets up a full piece of work: the Star 1 shape in yellow, a ruby brush at medium size
        // placed by a tap at 100,100, and a paint stroke along y=300 from x=50 to x=200.
        click(editor.findViewById(R.id.buttonShapes));
        choose("Star 1");
        drawing.setFrameColor(Color.YELLOW, true);
        click(editor.findViewById(R.id.buttonOrnament));
        choose("ruby");
        choose("medium");
        drawing.setCanDrawing(true);
        stroke(drawing, 100, 100, 100, 100);
        choosePaintOfWidth10(editor);
        stroke(drawing, 50, 300, 120, 300, 200, 300);
        // After pause, stop and destroy, the state string must be present under
        // CURRENT_VIEW_CREATE_OWN_FRAME.
        first.pause().stop().destroy();
        assertNotNull(editor.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).getString("CURRENT_VIEW_CREATE_OWN_FRAME", null));

        // A new editor of the same type must rebuild the shape, colour, photo, brush and paints
        // from that string.
        CreateFrameActivity again = editor(1).get();
        DrawingView restored = again.findViewById(R.id.drawing);
        // Choosing Star 1 corresponds to the shape_star raw resource.
        assertEquals(R.raw.shape_star, restored.getFrameResoruceID().intValue());
        assertEquals(Color.YELLOW, restored.getFrameColor().intValue());
        assertEquals(drawing.getFrame().photoFilePath, restored.getFrame().photoFilePath);
        assertTrue(((ScaleImageView) again.findViewById(R.id.imageViewPhoto)).hasImage());
        assertEquals(1, restored.getBrushes().size());
        assertEquals("ruby", restored.getBrushes().get(0).selectedAnim);
        assertEquals(drawing.getBrushes().get(0).screenRect, restored.getBrushes().get(0).screenRect);
        assertEquals(drawing.getSavedPaints().size(), restored.getSavedPaints().size());
        // the near-black stroke is drawn along its length, not as a dot where it starts
        int stroke = render(restored).getPixel(85, 298);
        // Full alpha with red and green below 40 is required; an empty or coloured pixel fails.
        assertTrue(Integer.toHexString(stroke), Color.alpha(stroke) == 255 && Color.red(stroke) < 40 && Color.green(stroke) < 40);
    }

    @Test
    public void aStoredStateThatIsNotJsonIsIgnored() {
        // A truncated JSON string is stored before the editor opens; commit writes it
        // synchronously, so the editor sees it on start.
        RuntimeEnvironment.getApplication().getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit()
                .putString("CURRENT_VIEW_CREATE_OWN_FRAME", "{\"frameType\": 1, \"brushes\": [").commit();
        CreateFrameActivity editor = editor(1).get();
        DrawingView drawing = editor.findViewById(R.id.drawing);
        // The editor must fall back to defaults: no brushes, the circle shape, and no photo in the
        // view or the frame.
        assertTrue(drawing.getBrushes().isEmpty());
        assertEquals(R.raw.shape_circle, drawing.getFrameResoruceID().intValue());
        assertFalse(((ScaleImageView) editor.findViewById(R.id.imageViewPhoto)).hasImage());
        assertNull(drawing.getFrame().photoFilePath);
    }
}
