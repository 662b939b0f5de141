/*
 * Two kinds of saved paint, each tied to a fixed integer code.
 */
package com.jalbeza.app.frame.undoredo;

public enum PaintType
{
  PAINT(1), ERASER(2);

  private int type;

  private PaintType(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return type;
  }
}
