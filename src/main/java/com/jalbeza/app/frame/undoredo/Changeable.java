/*
 * Contract for one reversible edit: undo reverts it and redo applies it again.
 */
package com.jalbeza.app.frame.undoredo;

public interface Changeable
{
  public void redo();

  public void undo();
}
