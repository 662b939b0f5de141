/*
 * Holds the editable state of a frame for JSON storage: frame type, size, resource and colour, two
 * photo slots, the brush and paint lists, and a wallpaper background. Each photo slot has a path,
 * zoom scale, zoom point and orientation. Boxed fields stay null until set, and DrawState's Gson
 * writes them as explicit nulls, so a reader must handle null for each of them.
 */
package com.jalbeza.app.frame.undoredo;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

//all about frame, brushes, paints in Json format
public class SavedChange
{
  /**
   * These are codes for frameType. Its setter accepts any Integer, and a new instance leaves
   * frameType null.
   */
  public static final Integer TYPE_CREATE_OWN_FRAME = 1;
  public static final Integer TYPE_ANIMATED_FRAME = 2;

  private Integer frameType;
  private Integer width = null;
  private Integer height = null;
  private Integer frameResourceID = null;
  private String photoFilePath = null;
  private Float zoomScale = null;
  private PointF zoomPoint = null;
  private Integer orientation = null;

  /**
   * The second photo slot mirrors the four fields above.
   */
  private String photoFilePath2 = null;
  private Float zoomScale2 = null;
  private PointF zoomPoint2 = null;
  private Integer orientation2 = null;

  private Integer frameColor = null;
  /**
   * Unlike the other boxed fields, this starts as false, not null.
   */
  private Boolean isLandscapeFrame = false;
  private List<SavedBrush> brushes = new ArrayList<SavedBrush>();
  private List<SavedPaint> paints = new ArrayList<SavedPaint>();
  private String wallpaperBackground = null;

  private Integer animatedFrameID = null;
  private Integer frame = null;

  public Integer getAnimatedFrameID()
  {
    return animatedFrameID;
  }

  public List<SavedBrush> getBrushes()
  {
    // The list is null after setBrushes(null) or after reading JSON that holds null. In that case
    // an empty list is made and kept. getPaints has no such step and can return null.
    if (brushes == null)
    {
      brushes = new ArrayList<SavedBrush>();
    }
    return brushes;
  }

  public Integer getFrame()
  {
    return frame;
  }

  public Integer getFrameColor()
  {
    return frameColor;
  }

  /**
   * Returns the isLandscapeFrame flag, not the integer orientation of either photo slot.
   */
  public Boolean getFrameOrientation()
  {
    return isLandscapeFrame;
  }

  public Integer getFrameResourceID()
  {
    return frameResourceID;
  }

  public Integer getFrameType()
  {
    return frameType;
  }

  public Integer getHeight()
  {
    return height;
  }

  public Integer getOrientation()
  {
    return orientation;
  }

  public Integer getOrientation2()
  {
    return orientation2;
  }

  public List<SavedPaint> getPaints()
  {
    return paints;
  }

  public String getPhotoFilePath()
  {
    return photoFilePath;
  }

  public String getPhotoFilePath2()
  {
    return photoFilePath2;
  }

  public String getWallpaperBackground()
  {
    return wallpaperBackground;
  }

  public Integer getWidth()
  {
    return width;
  }

  public PointF getZoomPoint()
  {
    return zoomPoint;
  }

  public PointF getZoomPoint2()
  {
    return zoomPoint2;
  }

  public Float getZoomScale()
  {
    return zoomScale;
  }

  public Float getZoomScale2()
  {
    return zoomScale2;
  }

  /*
  * setters from private fields
  * */
  public void setAnimatedFrameID(Integer animatedFrameID)
  {
    this.animatedFrameID = animatedFrameID;
  }

  public void setBrushes(List<SavedBrush> brushes)
  {
    // Stores the caller's list itself, so later changes to that list show here too.
    this.brushes = brushes;
  }

  public void setFrame(Integer frame)
  {
    this.frame = frame;
  }

  public void setFrameColor(Integer frameColor)
  {
    this.frameColor = frameColor;
  }

  public void setFrameOrientation(Boolean isLandscapeFrame)
  {
    this.isLandscapeFrame = isLandscapeFrame;
  }

  public void setFrameResourceID(Integer frameResourceID)
  {
    this.frameResourceID = frameResourceID;
  }

  public void setFrameType(Integer frameType)
  {
    this.frameType = frameType;
  }

  public void setHeight(Integer height)
  {
    this.height = height;
  }

  public void setOrientation(Integer orientation)
  {
    this.orientation = orientation;
  }

  public void setOrientation2(Integer orientation2)
  {
    this.orientation2 = orientation2;
  }

  public void setPaints(List<SavedPaint> paints)
  {
    // Stores the caller's list itself and accepts null.
    this.paints = paints;
  }

  public void setPhotoFilePath(String photoFilePath)
  {
    this.photoFilePath = photoFilePath;
  }

  public void setPhotoFilePath2(String photoFilePath2)
  {
    this.photoFilePath2 = photoFilePath2;
  }

  public void setWallpaperBackground(String wallpaperBackground)
  {
    this.wallpaperBackground = wallpaperBackground;
  }

  public void setWidth(Integer width)
  {
    this.width = width;
  }

  public void setZoomPoint(PointF zoomPoint)
  {
    this.zoomPoint = zoomPoint;
  }

  public void setZoomPoint2(PointF zoomPoint2)
  {
    this.zoomPoint2 = zoomPoint2;
  }

  public void setZoomScale(Float zoomScale)
  {
    this.zoomScale = zoomScale;
  }

  public void setZoomScale2(Float zoomScale2)
  {
    this.zoomScale2 = zoomScale2;
  }

}
