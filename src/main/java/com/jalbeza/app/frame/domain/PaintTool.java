/*
 * A Tool that holds one selected animation name behind a getter and setter that subclasses can
 * override.
 */
package com.jalbeza.app.frame.domain;

public class PaintTool extends Tool {
    private String selectedAnim;

    public String getSelectedAnim() {
        return selectedAnim;
    }

    public void setSelectedAnim(String selectedAnim) {
        this.selectedAnim = selectedAnim;
    }
}
