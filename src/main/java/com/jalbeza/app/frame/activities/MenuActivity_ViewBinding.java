/*
 * ButterKnife binding for MenuActivity's start, funny-apps and recommended-apps buttons and its
 * free-apps list, taken from the decor view or a given root. The activity attaches its own
 * listeners. A missing or wrongly typed view throws when binding, and unbind nulls the fields
 * once, throwing IllegalStateException if repeated.
 */
package com.jalbeza.app.frame.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.frame.R;

public class MenuActivity_ViewBinding implements Unbinder {
  private MenuActivity target;

  public MenuActivity_ViewBinding(MenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    this.target = target;

    target.buttonStart = Utils.findRequiredViewAsType(source, R.id.buttonStart, "field 'buttonStart'", Button.class);
    target.buttonFunnyApps = Utils.findRequiredViewAsType(source, R.id.buttonFunnyApps, "field 'buttonFunnyApps'", Button.class);
    // The id buttonRecomApps backs the field buttonRecommendedApps.
    target.buttonRecommendedApps = Utils.findRequiredViewAsType(source, R.id.buttonRecomApps, "field 'buttonRecommendedApps'", Button.class);
    target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", ListView.class);
  }

  @Override
  public void unbind() {
    MenuActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonStart = null;
    target.buttonFunnyApps = null;
    target.buttonRecommendedApps = null;
    target.listViewFreeApps = null;
  }
}
