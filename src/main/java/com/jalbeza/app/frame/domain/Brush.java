package com.jalbeza.app.frame.domain;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class Brush extends AnimatedObject {

    public Brush() {
    }

    /**
     * Shares the frames list rather than copying it, so recycle() on either instance recycles the
     * same bitmaps. Scale and position keep their defaults.
     */
    public Brush(Brush item) {
        this.frames = item.frames;
    }

    /**
     * Bounds come from the current frame's bitmap, so screenRect must be rebuilt after switching
     * to a frame of another size.
     */
    @Override
    public void init() {
        //Define rectangle representing current frame bounds
        RectF bounds = new RectF(
                0,
                0,
                this.frames.get(currentFrame).bitmap.getWidth(),
                this.frames.get(currentFrame).bitmap.getHeight()
        );

        // Scale is applied before translation, so x and y are not scaled. With scale 2 and x 10,
        // local x 5 maps to 20.
        matrix = new Matrix();
        //Scale
        matrix.postScale(this.scale, this.scale);
        //Absolute position
        matrix.postTranslate(this.x, this.y);
        //Map rectangle according translated coordinates of the frame.
        matrix.mapRect(bounds);
        //map screenRect to bounds.
        bounds.round(screenRect);
    }

    /**
     * Same as init(), but x and y are multiplied by the width and height ratios. Scale is not.
     */
    @Override
    public void init(float widthWr, float heightWr) {
        //Define rectangle representing current frame bounds
        RectF bounds = new RectF(
                0,
                0,
                this.frames.get(currentFrame).bitmap.getWidth(),
                this.frames.get(currentFrame).bitmap.getHeight()
        );

        matrix = new Matrix();
        //Scale
        matrix.postScale(this.scale, this.scale);
        //Absolute position, shifted down by 50
        matrix.postTranslate(this.x * widthWr, this.y * heightWr + 50);
        //Map rectangle according translated coordinates of the frame.
        matrix.mapRect(bounds);
        //map screenRect to bounds.
        bounds.round(screenRect);
    }


    /**
     * Advances at most one frame per call, and leftover time carries over. With frameTime 100,
     * elapsed 250 becomes 50 and moves to the next frame. Frame times must be non-zero.
     */
    private void determinateNextFrame() {
        if (this.frames.size() == 1) {
            return;
        }

        //If time between frames achieved. Go to the next frame.
        if (this.elapsedTime > this.frames.get(currentFrame).frameTime) {
            //Restart elapsed time.
            this.elapsedTime %= this.frames.get(currentFrame).frameTime;
            //Determine next frame.
            currentFrame = (currentFrame + 1) % this.frames.size();
        }
    }

    /**
     * init must run first because it builds the matrix used here. Time still advances while the
     * bitmap is recycled.
     */
    @Override
    public void draw(Canvas canvas, long deltaTime, Paint paint) {
        if (this.frames != null) {
            //draw current frame.
            if (!this.frames.get(currentFrame).bitmap.isRecycled()) {
                canvas.drawBitmap(this.frames.get(currentFrame).bitmap, this.matrix, paint);
            }
        }

        //increase time elapsed.
        this.elapsedTime += deltaTime;

        //Determine next frame
        this.determinateNextFrame();
    }


    /**
     * Recycled bitmaps stay in the list, and draw skips them through its isRecycled check.
     */
    @Override
    public void recycle() {
        for (Frame f : frames) {
            Bitmap b = f.bitmap;
            if (b != null)
                b.recycle();
        }
    }
}
