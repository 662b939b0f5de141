/*
 * Copies the views of SecondMenuActivity's layout into the activity's five annotated fields and,
 * on unbind, sets them back to null. The one-argument constructor searches the window's decor
 * view, so the content view must already be set when it is created.
 */
package com.jalbeza.app.frame.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.frame.R;

public class SecondMenuActivity_ViewBinding implements Unbinder {
  private SecondMenuActivity target;

  public SecondMenuActivity_ViewBinding(SecondMenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SecondMenuActivity_ViewBinding(SecondMenuActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when an id is absent from
    // source or its view is not of the given class.
    target.buttonCreateFrame = Utils.findRequiredViewAsType(source, R.id.buttonCreateFrame, "field 'buttonCreateFrame'", Button.class);
    target.buttonAnimatedFrames = Utils.findRequiredViewAsType(source, R.id.buttonAnimatedFrames, "field 'buttonAnimatedFrames'", Button.class);
    target.buttonGallery = Utils.findRequiredViewAsType(source, R.id.buttonGallery, "field 'buttonGallery'", Button.class);
    target.buttonRecommendedApps = Utils.findRequiredViewAsType(source, R.id.buttonRecomApps, "field 'buttonRecommendedApps'", Button.class);
    target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", ListView.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields, so a second unbind call finds null and throws instead
    // of silently repeating.
    SecondMenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonCreateFrame = null;
    target.buttonAnimatedFrames = null;
    target.buttonGallery = null;
    target.buttonRecommendedApps = null;
    target.listViewFreeApps = null;
  }
}
