package com.jalbeza.app.frame.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.camocode.android.common.tools.Tools;
import com.jalbeza.app.frame.domain.Brush;
import com.jalbeza.app.frame.domain.RandomPaintTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Turns a text caption into animated brushes placed along the pixels of the drawn letters.
 */
public class CaptionTool
{
  static final int SPACING = 20;

  private CaptionTool()
  {
  }

  /**
   * animID must not be null, because a switch on a null String throws NullPointerException.
   */
  public static Caption convertToBrush(Context context, String animID, Map<String, Brush> animatedObjects, String str)
  {
    Caption caption = new Caption();
    Point displaySize = Tools.screenSize(context);
    RandomPaintTool rs = null;

    //select random style by animation id
    // The three random IDs pick a style per brush. Any other ID leaves rs null, and every brush
    // then uses animID directly.
    switch (animID)
    {
      case "random heart":
        List<String> styles = new ArrayList<>();
        styles.add("blue heart");
        styles.add("orange heart");
        styles.add("pink heart");
        styles.add("violet heart");
        rs = new RandomPaintTool(styles);
        break;
      case "random stone":
        List<String> styles2 = new ArrayList<>();
        styles2.add("sapphire");
        styles2.add("ruby");
        styles2.add("pink diamond");
        styles2.add("diamond");
        styles2.add("blue diamond");
        rs = new RandomPaintTool(styles2);
        break;
      case "random neon":
        List<String> styles3 = new ArrayList<>();
        styles3.add("blue neon");
        styles3.add("green neon");
        styles3.add("pink neon");
        styles3.add("teal neon");
        styles3.add("yellow neon");
        rs = new RandomPaintTool(styles3);
        break;
    }

    Paint white = new Paint();
    white.setColor(Color.WHITE);
    white.setStyle(Paint.Style.FILL);

    // A square 3/4 of the screen width: a 1080 px wide screen gives 810 x 810. ARGB_4444 keeps
    // pure black exact for the scan.
    Bitmap bmp = Bitmap.createBitmap(displaySize.x * 3 / 4, displaySize.x * 3 / 4, Bitmap.Config.ARGB_4444);
    Canvas c = new Canvas(bmp);
    c.drawPaint(white);

    Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

    caption.centerX = rect.centerX();
    caption.centerY = rect.centerY();

    rect = drawCenterText(context, c, 0, 0, rect.width(), rect.height(), str, rect.height());
    // The radius is the width of the measured text, never below 0.
    int r = Math.max(0, rect.width());

    // A step of 1 scans every pixel.
    convertToBrushes(caption.brushes, animID, animatedObjects, 1, bmp, rs);

    c.drawPaint(white);
    // The bitmap is only needed for the scan, so it is recycled before returning.
    bmp.recycle();
    caption.radius = r;

    return caption;
  }

  /**
   * convert bitmap to array of brushes
   *
   * @param brushes       array of created brushes
   * @param bitmap        with text and white background
   */
  private static void convertToBrushes(List<Brush> brushes, String animID, Map<String, Brush> animatedObjects, int step, Bitmap bitmap, RandomPaintTool rs)
  {
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    Random rnd = new Random();
    boolean overlapped;

    for (int y = 0; y < bitmapHeight / step; y++)
    {
      for (int x = 0; x < bitmapWidth / step; x++)
      {
     // scan black pixels
        if (bitmap.getPixel(x * step, y * step) == Color.BLACK)
        {
          // The random start time in 0..399 keeps the brushes from animating in step.
          Brush brush = createBrushInPoint(rnd.nextInt(400), x * step, y * step, animID, animatedObjects, rs);
     // check that this brush don't overlap other brushes
          overlapped = false;
          // A new brush is dropped if Tools.calculatePercentOverlap reports more than SPACING (20)
          // against any brush already kept. Cost grows with the square of the brush count.
          for (Brush currentBrush : brushes)
          {
            int percent = Tools.calculatePercentOverlap(currentBrush.screenRect, brush.screenRect);
            if (percent > SPACING)
            {
              overlapped = true;
              break;
            }
          }
          if (!overlapped)
          {
            brushes.add(brush);
          }
        }
      }
    }
  }

  /**
   * Create a Brush centered in the given point
   *
   * @param leftTimeBorder for random from area 0 - leftTimeBorder initialize time of animation
   * @param x              center of Brush in the X axis
   * @param y              center of Brush in the Y axis
   * @return initialized Brush
   */
  private static Brush createBrushInPoint(int leftTimeBorder, int x, int y, String animID, Map<String, Brush> animatedObjects, RandomPaintTool rs)
  {
    String selectedAnim;
    if (rs != null)
    {
      selectedAnim = rs.getSelectedAnim();
    } else
    {
      selectedAnim = animID;
    }

    // animatedObjects must hold selectedAnim, and its first frame must have a bitmap.
    Brush brush = new Brush(animatedObjects.get(selectedAnim));
    brush.selectedAnim = selectedAnim;

    brush.scale = 0.2F;

    // x and y become the top left corner, so the brush is centered on the pixel. A 100 px frame at
    // scale 0.2 gives width 20 and x = px - 10.
    brush.x = x - brush.frames.get(0).bitmap.getWidth() * brush.scale / 2;
    brush.y = y - brush.frames.get(0).bitmap.getHeight() * brush.scale / 2;
    brush.width = (int) (brush.frames.get(0).bitmap.getWidth() * brush.scale);
    brush.height = (int) (brush.frames.get(0).bitmap.getHeight() * brush.scale);
    brush.setElapsedTime(leftTimeBorder);
    brush.init();
    return brush;
  }

  /**
   * draw text in canvas. text should be in rect.
   * if size's too large, it will be auto resized
   */
  private static Rect drawCenterText(Context context, Canvas canvas, int x, int y, int width, int height, String str, int defaultFontSize)
  {
    Paint p = new Paint();
    Typeface roboto = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
    p.setTypeface(roboto);
    //start with default font size
    int textSize = (int) (defaultFontSize * 0.95);

    p.setStyle(Paint.Style.FILL);
    p.setTextSize(textSize);
    p.setColor(Color.BLACK);
    p.setTextAlign(Paint.Align.CENTER);

    Rect bounds = new Rect();
    // Runs at least once. The text shrinks 5% per pass until the bounds measured before the shrink
    // fit in width, so the drawn text is one step smaller than those bounds.
    do
    {
      p.getTextBounds(str, 0, str.length(), bounds);
      p.setTextSize((float) (p.getTextSize() * 0.95));
    } while (bounds.width() > width);

    // With Align.CENTER, x is the text middle. Adding half the text height to the vertical center
    // puts the baseline so the glyphs sit about centered.
    canvas.drawText(str, x + width / 2, y + height / 2 + (bounds.bottom - bounds.top) / 2, p);
    return bounds;
  }

  public static class Caption
  {
    public int radius;
    public int centerX;
    public int centerY;
    public List<Brush> brushes = new ArrayList<>();
  }
}
