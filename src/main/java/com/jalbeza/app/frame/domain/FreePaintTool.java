/*
 * A Tool with a stroke value and a packed color int.
 */
package com.jalbeza.app.frame.domain;

public class FreePaintTool extends Tool {
    public Integer stroke = 1;
    public Integer color = -4101637;
}
