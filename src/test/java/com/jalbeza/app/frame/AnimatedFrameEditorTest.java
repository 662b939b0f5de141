/*
 * Runs the editor opened with frame type 2, the animated frames mode, in Robolectric with native
 * graphics, driving it the way a person would through the EditorTestSupport helpers. Every test
 * starts on freshly mounted storage with write and camera permission granted. Photos come from a
 * faked camera: the test writes a solid-colour image to the file named in the camera intent and
 * then reports success. The tests cover which controls show, the fifteen frame animations with the
 * orientation each requests, the second photo that Hearts 3 cuts to a mask, saving and restoring
 * under CURRENT_VIEW_ANIMATED_FRAME, broken stored JSON, clear all, and the ad and cross-promo
 * buttons.
 */
package com.jalbeza.app.frame;

import static com.jalbeza.app.frame.EditorTestSupport.*;
import static com.jalbeza.app.frame.OwnFramePhotoAndStateTest.grant;
import static com.jalbeza.app.frame.OwnFramePhotoAndStateTest.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.jalbeza.app.frame.activities.CreateFrameActivity;
import com.jalbeza.app.frame.view.ScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimatedFrameEditorTest {

    private ActivityController<CreateFrameActivity> controller;
    private CreateFrameActivity editor;
    private View screen;

    @Before
    public void open() {
        // Storage and permissions are set before the editor opens, so whatever it checks while
        // being created already sees them.
        mountStorage();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Frame type 2 is what the second menu's animated frames button sends, as MenuTest checks.
        controller = editor(2);
        editor = controller.get();
        screen = editor.findViewById(R.id.layoutScreenshot);
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    private void frame(String name) {
        click(editor.findViewById(R.id.buttonAnimatedShapes));
        choose(name);
    }

    private int frameResource() {
        // The shadow records the resource the background was inflated from, so this returns the
        // chosen frame's animation resource.
        return shadowOf(editor.findViewById(R.id.imageViewFrame).getBackground()).getCreatedFromResId();
    }

    /**
     * Answers the chooser that the last touch or button opened with a camera shot of that colour
     * (the host's media store, which a gallery pick reads, gives no real pixels here).
     */
    private void takePhoto(int colour) throws IOException {
        // Assumes the photo chooser is the latest dialog; its "photo" item starts the camera
        // intent read on the next line.
        choose("photo");
        Intent camera = shadowOf(editor).getNextStartedActivity();
        // The camera writes into the file named by its EXTRA_OUTPUT Uri, so a solid image is
        // written there before RESULT_OK is delivered.
        writeImage(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), colour);
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        // Lets the editor load and show the photo before the caller checks it.
        idle();
    }

    private void heartsThreeWithBothPhotos() throws IOException {
        frame("Hearts 3");
        click(editor.findViewById(R.id.buttonPhoto));
        takePhoto(Color.BLUE);
        // buttonPhoto2 is only shown once a frame that needs a second photo, such as Hearts 3, is
        // chosen.
        click(editor.findViewById(R.id.buttonPhoto2));
        takePhoto(Color.GREEN);
    }

    private int secondPhotoPixel(float x, float y) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageViewPhoto2)).getDrawable()).getBitmap();
        // Reads the pixel at fractions of the shown bitmap; for a 720 by 1280 bitmap, (0.5, 0.65)
        // reads x 360, y 832.
        return shown.getPixel((int) (x * shown.getWidth()), (int) (y * shown.getHeight()));
    }

    @Test
    public void theDrawingToolsAreHiddenAndTheAnimatedFrameButtonsShown() {
        // In mode 2 the own-frame drawing view and its tools are all gone.
        for (int id : new int[]{R.id.drawing, R.id.buttonShapes, R.id.buttonColor, R.id.buttonOrnament, R.id.buttonUndo, R.id.buttonRedo}) {
            assertEquals(View.GONE, visibility(id));
        }
        for (int id : new int[]{R.id.imageViewFrame, R.id.buttonAnimatedShapes, R.id.buttonCrossPromo, R.id.buttonPhoto, R.id.buttonTools}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        assertEquals(View.GONE, visibility(R.id.buttonPhoto2));
    }

    @Test
    public void eachFrameShowsItsAnimationInPortraitAndOnlyHeartsThreeTheSecondPhoto() {
        String[] names = editor.getResources().getStringArray(R.array.animated_frames);
        // Listed in the same order as the animated_frames names, so index 13 pairs Hearts 3 with
        // anim_hearts_3.
        int[] animations = {R.drawable.anim_balls_1, R.drawable.anim_beach_1, R.drawable.anim_dogs_1, R.drawable.anim_fire_1,
                R.drawable.anim_flowers_1, R.drawable.anim_flowers_2, R.drawable.anim_flowers_3, R.drawable.anim_flowers_4,
                R.drawable.anim_flowers_5, R.drawable.anim_flowers_6, R.drawable.anim_flowers_7, R.drawable.anim_hearts_1,
                R.drawable.anim_hearts_2, R.drawable.anim_hearts_3, R.drawable.anim_hearts_4};
        assertEquals(15, names.length);
        for (int i = 0; i < names.length; i++) {
            frame(names[i]);
            assertEquals(names[i], animations[i], frameResource());
            assertTrue(((AnimationDrawable) editor.findViewById(R.id.imageViewFrame).getBackground()).isRunning());
            // Choosing any frame asks for portrait.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
            int second = i == 13 ? View.VISIBLE : View.GONE;
            assertEquals(names[i], second, visibility(R.id.buttonPhoto2));
            assertEquals(names[i], second, visibility(R.id.imageViewPhoto2));
            if (i == 13) {
                // A width above zero shows that the button was laid out after being made visible,
                // not merely flagged.
                assertTrue(editor.findViewById(R.id.buttonPhoto2).getWidth() > 0);
            }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSecondPhotoIsCutToTheMaskAndTouchesGoWhereTheMaskSays() throws IOException {
        frame("Hearts 3");
        // a touch on the mask's opaque part opens the chooser for the second photo
        stroke(screen, screen.getWidth() * 0.5f, screen.getHeight() * 0.65f, screen.getWidth() * 0.5f, screen.getHeight() * 0.65f);
        takePhoto(Color.GREEN);
        // the photo covers the view, so it fills the whole mask
        assertEquals(Color.GREEN, secondPhotoPixel(0.5f, 0.65f));
        assertEquals(Color.GREEN, secondPhotoPixel(0.25f, 0.67f));
        assertEquals(Color.GREEN, secondPhotoPixel(0.5f, 0.86f));
        // A point outside the mask stays fully transparent, so the photo is cut to the mask's
        // shape.
        assertEquals(0, Color.alpha(secondPhotoPixel(0.5f, 0.1f)));
        // The tap on the mask went to the second photo alone; the first photo is still empty.
        assertFalse(((ScaleImageView) editor.findViewById(R.id.imageViewPhoto)).hasImage());

        // a touch elsewhere goes to the first photo
        stroke(screen, screen.getWidth() * 0.5f, screen.getHeight() * 0.1f, screen.getWidth() * 0.5f, screen.getHeight() * 0.1f);
        takePhoto(Color.BLUE);
        assertTrue(((ScaleImageView) editor.findViewById(R.id.imageViewPhoto)).hasImage());
        // The first photo's pick leaves the second photo as it was.
        assertEquals(Color.GREEN, secondPhotoPixel(0.5f, 0.65f));
    }

    @Test
    public void leavingSavesTheFramePhotosAndFlagAndOpeningAgainBringsThemBack() throws IOException {
        heartsThreeWithBothPhotos();
        render(screen);
        // Leaving the screen through the lifecycle is what writes the state read below.
        controller.pause().stop().destroy();
        String saved = editor.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).getString("CURRENT_VIEW_ANIMATED_FRAME", null);
        // The state keeps the frame index 13 and stores the second photo's path as a string rather
        // than null.
        assertTrue(saved, saved.contains("\"frame\":13") && saved.contains("\"photoFilePath2\":\""));

        CreateFrameActivity again = editor(2).get();
        editor = again;
        assertEquals(R.drawable.anim_hearts_3, frameResource());
        assertTrue(((ScaleImageView) again.findViewById(R.id.imageViewPhoto)).hasImage());
        // After reopening, the second photo is loaded into imageViewPhoto2Temp.
        assertTrue(((ScaleImageView) again.findViewById(R.id.imageViewPhoto2Temp)).hasImage());
        assertEquals(View.VISIBLE, visibility(R.id.imageViewPhoto2));
        // A restored state with the landscape flag false leaves the orientation unspecified,
        // unlike a fresh pick, which asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, again.getRequestedOrientation());

        RuntimeEnvironment.getApplication().getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit()
                .putString("CURRENT_VIEW_ANIMATED_FRAME", saved.replace("\"isLandscapeFrame\":false", "\"isLandscapeFrame\":true")).commit();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor(2).get().getRequestedOrientation());
    }

    @Test
    public void aStoredStateThatIsNotJsonIsIgnored() {
        RuntimeEnvironment.getApplication().getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit()
                .putString("CURRENT_VIEW_ANIMATED_FRAME", "{\"frame\": 13, ").commit();
        editor = editor(2).get();
        // The broken state restores no frame and no second photo, and the editor still opens.
        assertNull(editor.findViewById(R.id.imageViewFrame).getBackground());
        assertEquals(View.GONE, visibility(R.id.imageViewPhoto2));
    }

    @Test
    public void clearAllRemovesTheFrameAndPhotosAndResetsTheSecondSlot() throws IOException {
        heartsThreeWithBothPhotos();

        click(editor.findViewById(R.id.buttonTools));
        choose("clear all");
        assertNull(editor.findViewById(R.id.imageViewFrame).getBackground());
        assertFalse(((ScaleImageView) editor.findViewById(R.id.imageViewPhoto)).hasImage());
        assertEquals(View.GONE, visibility(R.id.imageViewPhoto2));
        assertEquals(View.GONE, visibility(R.id.buttonPhoto2));
        // Clearing returns to the start state: no frame, no photos, second slot hidden, and
        // portrait again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());

        // the empty photo area opens the chooser again
        stroke(screen, 100, 100, 100, 100);
        assertEquals(editor.getString(R.string.dialog_select_background), shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void theVideoButtonGoesThroughTheInterstitialAndCrossPromoOpensTheList() {
        ShadowLog.clear();
        click(editor.findViewById(R.id.buttonVideo1));
        // The video button logs under the AdsManager tag and starts no activity of its own.
        assertFalse(ShadowLog.getLogsForTag("AdsManager").isEmpty());
        assertNull(shadowOf(editor).getNextStartedActivity());
        click(editor.findViewById(R.id.buttonCrossPromo));
        assertEquals("com.jalbeza.app.frame.activities.CrossPromoActivity",
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
