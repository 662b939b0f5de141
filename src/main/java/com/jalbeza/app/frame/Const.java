package com.jalbeza.app.frame;

import android.os.Environment;

/**
 * Constants shared by the classes that implement it.
 */
public interface Const {

    /**
     * The folder where StorageHelper.getFrameFile saves frames, listed by ImageHelper.
     */
    String SAVED_FRAMES_DIRECTORY2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AnimatedFrame/frames";
}
