/*
 * Holds three mutable path strings for one stored item: the main path, an icon path and a JSON
 * path. GridViewAdapter reads only the icon path, which it hands to Picasso to draw the thumbnail.
 */
package com.jalbeza.app.frame.adapters;

public class ImageItem {

    private String path;
    private String pathIcon;
    private String pathJSON;

    public ImageItem(String path, String pathIcon, String pathJSON) {
        this.path = path;
        this.pathIcon = pathIcon;
        this.pathJSON = pathJSON;
    }

    public String getPath() {
        return path;
    }

    public String getPathIcon() {
        return pathIcon;
    }

    public String getPathJSON() {
        return pathJSON;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathIcon(String pathIcon) {
        this.pathIcon = pathIcon;
    }

    public void setPathJSON(String pathJSON) {
        this.pathJSON = pathJSON;
    }

}
