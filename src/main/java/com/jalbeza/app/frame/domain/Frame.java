/*
 * One animation frame: its bitmap and how long it is shown. It also carries optional sources it
 * may be loaded from (resource, drawable, file, asset or photo path) and a color.
 */
package com.jalbeza.app.frame.domain;

import android.graphics.Bitmap;

public class Frame {
    public int frameTime;
    public Integer resourceFrameID = null;
    public Integer frameColor = -16777215;
    public String photoFilePath = null;
    public Integer drawableId = null;
    public String filePath = null;
    public String assetPath = null;

    public Bitmap bitmap;

    public Frame() {
    }

    /**
     * Recycles only when a bitmap is set; the field still holds the recycled bitmap afterwards.
     */
    public void recycle() {
        if (bitmap != null)
            this.bitmap.recycle();
    }

    public Frame(Bitmap bitmapImage, int time) {
        this.bitmap = bitmapImage;
        this.frameTime = time;
    }

    public Frame(int resourceFrameID) {
        this.resourceFrameID = resourceFrameID;
    }

}
