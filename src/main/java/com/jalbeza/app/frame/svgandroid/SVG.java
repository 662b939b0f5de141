package com.jalbeza.app.frame.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

/**
 * Holds a parsed picture and its bounds. Only classes in this package can create one or set its
 * limits.
 */
public class SVG
{

  private Picture picture;
  private RectF bounds;
  private RectF limits = null;

  SVG(Picture picture, RectF bounds) {
    this.picture = picture;
    this.bounds = bounds;
  }

  /**
   * @return a PictureDrawable representation of the SVG. This allows you to easily display your image to the user.
   */
  public PictureDrawable createPictureDrawable() {
    // Every call returns a new drawable, and all of them wrap the same Picture.
    return new PictureDrawable(picture);
  }

  /**
   * @return the SVG object's bounds
   */
  public RectF getBounds() {
    return bounds;
  }

  /**
   * Returns null until setLimits has been called.
   */
  public RectF getLimits() {
    return limits;
  }

  /**
   * @return the picture attached to the SVG object
   */
  public Picture getPicture() {
    return picture;
  }

  void setLimits(RectF limits) {
    this.limits = limits;
  }

}
