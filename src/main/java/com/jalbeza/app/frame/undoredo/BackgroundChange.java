package com.jalbeza.app.frame.undoredo;

import com.jalbeza.app.frame.domain.Frame;
import com.jalbeza.app.frame.view.DrawingView;

/**
 * Records the frame and color at construction, before the view changes, so undo can restore both.
 */
public class BackgroundChange implements Changeable
{
  DrawingView drawingView;
  Frame bitmap = null;
  Frame newBitmap = null;
  Integer color = null;
  Integer newColor = null;

  public BackgroundChange(DrawingView drawingView)
  {
    this.drawingView = drawingView;
    color = drawingView.getFrameColor();
    // a copy, since the view changes its own frame in place
    bitmap = new Frame(drawingView.getFrameResoruceID());
  }

  public BackgroundChange(DrawingView drawingView, Frame bitmap)
  {
    this(drawingView);
    this.newBitmap = bitmap;
  }

  /**
   * A color change leaves newBitmap null, and a frame change leaves newColor null. redo applies
   * only the value that changed.
   */
  public BackgroundChange(DrawingView drawingView, Integer colour)
  {
    this(drawingView);
    newColor = colour;
  }

  @Override
  public void redo()
  {
    drawingView.setSelectedBackground(newBitmap, false);
    if (newColor != null)
    {
      drawingView.setFrameColor(newColor, false);
      drawingView.reloadFrameBitmap();
    }
  }

  @Override
  public void undo()
  {
    drawingView.setSelectedBackground(bitmap, false);
    drawingView.setFrameColor(color, false);
  }
}
