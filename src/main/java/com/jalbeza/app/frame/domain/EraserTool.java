/*
 * A Tool that adds one public selected animation name.
 */
package com.jalbeza.app.frame.domain;

public class EraserTool extends Tool {
    public String selectedAnim;
}
