/*
 * Reverses the brush logic of DrawChange. redo removes the buffered brushes and appends the
 * buffered paints; undo puts the brushes back and removes those paints. Both then call redrawPaint
 * so the painted layer matches the list.
 */
package com.jalbeza.app.frame.undoredo;

import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.domain.Brush;
import com.jalbeza.app.frame.view.DrawingView;

import java.util.List;

public class EraserChange extends DrawChange implements Const
{
  protected List<SavedPaint> undoBufferPaint;

  public EraserChange(DrawingView drawingView, List<Brush> undoBuffer, List<SavedPaint> undoBufferPaint)
  {
    super(drawingView, undoBuffer);
    this.undoBufferPaint = undoBufferPaint;
  }

  @Override
  public void redo()
  {
    drawingView.getBrushes().removeAll(undoBuffer);
    drawingView.getSavedPaints().addAll(undoBufferPaint);
    drawingView.redrawPaint();
  }

  @Override
  public void undo()
  {
    drawingView.getBrushes().addAll(undoBuffer);
    drawingView.getSavedPaints().removeAll(undoBufferPaint);
    drawingView.redrawPaint();
  }
}
