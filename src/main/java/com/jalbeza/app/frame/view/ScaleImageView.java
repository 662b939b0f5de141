package com.jalbeza.app.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * A zoomable photo view that can be told to let touches through to the views beneath it.
 */
public class ScaleImageView extends SubsamplingScaleImageView {

    private boolean touchable = true;
    private boolean isNeedToFitToBounds = false;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, null);
    }

    /**
     * Shows the bitmap with the given zoom state, or, when setIsNeedToFitToBounds(true) was called
     * before, centred and scaled to cover the view's bounds (within the scale limits set on the
     * view). The caller keeps the bitmap.
     */
    public void setImageBitmap(Bitmap bitmap, ImageViewState state) {
        if (isNeedToFitToBounds) {
            isNeedToFitToBounds = false;
            float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            state = new ImageViewState(scale, new PointF(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f), ORIENTATION_0);
        }
        setImage(ImageSource.cachedBitmap(bitmap), state);
    }

    /**
     * 0 clears the image.
     */
    public void setImageResource(int resId) {
        recycle();
        if (resId != 0) {
            setImage(ImageSource.resource(resId));
        }
        invalidate();
    }

    public void setIsNeedToFitToBounds(boolean isNeedToFitToBounds) {
        this.isNeedToFitToBounds = isNeedToFitToBounds;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return touchable && super.dispatchTouchEvent(event);
    }
}
