/*
 * ButterKnife binding for CrossPromoActivity. It stores the free-apps list in the activity and
 * sends debounced taps on the close button to buttonExit. The close button has no activity field,
 * so only this binding keeps it. unbind clears the field and the listener, and throws
 * IllegalStateException if called twice.
 */
package com.jalbeza.app.frame.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.frame.R;

public class CrossPromoActivity_ViewBinding implements Unbinder {
  private CrossPromoActivity target;

  private View viewButtonCloseAds;

  public CrossPromoActivity_ViewBinding(CrossPromoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CrossPromoActivity_ViewBinding(final CrossPromoActivity target, View source) {
    this.target = target;

    View view;
    target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", ListView.class);
    // Method-only binding: the view is located just to attach the click handler.
    view = Utils.findRequiredView(source, R.id.buttonCloseAds, "method 'buttonExit'");
    viewButtonCloseAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonExit();
      }
    });
  }

  @Override
  public void unbind() {
    CrossPromoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewFreeApps = null;

    // The saved view is the only handle left for removing the listener.
    viewButtonCloseAds.setOnClickListener(null);
    viewButtonCloseAds = null;
  }
}
