/*
 * ButterKnife binding for the four GalleryActivity views, taken by id from the decor view or a
 * given root; it throws when a view is missing or has the wrong type. It sets no listeners, since
 * the activity wires the grid itself. unbind nulls the fields once and throws
 * IllegalStateException on a second call.
 */
package com.jalbeza.app.frame.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.frame.R;

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  public GalleryActivity_ViewBinding(GalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", RelativeLayout.class);
    target.textViewGalleryIsEmpty = Utils.findRequiredViewAsType(source, R.id.textViewGalleryIsEmpty, "field 'textViewGalleryIsEmpty'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.bannerContainer = null;
    target.textViewGalleryIsEmpty = null;
    target.gridView = null;
  }
}
