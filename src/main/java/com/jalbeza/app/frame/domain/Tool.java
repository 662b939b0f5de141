/*
 * Base for the drawing tools, holding a size name that defaults to small.
 */
package com.jalbeza.app.frame.domain;

import com.jalbeza.app.frame.Const;

public abstract class Tool implements Const {

    public String selectSize = "small";

}
