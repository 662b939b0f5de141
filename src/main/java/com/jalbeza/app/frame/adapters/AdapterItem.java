/*
 * Holds one immutable list entry made of a label, a drawable and a string value, plus an optional
 * resource id that BrushAdapter loads as an animation when it is not null.
 */
package com.jalbeza.app.frame.adapters;

import android.graphics.drawable.Drawable;

public class AdapterItem {

    private String name;
    private Drawable img;
    private String val;
    private Integer imgId = null;

    public AdapterItem(String name, Drawable img, String val, Integer imgId) {
        this.name = name;
        this.img = img;
        this.val = val;
        this.imgId = imgId;
    }

    public Drawable getImg() {
        return img;
    }

    public Integer getImgId() {
        return imgId;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }

}
