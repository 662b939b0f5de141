/*
 * Holds the state shared by frame-based animated drawables: the list of frames, which frame is
 * showing, how long it has been shown, the scale, position and size, and the screen rectangle it
 * covers. Subclasses supply init, draw and recycle. The getters and setters let callers read or
 * restore where playback stands.
 */
package com.jalbeza.app.frame.domain;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalbeza.app.frame.Const;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimatedObject implements Const {
    public List<Frame> frames = new ArrayList<>();
    //screen rectangle
    public Rect screenRect = new Rect(0, 0, 0, 0);
    /**
     * Null until a subclass's init creates it; nothing in this class sets it.
     */
    protected Matrix matrix;
    //may be changed by animation object.
    protected long elapsedTime = 0;
    /**
     * Index into frames, so it must stay below frames.size() whenever a frame is fetched with it.
     */
    protected int currentFrame = 0;
    public float scale = 1.0f;
    public float x = 0, y = 0;
    public int width = 0, height = 0;
    public String selectedAnim;

    public abstract void init();

    public abstract void init(float widthWr, float heightWr);

    public abstract void draw(Canvas canvas, long deltaTime, Paint paint);

    public abstract void recycle();

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int cf) {
        currentFrame = cf;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long et) {
        elapsedTime = et;
    }

}
