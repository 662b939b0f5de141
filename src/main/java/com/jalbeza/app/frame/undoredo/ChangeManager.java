package com.jalbeza.app.frame.undoredo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The undo and redo history of changes that are already applied when they are added.
 */
public class ChangeManager
{
  private final Deque<Changeable> undoList = new ArrayDeque<Changeable>();
  private final Deque<Changeable> redoList = new ArrayDeque<Changeable>();

  /**
   * A new change makes the undone ones unreachable, so the redo list is emptied.
   */
  public void addChangeable(Changeable change)
  {
    undoList.push(change);
    redoList.clear();
  }

  public boolean canUndo()
  {
    return !undoList.isEmpty();
  }

  public boolean canRedo()
  {
    return !redoList.isEmpty();
  }

  public void undo()
  {
    Changeable change = undoList.pop();
    change.undo();
    redoList.push(change);
  }

  public void redo()
  {
    Changeable change = redoList.pop();
    change.redo();
    undoList.push(change);
  }

  public void clear()
  {
    undoList.clear();
    redoList.clear();
  }
}
