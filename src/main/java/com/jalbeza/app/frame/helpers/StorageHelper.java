/*
 * Resolves the files the app writes and reads on device storage. Every method except getStorage
 * first checks that external storage is mounted and returns null if it is not. Each then gets a
 * Storage from getStorage and creates its target directory when it is missing. Finally it builds
 * the file name from a prefix plus either a given name or the current time.
 */
package com.jalbeza.app.frame.helpers;

import android.content.Context;
import android.os.Environment;

import com.jalbeza.app.frame.Const;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StorageHelper implements Const {

    private StorageHelper() {
    }

    /**
     * File type codes for getFile. No type has the code 2, and any code outside these four makes
     * getFile return null.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_MP4 = 1;
    public static final int TYPE_TEMP_PHOTO = 3;
    public static final int TYPE_AUDIO_RECORD = 4;

    /**
     * Uses external storage when it is writable and falls back to the app's internal storage
     * otherwise, so callers always get a Storage.
     */
    public static Storage getStorage(Context context) {
        Storage storage;
        if (SimpleStorage.isExternalStorageWritable()) {
            storage = SimpleStorage.getExternalStorage();
        } else {
            storage = SimpleStorage.getInternalStorage(context);
        }
        return storage;
    }

    public static File getWallpaperFile(Context context) {
        boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            return null;
        }
        Storage storage = getStorage(context);
        String dir = "Animated_Frame/wall";
        if (!storage.isDirectoryExists(dir)) {
            storage.createDirectory(dir);
        }
        // The name is fixed, so every call refers to the same file, whatever was written there
        // before.
        return storage.getFile(dir, "WALL_1.jpg");
    }

    public static File getPhotoFile(Context context) {

        boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            return null;
        }

        Storage storage = getStorage(context);

        // Photos from this method go under the AnimatedFrame root, while getFile with TYPE_PHOTO
        // uses Animated_Frame/photos.
        String dir = "AnimatedFrame/photos";
        if (!storage.isDirectoryExists(dir)) {
            storage.createDirectory(dir);
        }
        // The pattern gives eight date digits, an underscore and six time digits, so names are
        // IMG_ plus 15 characters plus .jpg. Two calls in the same second get the same name.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return storage.getFile(dir, "IMG_" + time + ".jpg");
    }

    public static File getJsonFile(Context context, String fileName) {
        boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            return null;
        }
        Storage storage = getStorage(context);
        String dirJSON = "Animated_Frame/json";
        if (!storage.isDirectoryExists(dirJSON)) {
            storage.createDirectory(dirJSON);
        }
        // The caller passes the bare name and the prefix and extension are added here, so a name x
        // gives JSON_x.json.
        return storage.getFile(dirJSON, "JSON_" + fileName + ".json");
    }

    public static File getFrameFile(Context context, String fileName) {
        boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            return null;
        }

        Storage storage = getStorage(context);

        String dir = "AnimatedFrame/frames";
        if (!storage.isDirectoryExists(dir)) {
            storage.createDirectory(dir);
        }
        // Like getJsonFile, only the bare name is passed, so a name x gives FRAME_x.jpg under
        // AnimatedFrame/frames.
        return storage.getFile(dir, "FRAME_" + fileName + ".jpg");
    }

    public static String readFileToString(Context context, String fileName) {
        boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            return null;
        }
        Storage storage = getStorage(context);
        String dir = "Animated_Frame/json";
        if (!storage.isDirectoryExists(dir)) {
            storage.createDirectory(dir);
        }
        // Reads from the same directory that getJsonFile uses, but the name is taken as given with
        // no prefix or extension added. A file made by getJsonFile with x must therefore be read
        // with JSON_x.json.
        return storage.readTextFile(dir, fileName);
    }

    public static File getFile(Context context, String fileName, final int fileType) {
        boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            return null;
        }
        Storage storage = StorageHelper.getStorage(context);
        String mediaStorageDir = null;
        File mediaFile = null;
        // A null name falls back to the same 15-character time stamp, so getFile with a null name
        // and TYPE_MP4 gives VID_, the stamp, then .mp4.
        if (fileName == null) {
            fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        }

        switch (fileType) {
            case TYPE_MP4:
                mediaStorageDir = "Animated_Frame/videos";
                if (!storage.isDirectoryExists(mediaStorageDir)) {
                    storage.createDirectory(mediaStorageDir);
                }
                mediaFile = storage.getFile(mediaStorageDir, "VID_" + fileName + ".mp4");
                break;
            case TYPE_PHOTO:
                mediaStorageDir = "Animated_Frame/photos";
                if (!storage.isDirectoryExists(mediaStorageDir)) {
                    storage.createDirectory(mediaStorageDir);
                }
                mediaFile = storage.getFile(mediaStorageDir, "IMG_" + fileName + ".jpg");
                break;
            case TYPE_TEMP_PHOTO:
                mediaStorageDir = "Animated_Frame/temp";
                if (!storage.isDirectoryExists(mediaStorageDir)) {
                    storage.createDirectory(mediaStorageDir);
                }
                mediaFile = storage.getFile(mediaStorageDir, "TEMP_" + fileName + ".jpg");
                break;
            case TYPE_AUDIO_RECORD:
                mediaStorageDir = "Animated_Frame/records";
                if (!storage.isDirectoryExists(mediaStorageDir)) {
                    storage.createDirectory(mediaStorageDir);
                }
                // This case ignores fileName, so every recording resolves to the one file
                // REC_VOICE.3gp.
                mediaFile = storage.getFile(mediaStorageDir, "REC_VOICE.3gp");
                break;
        }
        // Still null when fileType matched none of the cases.
        return mediaFile;
    }


}
