/*
 * Renders a drawing surface in three layers: a recoloured SVG frame, a bitmap of freehand strokes,
 * and animated brush sprites drawn on top. Touch events dispatch on the selected tool or a pending
 * caption. Each tool places sprites, strokes the path, or erases both strokes and sprites. Every
 * freehand or eraser point is logged as a SavedPaint so redrawPaint can rebuild the stroke bitmap
 * after a resize or undo. Each finished gesture's brushes and points are wrapped in a change
 * object and handed to the ChangeManager. onDraw calls invalidate on every pass, so the view
 * redraws continuously and passes brushes the elapsed time.
 */
package com.jalbeza.app.frame.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.camocode.android.common.tools.Tools;
import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.R;
import com.jalbeza.app.frame.WallpainterApplication;
import com.jalbeza.app.frame.domain.Brush;
import com.jalbeza.app.frame.domain.EraserTool;
import com.jalbeza.app.frame.domain.Frame;
import com.jalbeza.app.frame.domain.FreePaintTool;
import com.jalbeza.app.frame.domain.PaintTool;
import com.jalbeza.app.frame.domain.Tool;
import com.jalbeza.app.frame.svgandroid.SVG;
import com.jalbeza.app.frame.svgandroid.SVGParseException;
import com.jalbeza.app.frame.svgandroid.SVGParser;
import com.jalbeza.app.frame.tools.CaptionTool;
import com.jalbeza.app.frame.undoredo.BackgroundChange;
import com.jalbeza.app.frame.undoredo.ChangeManager;
import com.jalbeza.app.frame.undoredo.DrawChange;
import com.jalbeza.app.frame.undoredo.EraserChange;
import com.jalbeza.app.frame.undoredo.FreePaintChange;
import com.jalbeza.app.frame.undoredo.PaintType;
import com.jalbeza.app.frame.undoredo.SavedPaint;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DrawingView extends View implements Const{

	/**
	 * Shared by every instance, so each onDraw measures elapsed milliseconds since the last draw
	 * of any DrawingView.
	 */
	private static long lastRefresh = System.currentTimeMillis();

	/**
	 * Holds the freehand and eraser strokes; it is created in onSizeChanged, and the canvas field
	 * draws into it.
	 */
	private Bitmap bitmap;
	/**
	 * Frame layer rebuilt in onDraw whenever isNeedToChangeFrame is set, then scaled into dst.
	 */
	private Bitmap frameBitmap;
	private Canvas canvas;
	private Canvas frameCanvas;
	private Path path;
	private Paint bitmapPaint;
	private Paint paint;
	private Paint paintBlur;
	private Paint framePaint;
	private Frame frame;

	private boolean glow = false;

	private int lastX;
	private int lastY;

	/**
	 * Target rectangle for the frame layer; while it is null the frame is not drawn.
	 */
	private Rect dst;

	private Tool selectedTool;

	/**
	 * Stores whether you can actually do any drawing
	 */
	private boolean isCanDrawing = false;
	/**
	 * Stores whether you need to create new bitmap for frane
	 */
	private boolean isNeedToChangeFrame = true;

	/**
	 * Whether anims and the painted bitmap are drawn
	 */
	private boolean drawBrushes = true;

	/**
	 * Template brushes keyed by anim name; touch handlers copy one per event rather than drawing
	 * the template itself.
	 */
	Map<String, Brush> availableAnims  = new LinkedHashMap<String, Brush>();
	Map<String, Brush> availableErasers  = new LinkedHashMap<String, Brush>();
	ChangeManager manager = new ChangeManager();

	/**
	 * Sprites currently on screen, drawn in insertion order on top of the stroke bitmap.
	 */
	List<Brush> brushes = new ArrayList<Brush>();
	/**
	 * Collects the brushes added during the current gesture; on ACTION_UP it is handed to a
	 * DrawChange and replaced with a new list.
	 */
	List<Brush> undoBuffer = new ArrayList<Brush>();
	/**
	 * buffer for eraser changes
	 */
	List<Brush> undoBufferEraser = new ArrayList<Brush>();

	/**
	 * Full ordered log of START/MOVETO/END points for every stroke, replayed by redrawPaint.
	 */
	List<SavedPaint> savedPaints = new ArrayList<SavedPaint>();
	/**
	 * Points of the gesture in progress, handed to a FreePaintChange or EraserChange on ACTION_UP.
	 */
	List<SavedPaint> undoBufferPaints = new ArrayList<SavedPaint>();

	private CaptionTool.Caption activeCaption = null;

	WallpainterApplication wallpainterApplication;


	public DrawingView(Context context) {
		super(context);
		init();
	}
	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public DrawingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		wallpainterApplication = (WallpainterApplication) this.getContext().getApplicationContext();

		path = new Path();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		paintBlur = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintBlur.set(paint);
		// The blurred copy draws the optional glow under or over the stroke; its width and colour
		// are set in setPaint.
		paintBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

		bitmapPaint = new Paint();

		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.reset();
		framePaint.setFilterBitmap(false);

		frame = new Frame(R.raw.shape_circle);
	}

	/**
	 * Finishes at the last accepted grid point, not at the raw lift position, so live drawing and
	 * replay end at the same place.
	 */
	private void onTouchEnd(PaintType paintType) {
		path.lineTo(lastX * 8, lastY * 8);
		canvas.drawPath(path, paint);
		if (paintType == PaintType.PAINT && glow) canvas.drawPath(path, paintBlur);
		path.reset();
	}

	/**
	 * Coordinates are quantised to an 8-pixel grid, and a point is accepted only after moving at
	 * least 3 cells on either axis. Example: last cell (12,12), touch x=130,y=100 gives cell
	 * (16,12). dx=4 passes, so the curve uses control (96,96) and ends at the midpoint
	 * ((16+12)*8/2, 96) = (112,96). Returns true only when the path grew.
	 */
	private boolean onTouchMove(float x, float y) {
		final int xi = (int) x / 8;
		final int yi = (int) y / 8;
		final float dx = Math.abs(xi - lastX);
		final float dy = Math.abs(yi - lastY);
		if (dx >= 3 || dy >= 3) {
			path.quadTo(lastX * 8, lastY * 8, (xi + lastX) * 8 / 2, (yi + lastY) * 8 / 2);
			lastX = xi;
			lastY = yi;

			return true;
		}
		return false;
	}

	/**
	 * The path starts at the exact touch point, but lastX/lastY store its grid cell; for example
	 * x=100 gives cell 12, which is 96 pixels.
	 */
	private void onTouchStart(float x, float y) {
		path.reset();
		path.moveTo(x, y);

		lastX = (int) x / 8;
		lastY = (int) y / 8;
	}

	/**
	 * The glow is 30% wider than the stroke, so width 10 gives 13. Its colour has the HSV value
	 * cut to 80%. The xfermode is reset here, so callers that erase must set CLEAR after this
	 * call.
	 */
	private void setPaint(float strokeWidth, int color) {
		paint.setStrokeWidth(strokeWidth);
		paintBlur.setStrokeWidth(strokeWidth * 1.3f);
		paint.setColor(color);

		final float hsv[] = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f;
		paintBlur.setColor(Color.HSVToColor(hsv));

		paint.setXfermode(null);
	}

	/**
	 * Empties sprites, history and the stroke log, clears the stroke bitmap, and resets the frame
	 * to the same default colour as setFrameColor(null). The canvas must exist, so this needs
	 * onSizeChanged to have run first.
	 */
	public void clearAll() {
		brushes.clear();
		manager.clear();
		savedPaints.clear();

		path = new Path();
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		frame.frameColor = 0xFF000001;
		frame.resourceFrameID = R.raw.shape_circle;
		frame.photoFilePath = null;
		isNeedToChangeFrame = true;
	}

	/**
	 * @param drawBrushes Do we need to draw?
	 */
	public void drawBrushes(boolean drawBrushes) {
		this.drawBrushes = drawBrushes;
	}

	public CaptionTool.Caption getActiveCaption() {
		return activeCaption;
	}

	public Map<String, Brush> getAvailableAnims() {
		return availableAnims;
	}

	public Map<String, Brush> getAvailableErasers() {
		return availableErasers;
	}

	public List<Brush> getBrushes() {
		return brushes;
	}


	public boolean getCanDrawing() {
		return isCanDrawing;
	}

	public Rect getDst() {
		return dst;
	}


	public Frame getFrame(){
		return frame;
	}
	public Integer getFrameColor() {
		return frame.frameColor;
	}

    public Integer getFrameResoruceID() {
        return frame.resourceFrameID;
    }

	public ChangeManager getManager() {
		return manager;
	}

	public List<SavedPaint> getSavedPaints() {
		return savedPaints;
	}

	public Tool getSelectedTool() {
		return selectedTool;
	}

	public boolean isGlow() {
		return glow;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final long now = System.currentTimeMillis();
		final long diff = now - lastRefresh;
		lastRefresh = now;

		/*draw frame bitmap*/
		if (isNeedToChangeFrame) {
			// The flag is cleared before parsing. If the SVG cannot be opened or parsed, the blank
			// bitmap is kept and not retried; its fully transparent pixels then all become
			// frameColor.
			if (frame.resourceFrameID != null) {
				isNeedToChangeFrame = false;

				frameBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
				frameCanvas = new Canvas(frameBitmap);

				try {
					final SVG svg = SVGParser.getSVGFromInputStream
							(getResources().openRawResource(frame.resourceFrameID), canvas.getWidth(), canvas.getHeight());
					frameCanvas.drawPicture(svg.getPicture());
				} catch (Resources.NotFoundException e) {
				} catch (SVGParseException e) {
				}

			    // Recolours the frame: fully transparent pixels (value 0) take the frame colour,
			    // and opaque black pixels become transparent.
			    int[] pixels = new int[frameBitmap.getHeight() * frameBitmap.getWidth()];
			    frameBitmap.getPixels(pixels, 0, frameBitmap.getWidth(), 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
			    for(int i = 0; i < frameBitmap.getHeight() * frameBitmap.getWidth(); i++) {
		            if (pixels[i] == 0) {
		            	pixels[i] = frame.frameColor;
		            }
		            if (pixels[i] == 0xFF000000) {
		            	pixels[i] = 0x00000000;
		            }	
			    }
		    	frameBitmap.setPixels(pixels, 0, frameBitmap.getWidth(), 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
				
			}
		}
		if (frameBitmap != null && dst != null) {
			canvas.drawBitmap(frameBitmap, null, dst, framePaint);
		}

		/*draw anims*/
		if (drawBrushes) {
			// The stroke bitmap comes first, then the live path and its glow, and the sprites
			// last, so sprites always sit above paint.
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
			canvas.drawPath(path, paint);
			if (glow) {
				canvas.drawPath(path, paintBlur);
			}

			for (final Brush brush : brushes) {
				brush.draw(canvas, diff, bitmapPaint);
			}
		}
		// Requests another draw at once, which keeps brush animations running on the elapsed time
		// in diff.
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Keeps the existing bitmap when the previous height was zero. Otherwise it makes a new
		// ARGB_4444 bitmap at the new size and rebuilds the strokes from the savedPaints log.
		if (bitmap != null && oldh == 0) return;

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		canvas = new Canvas(bitmap);
		redrawPaint();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		// Returning false while drawing is disabled lets the touch pass on to other views.
		if (isCanDrawing) {

			final float x = e.getX();
			final float y = e.getY();

			if (activeCaption != null) {
				switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						invalidate();
						break;
					case MotionEvent.ACTION_MOVE:
						invalidate();
						break;
					// On lift, each caption brush is shifted so the caption centre lands on the
					// touch point. Example: centerX 50, touch x 200, brush x 40 gives x 190. The
					// brushes then join the scene as one undoable DrawChange.
					case MotionEvent.ACTION_UP:
						invalidate();
						for (final Brush b : activeCaption.brushes) {
							b.x += x;
							b.x -= activeCaption.centerX;
							b.y += y;
							b.y -= activeCaption.centerY;
							b.init();
							this.brushes.add(b);
							undoBuffer.add(b);
						}
						activeCaption = null;

						final DrawChange change = new DrawChange(DrawingView.this, undoBuffer);
						manager.addChangeable(change);
						undoBuffer = new ArrayList<Brush>();
						break;
				}
			} else if (selectedTool instanceof PaintTool) {
				PaintTool paintTool = (PaintTool) selectedTool;
				final String selectedAnim =  paintTool.getSelectedAnim();
				// A new sprite is built for every event, including DOWN and UP, centred on the
				// touch point.
				final Brush brush = new Brush(availableAnims.get(selectedAnim));
				brush.selectedAnim = selectedAnim;

				// An unmatched size leaves the scale the copied brush already had.
				switch(paintTool.selectSize){
					case "small":
						brush.scale = 0.5f;
						break;
					case "medium":
						brush.scale = 0.75f;
						break;
					case "big":
						brush.scale = 1.0f;
						break;
				}

				// Centres the scaled sprite. Example: a 200-pixel-wide first frame at scale 0.5
				// gives width 100 and x = touch x - 50.
				brush.x = x - (brush.frames.get(0).bitmap.getWidth() * brush.scale) / 2.0f;
				brush.y = y - (brush.frames.get(0).bitmap.getHeight() * brush.scale) / 2.0f;
				brush.width = (int) (brush.frames.get(0).bitmap.getWidth() * brush.scale);
				brush.height = (int) (brush.frames.get(0).bitmap.getHeight() * brush.scale);
				brush.init();


				//Adding if brush is free
				final Collection<Brush> brushFilter =
						Collections2.filter(undoBuffer, new Predicate<Brush>() {
							@Override
							public boolean apply(Brush b) {
								return Tools.calculatePercentOverlap(b.screenRect, brush.screenRect) >= wallpainterApplication.getSpacing().intValue();
							}
						});

				if (brushFilter.isEmpty()) {
					//Will add if brush not overlap with adding brush <Spacing>%
					this.brushes.add(brush);
					this.undoBuffer.add(brush);
				}


				//Adding Action of modification anims
				switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						this.invalidate();
						break;
					case MotionEvent.ACTION_MOVE:
						this.invalidate();
						break;
					case MotionEvent.ACTION_UP:
						this.invalidate();
						final DrawChange change = new DrawChange(DrawingView.this, undoBuffer);
						manager.addChangeable(change);
						undoBuffer = new ArrayList<Brush>();
						break;
				}
			} else if (selectedTool instanceof FreePaintTool) {
				FreePaintTool freePaint = (FreePaintTool) selectedTool;
				// Stroke settings are reapplied on every event, so a tool change between gestures
				// takes effect at the next touch.
				setPaint(freePaint.stroke.intValue(), freePaint.color);

				switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						onTouchStart(x, y);
						SavedPaint savedPaint = new SavedPaint(x, y, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.PAINT, "START", glow);
						savedPaints.add(savedPaint);
						undoBufferPaints.add(savedPaint);
						invalidate();
						break;

					case MotionEvent.ACTION_MOVE:
						// A MOVETO is logged only when onTouchMove accepted the point, so the log
						// matches what was drawn.
						if (onTouchMove(x, y)) {
							savedPaint = new SavedPaint(x, y, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.PAINT, "MOVETO", glow);
							savedPaints.add(savedPaint);
							undoBufferPaints.add(savedPaint);
						}
						invalidate();
					break;
				case MotionEvent.ACTION_UP:
					onTouchEnd(PaintType.PAINT);
					// END carries -1,-1 because replay's onTouchEnd uses the stored grid point,
					// not these coordinates.
					savedPaint = new SavedPaint(-1, -1, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.PAINT, "END", glow);
					savedPaints.add(savedPaint);
					undoBufferPaints.add(savedPaint);
					invalidate();

					FreePaintChange changeFreePaint = new FreePaintChange(this, undoBufferPaints);
					manager.addChangeable(changeFreePaint);
					undoBufferPaints = new ArrayList<SavedPaint>();
					break;
				}
			} else if (selectedTool instanceof EraserTool) {
				EraserTool eraserTool = (EraserTool) selectedTool;

				/*<--preparing brush*/
				final Brush brush = new Brush(availableErasers.get(eraserTool.selectedAnim));
				brush.selectedAnim = eraserTool.selectedAnim;

				// Eraser sizes are much smaller fractions of the sprite than paint sizes; here the
				// sprite only sets the eraser's footprint.
				switch(eraserTool.selectSize){
					case "small":
						brush.scale = 0.1f;
						break;
					case "medium":
						brush.scale = 0.2f;
						break;
					case "big":
						brush.scale = 0.3f;
						break;
				}

				brush.x = x - (brush.frames.get(0).bitmap.getWidth() * brush.scale) / 2.0f;
				brush.y = y - (brush.frames.get(0).bitmap.getHeight() * brush.scale) / 2.0f;
				brush.width = (int) (brush.frames.get(0).bitmap.getWidth() * brush.scale);
				brush.height = (int) (brush.frames.get(0).bitmap.getHeight() * brush.scale);
				brush.init();
				/*preparing brush-->*/

				/*<--preparing eraser*/
				this.paint.setStrokeWidth(brush.width);
				this.paint.setColor(0xFFFFFFFF);
				this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				/*preparing eraser-->*/

				/*<--removing brushes from anims*/
				final Collection<Brush> brushFilter =
						Collections2.filter(brushes, new Predicate<Brush>() {
							@Override
							public boolean apply(Brush b) {
								// Any sprite whose rectangle touches the eraser footprint is
								// removed. The removed sprites are kept in undoBufferEraser so the
								// EraserChange can restore them.
								return Rect.intersects(b.screenRect, brush.screenRect);
							}
						});

				if(!brushFilter.isEmpty()){
					this.undoBufferEraser.addAll(brushFilter);
					this.brushes.removeAll(brushFilter);
				}
				/*removing brushes from anims-->*/

				/*erasing animation*/
				switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						onTouchStart(x, y);
						final SavedPaint savedPaint = new SavedPaint(x, y, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.ERASER, "START", false);
						savedPaints.add(savedPaint);
						undoBufferPaints.add(savedPaint);
						invalidate();
						break;
					case MotionEvent.ACTION_MOVE:
						// Unlike free paint, every move is logged. Replay calls onTouchMove with
						// the same points and threshold, so it rebuilds the same path.
						onTouchMove(x, y);
						final SavedPaint savedPaint1 = new SavedPaint(x, y, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.ERASER, "MOVETO", false);
						savedPaints.add(savedPaint1);
						undoBufferPaints.add(savedPaint1);
						invalidate();
						break;
					case MotionEvent.ACTION_UP:
						onTouchEnd(PaintType.ERASER);
						final SavedPaint savedPaint2 = new SavedPaint(-1, -1, this.paint.getColor(), this.paint.getStrokeWidth(), PaintType.ERASER, "END", false);
						savedPaints.add(savedPaint2);
						undoBufferPaints.add(savedPaint2);
						invalidate();

						final EraserChange eraserChange = new EraserChange(this, undoBufferEraser, undoBufferPaints);
						manager.addChangeable(eraserChange);
						undoBufferEraser = new ArrayList<Brush>();
						undoBufferPaints = new ArrayList<SavedPaint>();
						break;
				}
				/*erasing animation*/
			}
			return true;
		} else {
			return false;
		}
	}

	public void recycleBitmap() {
		if (this.frame != null) {
			this.frame.recycle();
		}
	}

	public void redo() {
		if (manager.canRedo()) {
			manager.redo();
		} else {
			Toast.makeText(getContext(), getContext().getString(R.string.no_redo), Toast.LENGTH_SHORT).show();

		}
	}

	public void redrawPaint() {
		// Replay changes glow and paint settings for each point, so the current glow is saved and
		// restored afterwards. The paint is still left with the last replayed stroke's settings.
		boolean tmp = glow;
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		for (final SavedPaint p : savedPaints) {
			setPaint(p.stroke, p.color);
			glow = p.glow;
            switch (p.paintType) {
                case ERASER:
                    // setPaint has just cleared the xfermode, so erase points must set CLEAR again
                    // after it.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    break;
                case PAINT:
                    paint.setXfermode(null);
                    break;
            }
			switch (p.position) {
				case "START":
					onTouchStart(p.x, p.y);
					break;
				case "MOVETO":
					onTouchMove(p.x, p.y);
					break;
                case "END":
                    onTouchEnd(p.paintType);
					break;
			}
		}
		glow = tmp;
	}

	public void reloadFrameBitmap() {
		// The frame layer is rebuilt on the next onDraw, for example after frameColor changes.
		isNeedToChangeFrame = true;
	}

	public void setActiveCaption(CaptionTool.Caption activeCaption) {
		this.activeCaption = activeCaption;
	}

	public void setCanDrawing(boolean isCanDrawing) {
		this.isCanDrawing = isCanDrawing;
	}

	public void setDst(Rect dst) {
		this.dst = dst;
	}

	/**
	 * The change is recorded before the colour is applied. A null colour falls back to the default
	 * used by clearAll. The frame bitmap is not rebuilt here; reloadFrameBitmap is needed for
	 * that.
	 */
	public void setFrameColor(Integer frameColor, boolean saveChange) {
		if (saveChange) {
			final BackgroundChange changeBg = new BackgroundChange(this, frameColor);
			manager.addChangeable(changeBg);
		}

		if (frameColor == null) {
			frame.frameColor = 0xFF000001;
		} else {
			frame.frameColor = frameColor;
		}
	}
	public void setFrameResoruceID(Integer frameResourceID) {
		frame.resourceFrameID = frameResourceID;
		isNeedToChangeFrame = true;
	}
	public void setGlow(boolean glow) {
		this.glow = glow;
	}

	/**
	 * Only the resource ID is copied from the given frame. A null frame is still recorded when
	 * saveChange is true but changes nothing.
	 */
	public void setSelectedBackground(Frame selectedFrame, boolean saveChange) {
		if (saveChange) {
			final BackgroundChange changeBg = new BackgroundChange(this, selectedFrame);
			manager.addChangeable(changeBg);
		}

		if(selectedFrame != null) {
			frame.resourceFrameID = selectedFrame.resourceFrameID;
			isNeedToChangeFrame = true;
		}
	}
	public void setSelectedTool(Tool selectedTool) {
		this.selectedTool = selectedTool;
	}
	/**
	 * With no history left, a short toast replaces the undo.
	 */
	public void undo() {
		if (manager.canUndo()) {
			manager.undo();
		} else {
			Toast.makeText(getContext(), getContext().getString(R.string.no_undo), Toast.LENGTH_SHORT).show();
		}
	}
}
