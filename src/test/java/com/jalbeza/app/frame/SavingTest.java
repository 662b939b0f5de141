/*
 * Checks saving from the editor and reopening from the gallery. "Save to gallery" writes the
 * screen as a JPEG under AnimatedFrame/frames and the state as JSON under Animated_Frame/json,
 * both named by one time stamp, and inserts the image into the media store; without permission,
 * saving waits for the grant. GalleryActivity lists saved frames newest first with thumbnails 200
 * pixels wide and shows its empty text when none exist. A tap reopens the editor in the saved
 * mode, unless the JSON is broken, of another type or gone. tool, ownFrameWithABrush and savedTime
 * are the steps the tests share.
 */
package com.jalbeza.app.frame;

import static com.jalbeza.app.frame.EditorTestSupport.*;
import static com.jalbeza.app.frame.OwnFramePhotoAndStateTest.grant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalbeza.app.frame.activities.CreateFrameActivity;
import com.jalbeza.app.frame.activities.GalleryActivity;
import com.jalbeza.app.frame.view.DrawingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Native graphics mode makes the saved JPEG hold real pixels for the colour checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavingTest {

    private File storage;

    @Before
    public void mount() {
        storage = mountStorage();
    }

    /**
     * Opens the Tools menu and picks the entry with that text.
     */
    static void tool(CreateFrameActivity editor, String value) {
        click(editor.findViewById(R.id.buttonTools));
        choose(value);
    }

    /**
     * Builds a type 1 editor holding one big blue heart brush, placed by a tap at 160,200, so both
     * the image and the JSON have a brush to check.
     */
    static CreateFrameActivity ownFrameWithABrush() {
        CreateFrameActivity editor = editor(1).get();
        click(editor.findViewById(R.id.buttonOrnament));
        choose("blue heart");
        choose("big");
        stroke(editor.findViewById(R.id.drawing), 160, 200, 160, 200);
        return editor;
    }

    /** The saved image's pixel at the centre of the Photo button, which both modes show. */
    static int pixelUnderThePhotoButton(CreateFrameActivity editor, Bitmap image) {
        View button = editor.findViewById(R.id.buttonPhoto);
        View buttons = editor.findViewById(R.id.uiLayout);
        // Button coordinates are relative to uiLayout, so uiLayout's offset is added: with
        // uiLayout at 0,1200 and an 100 by 80 button at 20,10, the pixel read is 70,1250.
        return image.getPixel(buttons.getLeft() + button.getLeft() + button.getWidth() / 2, buttons.getTop() + button.getTop() + button.getHeight() / 2);
    }

    /** The time both saved files are named by. */
    private String savedTime() {
        File[] frames = new File(storage, "AnimatedFrame/frames").listFiles();
        // Exactly one frame must exist. Its name, FRAME_ then eight digits, an underscore, six
        // digits and .jpg, gives the time; FRAME_12345678_123456.jpg yields 12345678_123456.
        assertEquals(1, frames.length);
        Matcher name = Pattern.compile("FRAME_(\\d{8}_\\d{6})\\.jpg").matcher(frames[0].getName());
        assertTrue(frames[0].getName(), name.matches());
        return name.group(1);
    }

    @Test
    public void saveToGalleryWritesTheScreenAsJpegAndTheStateAsJsonUnderOneTime() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateFrameActivity editor = ownFrameWithABrush();
        tool(editor, "save to gallery");

        String time = savedTime();
        Bitmap image = BitmapFactory.decodeFile(new File(storage, "AnimatedFrame/frames/FRAME_" + time + ".jpg").getPath());
        // The saved width equals the screenshot layout's width, so that layout is what gets
        // captured.
        assertEquals(editor.findViewById(R.id.layoutScreenshot).getWidth(), image.getWidth());
        int brush = image.getPixel(160, 200);
        assertTrue(Integer.toHexString(brush), Color.blue(brush) > 120 && Color.red(brush) < 80);
        int underButtons = pixelUnderThePhotoButton(editor, image);
        assertTrue(Integer.toHexString(underButtons), Color.red(underButtons) < 40 && Color.green(underButtons) < 40 && Color.blue(underButtons) < 40);
        // The JSON folder is Animated_Frame, with an underscore, unlike the frames folder.
        String json = new String(Files.readAllBytes(new File(storage, "Animated_Frame/json/JSON_" + time + ".json").toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"frameType\":1") && json.contains("\"selectedAnim\":\"blue heart\""));
        assertEquals(editor.getString(R.string.saved_photo), ShadowToast.getTextOfLatestToast());
        // An insert under the external images content URI shows that the JPEG was added to the
        // media store.
        assertTrue(shadowOf(editor.getContentResolver()).getInsertStatements().stream()
                .anyMatch(insert -> insert.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
    }

    @Test
    public void withoutThePermissionSavingAsksFirstAndSavesOnceGranted() {
        CreateFrameActivity editor = editor(2).get();
        tool(editor, "save as photo");
        // Before the grant, nothing may be written.
        assertTrue(!new File(storage, "AnimatedFrame/frames").exists());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // The grant goes straight to the callback; the save must then run, and savedTime asserts
        // that one frame now exists.
        editor.onRequestPermissionsResult(2132, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        savedTime();
    }

    private GalleryActivity gallery() {
        return Robolectric.setupActivity(GalleryActivity.class);
    }

    private static Intent tap(GalleryActivity gallery, int position) {
        GridView grid = gallery.findViewById(R.id.gridView);
        // performItemClick needs a row view, so the adapter builds a fresh one; the position also
        // serves as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return shadowOf(gallery).getNextStartedActivity();
    }

    @Test
    public void theGalleryListsSavedFramesNewestFirstWithThumbnailsAndATapReopensTheirMode() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CreateFrameActivity own = ownFrameWithABrush();
        tool(own, "save to gallery");
        // Waiting over a second gives the second save a later time, so the two saves get different
        // names and a clear order.
        Thread.sleep(1100);
        CreateFrameActivity animated = editor(2).get();
        click(animated.findViewById(R.id.buttonAnimatedShapes));
        choose("Beach");
        tool(animated, "save as photo");

        GalleryActivity gallery = gallery();
        GridView grid = gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        ImageView thumbnail = grid.getAdapter().getView(0, null, grid).findViewById(R.id.image);
        // The thumbnail arrives later, so the loop sleeps 20 ms and idles, up to 1000 times (about
        // 20 seconds), until the view holds a bitmap.
        for (int i = 0; i < 1000 && !(thumbnail.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(200, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // Position 0 is the newer save, the type 2 frame with Beach.
        Intent newest = tap(gallery, 0);
        assertEquals(2, newest.getIntExtra(CreateFrameActivity.KEY_FRAME_TYPE, 0));
        // The reopening intent carries the saved type and marks the GALLERY option.
        assertEquals(CreateFrameActivity.GALLERY.intValue(), newest.getIntExtra(CreateFrameActivity.KEY_OPTION, 0));
        CreateFrameActivity reopened = editor(newest).get();
        // The reopened type 2 editor must show the Beach animation resource as its frame
        // background.
        assertEquals(R.drawable.anim_beach_1, shadowOf(reopened.findViewById(R.id.imageViewFrame).getBackground()).getCreatedFromResId());

        // Position 1 is the older own frame, which must come back with its blue heart brush.
        Intent oldest = tap(gallery, 1);
        assertEquals(1, oldest.getIntExtra(CreateFrameActivity.KEY_FRAME_TYPE, 0));
        DrawingView drawing = editor(oldest).get().findViewById(R.id.drawing);
        assertEquals("blue heart", drawing.getBrushes().get(0).selectedAnim);
    }

    @Test
    public void anEmptyGalleryShowsItsText() {
        GalleryActivity gallery = gallery();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textViewGalleryIsEmpty).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());
    }

    @Test
    public void aFrameWhoseJsonIsBrokenOfAnotherTypeOrMissingDoesNothingWhenTapped() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tool(ownFrameWithABrush(), "save to gallery");
        File json = new File(storage, "Animated_Frame/json/JSON_" + savedTime() + ".json");
        // First the JSON is truncated, then it is valid but names frameType 3, then it is deleted;
        // each time a fresh gallery's tap must start nothing.
        Files.write(json.toPath(), "{\"frameType\": ".getBytes(StandardCharsets.UTF_8));
        assertNull(tap(gallery(), 0));
        Files.write(json.toPath(), "{\"frameType\": 3}".getBytes(StandardCharsets.UTF_8));
        assertNull(tap(gallery(), 0));
        assertTrue(json.delete());
        assertNull(tap(gallery(), 0));
    }
}
