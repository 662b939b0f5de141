/*
 * ButterKnife binding for CreateFrameActivity. The constructor looks up each view by id in the
 * source view, casts it, stores it in the activity's fields, and attaches debounced click handlers
 * to the cross-promo and video buttons. The findRequired calls throw when an id is missing or its
 * view has the wrong type, and the message names the field. unbind reverses this once: it nulls
 * every field and detaches both listeners, and a second call throws IllegalStateException.
 */
package com.jalbeza.app.frame.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.frame.R;
import com.jalbeza.app.frame.view.DrawingView;
import com.jalbeza.app.frame.view.ScaleImageView;

public class CreateFrameActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the binding as already released.
   */
  private CreateFrameActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity field has been cleared.
   */
  private View viewButtonCrossPromo;

  private View viewButtonVideo;

  /**
   * Binds against the window's decor view, so the activity's layout must already be set.
   */
  public CreateFrameActivity_ViewBinding(CreateFrameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateFrameActivity_ViewBinding(final CreateFrameActivity target, View source) {
    this.target = target;

    View view;
    target.buttonShapes = Utils.findRequiredViewAsType(source, R.id.buttonShapes, "field 'buttonShapes'", Button.class);
    target.buttonAnimatedShapes = Utils.findRequiredViewAsType(source, R.id.buttonAnimatedShapes, "field 'buttonAnimatedShapes'", Button.class);
    target.buttonColor = Utils.findRequiredViewAsType(source, R.id.buttonColor, "field 'buttonColor'", Button.class);
    target.buttonPhoto = Utils.findRequiredViewAsType(source, R.id.buttonPhoto, "field 'buttonPhoto'", Button.class);
    target.buttonOrnament = Utils.findRequiredViewAsType(source, R.id.buttonOrnament, "field 'buttonOrnament'", Button.class);
    target.buttonUndo = Utils.findRequiredViewAsType(source, R.id.buttonUndo, "field 'buttonUndo'", Button.class);
    target.buttonRedo = Utils.findRequiredViewAsType(source, R.id.buttonRedo, "field 'buttonRedo'", Button.class);
    target.buttonTools = Utils.findRequiredViewAsType(source, R.id.buttonTools, "field 'buttonTools'", Button.class);
    target.buttonOfferWall = Utils.findRequiredViewAsType(source, R.id.buttonOfferWall, "field 'buttonOfferWall'", Button.class);
    // A plain lookup comes first so one view can receive both the field cast and the click
    // listener; the description names both for error messages.
    view = Utils.findRequiredView(source, R.id.buttonCrossPromo, "field 'buttonCrossPromo' and method 'loadCrossPromo'");
    target.buttonCrossPromo = Utils.castView(view, R.id.buttonCrossPromo, "field 'buttonCrossPromo'", Button.class);
    viewButtonCrossPromo = view;
    // Debouncing drops rapid repeated taps; each accepted tap calls loadCrossPromo on the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadCrossPromo();
      }
    });
    // The id buttonVideo1 backs the field buttonVideo, and a tap calls loadVungle.
    view = Utils.findRequiredView(source, R.id.buttonVideo1, "field 'buttonVideo' and method 'loadVungle'");
    target.buttonVideo = Utils.castView(view, R.id.buttonVideo1, "field 'buttonVideo'", Button.class);
    viewButtonVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadVungle();
      }
    });
    // imageViewPhoto and imageViewPhoto2Temp must be ScaleImageView instances in the layout, or
    // the type check throws.
    target.imageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageViewPhoto, "field 'imageViewPhoto'", ScaleImageView.class);
    target.imageViewFrame = Utils.findRequiredViewAsType(source, R.id.imageViewFrame, "field 'imageViewFrame'", ImageView.class);
    // The field drawingView is bound to the id drawing.
    target.drawingView = Utils.findRequiredViewAsType(source, R.id.drawing, "field 'drawingView'", DrawingView.class);
    target.layoutScreenshot = Utils.findRequiredViewAsType(source, R.id.layoutScreenshot, "field 'layoutScreenshot'", RelativeLayout.class);
    target.uiLayout = Utils.findRequiredViewAsType(source, R.id.uiLayout, "field 'uiLayout'", LinearLayout.class);
    target.imageViewPhoto2Temp = Utils.findRequiredViewAsType(source, R.id.imageViewPhoto2Temp, "field 'imageViewPhoto2Temp'", ScaleImageView.class);
    target.imageViewPhoto2 = Utils.findRequiredViewAsType(source, R.id.imageViewPhoto2, "field 'imageViewPhoto2'", ImageView.class);
    target.buttonPhoto2 = Utils.findRequiredViewAsType(source, R.id.buttonPhoto2, "field 'buttonPhoto2'", Button.class);
  }

  @Override
  public void unbind() {
    CreateFrameActivity target = this.target;
    // Stops a second unbind from dereferencing the released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonShapes = null;
    target.buttonAnimatedShapes = null;
    target.buttonColor = null;
    target.buttonPhoto = null;
    target.buttonOrnament = null;
    target.buttonUndo = null;
    target.buttonRedo = null;
    target.buttonTools = null;
    target.buttonOfferWall = null;
    target.buttonCrossPromo = null;
    target.buttonVideo = null;
    target.imageViewPhoto = null;
    target.imageViewFrame = null;
    target.drawingView = null;
    target.layoutScreenshot = null;
    target.uiLayout = null;
    target.imageViewPhoto2Temp = null;
    target.imageViewPhoto2 = null;
    target.buttonPhoto2 = null;

    // Listeners are removed through the saved views, because the matching activity fields are
    // already null.
    viewButtonCrossPromo.setOnClickListener(null);
    viewButtonCrossPromo = null;
    viewButtonVideo.setOnClickListener(null);
    viewButtonVideo = null;
  }
}
