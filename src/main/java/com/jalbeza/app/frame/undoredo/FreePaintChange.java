/*
 * Records a batch of freehand paints. redo appends them to the view's saved paints and undo
 * removes them. Each step calls redrawPaint afterwards so the painted layer is rebuilt from the
 * list.
 */
package com.jalbeza.app.frame.undoredo;

import com.jalbeza.app.frame.view.DrawingView;

import java.util.List;

public class FreePaintChange implements Changeable
{
  DrawingView drawingView;
  final List<SavedPaint> undoBuffer;

  public FreePaintChange(DrawingView drawingView, List<SavedPaint> undoBuffer)
  {
    this.drawingView = drawingView;
    this.undoBuffer = undoBuffer;
  }

  @Override
  public void redo()
  {
    drawingView.getSavedPaints().addAll(undoBuffer);
    drawingView.redrawPaint();
  }

  @Override
  public void undo()
  {
    drawingView.getSavedPaints().removeAll(undoBuffer);
    drawingView.redrawPaint();
  }
}
