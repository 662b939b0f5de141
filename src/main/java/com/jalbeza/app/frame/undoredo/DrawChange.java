/*
 * Records a batch of brushes added to the view. undo removes every element equal to one in the
 * buffer from the view's brush list, and redo appends the buffer again.
 */
package com.jalbeza.app.frame.undoredo;

import com.jalbeza.app.frame.domain.Brush;
import com.jalbeza.app.frame.view.DrawingView;

import java.util.List;

public class DrawChange implements Changeable
{
  protected DrawingView drawingView;
  protected final List<Brush> undoBuffer;

  public DrawChange(DrawingView drawingView, List<Brush> undoBuffer)
  {
    this.drawingView = drawingView;
    this.undoBuffer = undoBuffer;
  }

  @Override
  public void redo()
  {
    drawingView.getBrushes().addAll(undoBuffer);
  }

  @Override
  public void undo()
  {
    drawingView.getBrushes().removeAll(undoBuffer);
  }
}
