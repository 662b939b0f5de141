/*
 * Checks the editor's export tools under Robolectric: saving the frame as an MP4 and the Play and
 * Share buttons of its result dialog, sharing a photo through the chooser, sending the app's text,
 * and the Facebook photo and video routes. Each test mounts storage and grants write permission,
 * drives a tool, then inspects the files written and the intents started. Video saving needs both
 * main-looper time and real time, which runWhile supplies, and sampleCount reads the frame count
 * straight from the MP4 bytes.
 */
package com.jalbeza.app.frame;

import static com.jalbeza.app.frame.EditorTestSupport.*;
import static com.jalbeza.app.frame.OwnFramePhotoAndStateTest.grant;
import static com.jalbeza.app.frame.SavingTest.ownFrameWithABrush;
import static com.jalbeza.app.frame.SavingTest.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;

import com.jalbeza.app.frame.activities.CreateFrameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoAndShareTest {

    private File storage;

    @Before
    public void mount() {
        storage = mountStorage();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets the video task run while the condition holds: its captures wait for the main thread and its frames. */
    static void runWhile(BooleanSupplier condition) throws InterruptedException {
        // At most 12000 rounds of 10 ms each, about 120 s. If the condition is still true then,
        // the method just returns and the caller's assertions report the timeout. A condition
        // already false on entry runs no round.
        for (int i = 0; i < 12000 && condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Idling the looper runs posted main-thread work, and the real sleep gives the
            // background thread time to reach its next step.
            Thread.sleep(10);
        }
    }

    static void waitForDialog(String title) throws InterruptedException {
        runWhile(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Keeps waiting while there is no dialog, the latest one has another title, or it is
            // not showing. String.valueOf turns a null title into "null".
            return latest == null || !title.equals(String.valueOf(shadowOf(latest).getTitle())) || !latest.isShowing();
        });
        assertEquals(title, String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The number of samples in the MP4's first sample-size box. */
    static int sampleCount(byte[] mp4) {
        // The bound keeps i + 15, the last byte the read below needs, inside the array.
        for (int i = 0; i + 16 < mp4.length; i++) {
            if (mp4[i] == 's' && mp4[i + 1] == 't' && mp4[i + 2] == 's' && mp4[i + 3] == 'z') {
                // After the box type come 4 bytes of version and flags and 4 bytes of common
                // sample size, so the count starts 12 bytes on, read big-endian as MP4 stores it.
                // For example, stsz at offset 1000 gives bytes 1012 to 1015.
                return ByteBuffer.wrap(mp4, i + 12, 4).getInt();
            }
        }
        return -1;
    }

    @Test
    public void saveAsMp4WritesAnH264VideoOfThirtyFramesAndItsDialogPlaysAndShares() throws Exception {
        CreateFrameActivity editor = ownFrameWithABrush();
        tool(editor, "save as mp4");
        waitForDialog("MP4 was created and saved!");

        File[] videos = new File(storage, "Animated_Frame/videos").listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        byte[] mp4 = Files.readAllBytes(videos[0].toPath());
        // ISO-8859-1 maps each byte to one char, so box names show up as text. ftyp opens an MP4
        // file and avc1 marks an H.264 track, and thirty samples mean thirty frames.
        String text = new String(mp4, "ISO-8859-1");
        assertTrue(text.contains("ftyp") && text.contains("avc1"));
        assertEquals(30, sampleCount(mp4));

        Dialog created = ShadowDialog.getLatestDialog();
        created.findViewById(R.id.dialogButtonPlay).performClick();
        Intent play = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(Uri.fromFile(videos[0]), play.getData());
        created.findViewById(R.id.dialogButtonShare).performClick();
        // The Share button starts a wrapper intent whose EXTRA_INTENT holds the SEND intent.
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("file://" + videos[0].getAbsolutePath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /** Android's media store, which saving reaches: each image it takes is a file of its own. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * The list index is the row id: the first insert gets id 0 and media0.jpg, the next gets
         * id 1 and media1.jpg. An id that was never inserted throws IndexOutOfBoundsException in
         * image.
         */
        private final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        private File image(Uri uri) {
            return images.get((int) ContentUris.parseId(uri));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the path is chosen here; the file comes into being when a caller opens it for
            // writing.
            images.add(new File(getContext().getCacheDir(), "media" + images.size() + ".jpg"));
            return ContentUris.withAppendedId(uri, images.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(image(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and order are ignored. The cursor has one row with the file
            // path as its only column, which the tests read as column 0.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{image(uri).getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates report one row changed without storing anything.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    @Test
    public void shareAPhotoSavesItAndOffersTheImageThroughTheChooser() {
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        CreateFrameActivity editor = ownFrameWithABrush();
        tool(editor, "share a photo");
        assertEquals(1, new File(storage, "AnimatedFrame/frames").list().length);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaStore.AUTHORITY, image.getAuthority());
        // Querying the shared URI gives back the cache file path, and decoding that file proves
        // image bytes were written.
        Cursor stored = editor.getContentResolver().query(image, null, null, null, null);
        stored.moveToFirst();
        assertNotNull(BitmapFactory.decodeFile(stored.getString(0)));
    }

    @Test
    public void shareAppToFacebookSendsTheText() {
        tool(editor(2).get(), "share app to FB");
        // The intent is read from the application's shadow rather than the editor's.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("animated frames"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void photoAndVideoReachTheFacebookStandInAndNothingFails() throws Exception {
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        CreateFrameActivity editor = ownFrameWithABrush();
        // Clearing the log first leaves only this call's ShareDialog entries.
        ShadowLog.clear();
        tool(editor, "share photo to FB");
        assertEquals(1, new File(storage, "AnimatedFrame/frames").list().length);
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.endsWith("SharePhotoContent"));

        // a frame that cannot be saved is not shared
        File frames = new File(storage, "AnimatedFrame/frames");
        // Removing the frame and its folder, then putting a plain file at that path, leaves no
        // directory to save into, so no ShareDialog entry may follow.
        frames.listFiles()[0].delete();
        frames.delete();
        frames.createNewFile();
        ShadowLog.clear();
        tool(editor, "share photo to FB");
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").isEmpty());

        choose("share video to FB");
        // Waits while the latest dialog still shows; after that, the first saved video must hold
        // thirty samples.
        runWhile(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(30, sampleCount(Files.readAllBytes(new File(storage, "Animated_Frame/videos").listFiles()[0].toPath())));
    }
}
