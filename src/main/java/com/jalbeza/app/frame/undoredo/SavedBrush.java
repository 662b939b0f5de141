/*
 * Plain data record of a brush's position, size, scale, animation name and playback state, kept in
 * SavedChange for JSON storage.
 */
package com.jalbeza.app.frame.undoredo;

import com.google.common.base.MoreObjects;

public class SavedBrush
{
  /**
   * Only scale has an initializer here, but x and y default to 0 as well.
   */
  public float x, y, scale = 0;
  public int width = 0;
  public int height = 0;
  public long elapsedTime = 0;
  public int currentFrame = 0;
  public String selectedAnim;

  public SavedBrush(float x, float y, float scale, String selectedAnim,
    int width, int height, long elapsedTime, int currentFrame)
  {
    this.x = x;
    this.y = y;
    this.scale = scale;
    this.selectedAnim = selectedAnim;
    this.width = width;
    this.height = height;
    // Only the remainder modulo 1000 is kept. For example, 2350 is stored as 350, and -2350 as
    // -350.
    this.elapsedTime = elapsedTime % 1000;
    this.currentFrame = currentFrame;
  }

  @Override
  public String toString()
  {
    return MoreObjects.toStringHelper(this)
      .add("width", width)
      .add("height", height)
      .add("x", x)
      .add("y", y)
      .add("elapsedTime", elapsedTime)
      .add("currentFrame", currentFrame)
      .add("selectedAnim", selectedAnim)
      .add("scale", scale)
      .toString();
  }
}
