package com.jalbeza.app.frame;

import android.app.Application;

/**
 * Holds the premium flag and the brush spacing: the overlap percent DrawingView allows between
 * brushes of one stroke.
 */
public class WallpainterApplication extends Application {

    private boolean premium = false;
    private Integer spacing = 75;

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public Integer getSpacing() {
        return spacing;
    }

    public void setSpacing(Integer spacing) {
        this.spacing = spacing;
    }
}
