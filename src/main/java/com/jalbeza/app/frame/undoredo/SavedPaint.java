/*
 * Plain data record of one paint point: coordinates, colour, stroke width, paint kind, a position
 * string and a glow flag. SavedChange keeps it for JSON storage.
 */
package com.jalbeza.app.frame.undoredo;

//fields of FreePaint view
public class SavedPaint
{
  /**
   * Only y has an initializer here, but x defaults to 0 as well.
   */
  public float x, y = 0;
  public int color = 0;
  public float stroke = 1;
  public PaintType paintType;
  public String position;
  public boolean glow = false;

  public SavedPaint(float x, float y, int color, float stroke, PaintType paintType, String position, boolean glow)
  {
    this.x = x;
    this.y = y;
    this.color = color;
    this.paintType = paintType;
    this.position = position;
    this.stroke = stroke;
    this.glow = glow;
  }
}
