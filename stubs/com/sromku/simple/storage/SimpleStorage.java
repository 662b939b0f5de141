package com.sromku.simple.storage;

import android.content.Context;
import android.os.Environment;

/**
 * Replacement for the simple-storage library (not served here): external storage is the device's
 * external storage directory, internal storage the app's files folder.
 */
public class SimpleStorage {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Storage getExternalStorage() {
        return new Storage(Environment.getExternalStorageDirectory());
    }

    public static Storage getInternalStorage(Context context) {
        return new Storage(context.getFilesDir());
    }
}
