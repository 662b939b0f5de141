package com.jalbeza.app.frame.svgandroid;

import android.graphics.Picture;
import android.graphics.RectF;

import java.io.InputStream;

/**
 * Parses SVG documents with AndroidSVG and records them as pictures.
 */
public class SVGParser {

    private SVGParser() {
    }

    /**
     * Renders the document scaled to fit width × height, centred.
     */
    public static SVG getSVGFromInputStream(InputStream svgData, int width, int height) throws SVGParseException {
        try {
            Picture picture = com.caverock.androidsvg.SVG.getFromInputStream(svgData).renderToPicture(width, height);
            return new SVG(picture, new RectF(0, 0, width, height));
        } catch (com.caverock.androidsvg.SVGParseException e) {
            throw new SVGParseException(e);
        }
    }
}
