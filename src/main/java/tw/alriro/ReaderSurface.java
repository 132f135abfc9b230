/*
 * Holds a page bitmap, a smaller overlay bitmap for ink, and a pan/zoom transform, and redraws
 * them on a render thread that surfaceCreated starts and surfaceDestroyed joins. The thread calls
 * drawFrame about every 25 ms. It pauses once 100 ms pass with no requestRedraw, but only after a
 * frame has been drawn with bitmap filtering; setters call requestRedraw to wake it. Touch input
 * arrives as startStroke, moveStroke and endStroke. Pen paths are built in view pixels and shown
 * live, then mapped through viewMatrix into page pixels and painted onto the overlay; eraser paths
 * clear overlay pixels as they grow. drawFrame holds lock for the whole frame, so state changed
 * under lock is never drawn half-updated.
 */
package tw.alriro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface that draws a page image with a pen/eraser overlay on top,
 * rendered on its own thread.
 */
public class ReaderSurface extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	SurfaceHolder holder = null;
	Thread thread = null;
	/**
	 * Ends the run loop when set. surfaceCreated clears it and surfaceDestroyed sets it.
	 */
	boolean stopped = false;

	private Paint bitmapPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint strokePaint = new Paint();
	/**
	 * Draws the translucent black band of the page-pull effect. Its alpha is changed on every
	 * frame that shows a pull.
	 */
	private Paint shadePaint = new Paint();
	/**
	 * Clears overlay pixels along eraser paths. Its width is set only by setEraserRadius.
	 */
	private Paint eraserPaint = new Paint();
	/**
	 * Clears a filled disk of eraserRadius at the point where an eraser stroke starts.
	 */
	private Paint dotPaint = new Paint();
	/**
	 * Outlines the eraser's reach on screen while in eraser mode with the cursor visible.
	 */
	private Paint cursorPaint = new Paint();

	/**
	 * drawFilter clears dithering and turns on bitmap filtering. fastFilter clears both and
	 * turns on nothing.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG);
	private PaintFlagsDrawFilter fastFilter = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG, 0);
	/**
	 * Filter set on each frame's canvas; only setFastFilter swaps it.
	 */
	private PaintFlagsDrawFilter currentFilter = drawFilter;
	/**
	 * drawFrame sets this once it draws a frame with drawFilter. The render loop pauses only while
	 * it is true.
	 */
	boolean filterApplied = false;
	
	/**
	 * Pen width in page pixels. The live on-screen stroke uses penWidth*zoom.
	 */
	float penWidth = 30.0f;
	/**
	 * Radius in page pixels, because overlayCanvas draws in page coordinates. The on-screen cursor
	 * therefore uses eraserRadius*zoom.
	 */
	int eraserRadius = 100;
	
	/**
	 * Live pen stroke in view pixels. It is mapped into page pixels only when the stroke ends.
	 */
	private Path strokePath = new Path();
	private Path erasePath = new Path();
	/**
	 * Page-pixel copy of erasePath. It is rebuilt from the whole erasePath on each accepted move.
	 */
	private Path scaledErasePath = new Path();

	/**
	 * Ratio of overlay width to page width. createOverlay makes overlays at 0.75 of the page size,
	 * hence the starting value.
	 */
	float bitmapScale = 0.75f;
	/**
	 * Canvas on the overlay, pre-scaled by bitmapScale, so callers draw in page coordinates.
	 */
	private Canvas overlayCanvas = null;
	
	/**
	 * View-pixel point where the current stroke began. endStroke compares against it to detect a
	 * tap.
	 */
	private float downX;
	private float downY;
	/**
	 * Last accepted stroke point in view pixels. It is also the centre of the eraser cursor.
	 */
	private float lastX;
	private float lastY;
	private float pivotX, pivotY;
	/**
	 * Set by strokes and clearOverlay, and reported by isDrawingModified. A new image or overlay
	 * clears it, as does clearDirty.
	 */
	private boolean dirty = false;

	boolean showBackground = false;
	private boolean cursorVisible = false;
	private int mode = 0; //1:pen,2:eraser
	
	Bitmap image = null;
	Bitmap overlay = null;
	/**
	 * One-step undo copy, taken at the start of each stroke and dropped by undoDrawing or
	 * setOverlay.
	 */
	Bitmap undoOverlay = null;
	
	/**
	 * Drawn on the right when a next page exists. edgeBitmapAlt is drawn on the left when a
	 * previous page exists. edgeBitmapFlip is drawn on either side when there is no page.
	 */
	Bitmap edgeBitmap = null;
	Bitmap edgeBitmapAlt = null;
	Bitmap edgeBitmapFlip = null;
	float edgeWidth = 0.0f;
	float edgeHeight = 0.0f;
	Rect edgeSrcRect = new Rect();
	Rect edgeDstRect = new Rect();

	/**
	 * Screen position of the page's top-left corner in view pixels. A page scrolled right has a
	 * negative offsetX.
	 */
	float offsetX = 0.0f;
	float offsetY = 0.0f;
	/**
	 * Screen pixels per page pixel. viewMatrix scales by its reciprocal.
	 */
	float zoom = 0.0f;
	
	float viewWidth = 0.0f;
	float viewHeight = 0.0f;
	
	float imageWidth = 0.0f;
	float imageHeight = 0.0f;
	
	/**
	 * Current pull distance in pixels; zero or -1 hides it. leftShadeSize is the distance at which
	 * the pull counts as complete.
	 */
	float leftShade = 0.0f;
	float leftShadeSize = 0.0f;
	boolean noPrevPage = false;
	
	float rightShade = 0.0f;
	float rightShadeSize = 0.0f;
	boolean noNextPage = false;
	
	/**
	 * True after createOverlay or clearOverlay. Only a pen stroke sets it false; erasing leaves it
	 * unchanged.
	 */
	private boolean overlayEmpty = false;
	
	/**
	 * Maps view pixels to page pixels: it translates by the negated offsets, then scales by
	 * 1/zoom.
	 */
	private Matrix viewMatrix = new Matrix();
	private Matrix cachedMatrix = new Matrix();
	
	/**
	 * Visible part of the page in page pixels; it may extend past the page edges. viewDstRect is
	 * the screen area it fills, always starting at (0,0).
	 */
	Rect imageSrcRect = new Rect();
	Rect viewDstRect = new Rect();
	/**
	 * The same visible region as imageSrcRect, in overlay pixels.
	 */
	Rect overlayRect = new Rect();
	Rect overlayFullRect = new Rect();
	Rect imageFullRect = new Rect();

	int penColor = 0x7F000000;

	/**
	 * Held by drawFrame for a whole frame and by most state changes. pauseLock only guards paused
	 * and is the monitor the render loop waits on.
	 */
	private Object lock = new Object();
	private Object pauseLock = new Object();
	private boolean paused = false;
	/**
	 * Time of the last requestRedraw. The render loop keeps drawing until 100 ms have passed since
	 * then.
	 */
	long lastRedrawRequest = 0;
	
	/**
	 * When false, drawFrame skips the page bitmap but still draws the overlay, the stroke and the
	 * shades.
	 */
	boolean needsRedraw = true;
	boolean overlayVisible = true;

	private float[] matrixValues = new float[9];

	/**
	 * In layouts 1 and 2, updateRects shows only half the page width. Layout 2 shows the right
	 * half.
	 */
	int layoutMode = 0; //0:single,1:spread,2:offset
	
	public ReaderSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}
	
	/**
	 * true selects fastFilter, used while the transform changes; false goes back to
	 * drawFilter. Clearing filterApplied stops the render loop from pausing until one frame has
	 * been drawn with drawFilter.
	 */
	private void setFastFilter(boolean state) {
		
		synchronized (lock) {

			if (state) {
				
				currentFilter = fastFilter;
				
			} else {
				
				currentFilter = drawFilter;
				
			}
			filterApplied = false;
		}
		
		requestRedraw();

	}

	void startStroke(float x, float y) {
		
		// Wakes the render thread before the path changes, so the stroke's first point is drawn.
		requestRedraw();
		
		synchronized (lock) {
			strokePath.reset();
			erasePath.reset();
		}
		
		dirty = true;

		// Kept for undoDrawing: the overlay as it was before this stroke.
		synchronized (lock) {
			if (overlay != null) undoOverlay = overlay.copy(overlay.getConfig(), false);
		}
		
		switch (mode) {
		//pen
		case 1:
			synchronized (lock) {
				strokePath.moveTo(x, y);
			}
			lastX = x; lastY = y;
			downX = x; downY = y;
			// Only the pen marks the overlay non-empty; the eraser can only remove ink.
			overlayEmpty = false;
			break;
		//eraser
		case 2:
			erasePath.moveTo(x, y);
			lastX = x; lastY = y;
			downX = x; downY = y;
			// Converts view coordinates to page coordinates through viewMatrix, as the strokes do;
			// e.g. x=300, offsetX=100, zoom=2 gives 100 (plus half the page width in layout 2).
			float[] pivot = {x, y};
			viewMatrix.mapPoints(pivot);
			pivotX = pivot[0];
			pivotY = pivot[1];
			synchronized (lock) {
			// Clears a disk around the touch point, so a tap that never moves still erases.
			if (overlayCanvas != null) overlayCanvas.drawCircle(pivotX, pivotY, eraserRadius, dotPaint);
			}
			break;
		}
		
	}

	/**
	 * Stores the pan and zoom, rebuilds viewMatrix, rescales the live stroke, and recomputes the
	 * visible rects through updateRects. In layout 2 the right half of the page is shown, so the
	 * matrix shifts by half the page width scaled by zoom, which is imageWidth/2 in page pixels.
	 */
	public void setTransform(float offsetX, float offsetY, float zoom, boolean zooming) {

		synchronized (lock) {

			if (zooming) {
				
				// An event that repeats the same values does not switch to fastFilter, so the loop
				// can still settle on drawFilter.
				if (this.offsetX != offsetX || this.offsetY != offsetY || this.zoom != zoom) {

					setFastFilter(true);
					
				}
			}

			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.zoom = zoom;

			viewMatrix.reset();
			if (this.layoutMode == 2) {
				viewMatrix.setTranslate(0.0f-this.offsetX+(imageWidth/2)*this.zoom, 0.0f-this.offsetY);
			} else {
				viewMatrix.setTranslate(0.0f-this.offsetX, 0.0f-this.offsetY);
			}
			viewMatrix.postScale(1.0f/this.zoom, 1.0f/this.zoom);

			// The live stroke grows with zoom. For example, penWidth 30 at zoom 2 draws 60 px
			// wide.
			strokePaint.setStrokeWidth(penWidth*this.zoom);

			updateRects();
			
			needsRedraw = true;

		}
		
	}
	
	/**
	 * size is how far the left-edge pull has travelled, and margin is the distance at which it is
	 * complete. drawFrame fades the band in below margin and clamps it with edge markers at or
	 * past margin.
	 */
	public void setPrevPagePull(float size, float margin, boolean noPage) {

		synchronized (lock) {

			this.leftShade = size;
			this.leftShadeSize = margin;
			this.noPrevPage = noPage;

			requestRedraw();

		}
		
	}
	
	/**
	 * Only strokes drawn afterwards use the new color; ink already on the overlay keeps its color.
	 */
	void setPenColor(int color) {
		
		penColor = color;
		
		strokePaint.setColor(penColor);
		
		requestRedraw();
		
	}

	void initPaints(Context context) {
		
		
		shadePaint.setDither(true);
		shadePaint.setColor(0xFF000000);

		textPaint.setDither(true);
		textPaint.setTextSize(20);
		textPaint.setColor(0xFFFF0000);
		textPaint.setStrokeWidth(5);
		
		strokePaint.setFilterBitmap(true);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(penColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(penWidth);

		eraserPaint.setFilterBitmap(true);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraserPaint.setStyle(Paint.Style.STROKE);
		// The CLEAR mode sets destination pixels to transparent whatever the paint color, so the
		// ARGB value has no visible effect.
		eraserPaint.setARGB(0, 0, 0, 0);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		
		dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		dotPaint.setARGB(0, 0, 0, 0);
		
		cursorPaint.setStrokeWidth(5);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setColor(0xff000000);
		
		// The surface starts in pen mode.
		setPenMode();

		holder = this.getHolder();
		// Registers the surface callbacks, which start and stop the render thread.
		holder.addCallback(this);

	}

	/**
	 * Replaces the overlay. It recycles the previous bitmap and drops its canvas and undo copy;
	 * the surface keeps the new bitmap and recycles it on the next replacement. A non-null overlay
	 * needs a page image to compute bitmapScale. With null, no overlay exists until createOverlay.
	 */
	void setOverlay(Bitmap overlay) {
		
		synchronized (lock) {

			overlayCanvas = null;
			undoOverlay = null;

			if (this.overlay != null) {

				this.overlay.recycle();
				this.overlay = null;
			}

			this.overlay = overlay;

			if (this.overlay != null) {
				
				bitmapScale = this.overlay.getWidth()*1.0f/image.getWidth();
				updateOverlayCanvas();
			}

		}

		System.gc();

		// A freshly set overlay counts as unmodified.
		dirty = false;

	}
	
	void setEdgeBitmaps(Bitmap edgeBitmap, Bitmap edgeBitmapAlt, Bitmap edgeBitmapFlip) {
		
		this.edgeBitmap = edgeBitmap;
		this.edgeBitmapAlt = edgeBitmapAlt;
		this.edgeBitmapFlip = edgeBitmapFlip;

		// edgeSrcRect covers all of edgeBitmap and is reused as the source rect for the other two
		// bitmaps. edgeBitmap must be non-null.
		edgeWidth = this.edgeBitmap.getWidth();
		edgeHeight = this.edgeBitmap.getHeight();
		
		edgeSrcRect.left = 0;
		edgeSrcRect.top = 0;
		edgeSrcRect.right = (int)edgeWidth;
		edgeSrcRect.bottom = (int)edgeHeight;
		
	}

	/**
	 * Swaps in a new page and recycles the old one. It always discards the overlay through
	 * setOverlay(null), so ink not merged or read out beforehand is lost. The shades reset to -1,
	 * which hides them, only when an older image existed. A new image returns to drawFilter, so
	 * the first frame is drawn filtered.
	 */
	void setImage(Bitmap bitmap, boolean showBackground, boolean needsRedraw) {

		synchronized (lock) {
			
			this.needsRedraw = needsRedraw;
			
			this.showBackground = showBackground;

			if (this.image != null) {

				this.image.recycle();
				this.image = null;
				this.leftShade = -1.0f;
				this.rightShade= -1.0f;
			}

			imageWidth = 0.0f;
			imageHeight = 0.0f;
			
			this.image = bitmap;
			
			if (this.image != null) {
				
				imageWidth = this.image.getWidth();
				imageHeight = this.image.getHeight();
				
				setFastFilter(false);
				
			}

			updateRects();

			// Calling setOverlay while lock is held is allowed because Java monitors are
			// reentrant.
			setOverlay(null);

		}

		dirty = false;
		System.gc();

	}

	/**
	 * Paints one frame under lock, in this order: the grey background if enabled, the visible page
	 * region, the overlay stretched over the same screen rect, the live pen path, the eraser
	 * cursor, then the left and right pull shades.
	 */
	void drawFrame(Canvas c) {
		
		float w = getWidth();
		float h = getHeight();

		synchronized (lock) {

			c.setDrawFilter(currentFilter);
			if (currentFilter.equals(drawFilter)) {
				// A filtered frame is now on screen, which lets the render loop pause.
				filterApplied = true;
			}

			if (showBackground) {
				c.drawRGB(0x8F, 0x8F, 0x8F);
			}
			
			if (image != null && needsRedraw) {

				c.drawBitmap(image, imageSrcRect, viewDstRect, bitmapPaint);

			}
			
			if (overlay != null && overlayVisible) {
				c.drawBitmap(overlay, overlayRect, viewDstRect, bitmapPaint);
			}
			
			c.drawPath(strokePath, strokePaint);

			if ((mode == 2) && cursorVisible) {
				// The radius is scaled by zoom because eraserRadius is in page pixels.
				c.drawCircle(lastX, lastY, eraserRadius*zoom, cursorPaint);
			}

			if (leftShade > 0) {

				if (leftShade < leftShadeSize) {

					// The alpha rises linearly up to 127. For example, leftShadeSize 200 with
					// leftShade 100 gives 127/200*100 = 63.5, truncated to 63.
					int alpha = (int) (127.0f/leftShadeSize*leftShade);
					// The alpha goes into the top byte with RGB zero, giving translucent black.
					shadePaint.setColor((alpha&0xFF)<<24);

					// The marker size is the edge bitmap width, capped at the margin.
					float currentEdgeSize = edgeWidth;
					if (edgeWidth > leftShadeSize) {
						currentEdgeSize = leftShadeSize;
					}
					
					// The band covers the middle third of the height, widened by the marker size
					// above and below.
					c.drawRect(0, h/3.0f-currentEdgeSize, leftShade, h/3.0f*2.0f+currentEdgeSize, shadePaint);
					
				} else {

					shadePaint.setColor(0x7F000000);
					// Clamps the pull to the margin; the stored value stays clamped on later
					// frames.
					leftShade = leftShadeSize;

					float currentEdgeSize = edgeWidth;
					if (edgeWidth > leftShadeSize) {
						currentEdgeSize = leftShadeSize;
					}
					// Top of the vertically centred marker.
					float y = (h - currentEdgeSize)/2.0f;

					c.drawRect(0,
							   h/3.0f-currentEdgeSize,
							   leftShade,
							   h/3.0f*2.0f+currentEdgeSize,
							   shadePaint);

					edgeDstRect.left = 0;
					edgeDstRect.top = (int)y;
					edgeDstRect.right = (int)currentEdgeSize;
					edgeDstRect.bottom = edgeDstRect.top+(int)currentEdgeSize;

					// Draws three markers: at the centre, then at one and two thirds of the
					// remaining height. For h=900 and size 60 their tops are 420, 280 and 560.
					// offsetTo moves the rect and keeps its size.
					if (noPrevPage) {
						c.drawBitmap(edgeBitmapFlip, edgeSrcRect, edgeDstRect, bitmapPaint);
						edgeDstRect.offsetTo(0,  (int)((h-currentEdgeSize)/3.0f));
						c.drawBitmap(edgeBitmapFlip, edgeSrcRect, edgeDstRect, bitmapPaint);
						edgeDstRect.offsetTo(0,  (int)((h-currentEdgeSize)/3.0f*2.0f));
						c.drawBitmap(edgeBitmapFlip, edgeSrcRect, edgeDstRect, bitmapPaint);
					} else {
						c.drawBitmap(edgeBitmapAlt, edgeSrcRect, edgeDstRect, bitmapPaint);
						edgeDstRect.offsetTo(0,  (int)((h-currentEdgeSize)/3.0f));
						c.drawBitmap(edgeBitmapAlt, edgeSrcRect, edgeDstRect, bitmapPaint);
						edgeDstRect.offsetTo(0,  (int)((h-currentEdgeSize)/3.0f*2.0f));
						c.drawBitmap(edgeBitmapAlt, edgeSrcRect, edgeDstRect, bitmapPaint);
					}

				}

			}

			if (rightShade > 0) {

				if (rightShade < rightShadeSize) {

					int alpha = (int) (127.0f/rightShadeSize*rightShade);
					shadePaint.setColor((alpha&0xFF)<<24);

					float currentEdgeSize = edgeWidth;
					if (edgeWidth > rightShadeSize) {
						currentEdgeSize = rightShadeSize;
					}

					// Mirror of the left band, measured in from the right edge w.
					c.drawRect(w-rightShade, h/3.0f-currentEdgeSize, w, h/3.0f*2.0f+currentEdgeSize, shadePaint);

				} else {

					shadePaint.setColor(0x7F000000);
					rightShade = rightShadeSize;

					float currentEdgeSize = edgeWidth;
					if (edgeWidth > rightShadeSize) {
						currentEdgeSize = rightShadeSize;
					}

					int x = (int)(w-currentEdgeSize);
					float y = (h - currentEdgeSize)/2.0f;

					c.drawRect(w-rightShade,
							   h/3.0f-currentEdgeSize,
							   w,
							   h/3.0f*2.0f+currentEdgeSize,
							   shadePaint);

					edgeDstRect.left = x;
					edgeDstRect.top = (int)y;
					edgeDstRect.right = (int)w;
					edgeDstRect.bottom = edgeDstRect.top+(int)currentEdgeSize;

					if (noNextPage) {
						c.drawBitmap(edgeBitmapFlip, edgeSrcRect, edgeDstRect, bitmapPaint);
						// On this side the upper marker's top is h/3 minus half the size. For
						// h=900 and size 60 that is 270.
						edgeDstRect.offsetTo(x,  (int)(h/3.0f-currentEdgeSize/2.0f));
						c.drawBitmap(edgeBitmapFlip, edgeSrcRect, edgeDstRect, bitmapPaint);
						edgeDstRect.offsetTo(x,  (int)((h-currentEdgeSize)/3.0f*2.0f));
						c.drawBitmap(edgeBitmapFlip, edgeSrcRect, edgeDstRect, bitmapPaint);
					} else {
						c.drawBitmap(edgeBitmap, edgeSrcRect, edgeDstRect, bitmapPaint);
						edgeDstRect.offsetTo(x,  (int)(h/3.0f-currentEdgeSize/2.0f));
						c.drawBitmap(edgeBitmap, edgeSrcRect, edgeDstRect, bitmapPaint);
						edgeDstRect.offsetTo(x,  (int)((h-currentEdgeSize)/3.0f*2.0f));
						c.drawBitmap(edgeBitmap, edgeSrcRect, edgeDstRect, bitmapPaint);
					}
				}

			}

		}
		
	}

	/**
	 * Draw mode and cursor visibility are one flag. Entering draw mode creates the overlay if
	 * needed; leaving it keeps the overlay.
	 */
	void setDrawMode(boolean visible) {
		
		cursorVisible = visible;
		
		if (cursorVisible) {
			createOverlay();
		}
		
		requestRedraw();
		
	}
	
	/**
	 * Stretches the overlay onto the full page bitmap. new Canvas throws IllegalStateException for
	 * an immutable bitmap; then, as with no page, nothing is drawn and false is returned.
	 */
	boolean commitOverlay() {
		
		boolean result = false;
		
		Canvas imageCanvas;

		try {
			imageCanvas = image != null ? new Canvas(image) : null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			imageCanvas = null;
		}
		
		// A hidden overlay is not merged into the page.
		if (imageCanvas != null && overlay != null && overlayVisible) {
		
			overlayFullRect.left = 0;
			overlayFullRect.top = 0;
			overlayFullRect.right = overlay.getWidth();
			overlayFullRect.bottom = overlay.getHeight();
			imageFullRect.left = 0;
			imageFullRect.top = 0;
			imageFullRect.right = image.getWidth();
			imageFullRect.bottom = image.getHeight();
			
			// Stretches the whole overlay over the whole page. For example, a 750x1050 overlay
			// covers a 1000x1400 page.
			imageCanvas.drawBitmap(overlay, overlayFullRect, imageFullRect, bitmapPaint);

			result = true;

		}
		
		return result;
		
	}
	
	int getPenColor() {
		
		return penColor;
		
	}

	/**
	 * Extends the stroke with a smoothed curve. quadTo uses the previous point as control and the
	 * midpoint to the new point as end. Moves under 4 px on both axes are ignored and lastX/lastY
	 * stay put, so slow drags build up until the threshold is crossed.
	 */
	void moveStroke(float x, float y) {

		requestRedraw();

		switch (mode) {
		//pen
		case 1:
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			if (dx >= 4 || dy >= 4) {
				synchronized (lock) {
					// For example, last (100,100) and new (110,102) give dx=10, so the curve ends
					// at (105,101).
					strokePath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
				}
				lastX = x;
				lastY = y;
			}
			break;
		//eraser
		case 2:
			dx = Math.abs(x - lastX);
			dy = Math.abs(y - lastY);
			if (dx >= 4 || dy >= 4) {
				synchronized (lock) {
					erasePath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
					if (overlayCanvas != null) {
						// The whole erasePath is mapped and cleared again on each move, not just
						// the new segment.
						erasePath.transform(viewMatrix, scaledErasePath);
						overlayCanvas.drawPath(scaledErasePath, eraserPaint);
					}
				} 
				lastX = x;
				lastY = y;
			}
			break;
		}
		
	}

	public void setNextPagePull(float size, float margin, boolean noPage) {

		synchronized (lock) {

			this.rightShade = size;
			this.rightShadeSize = margin;
			this.noNextPage = noPage;

			requestRedraw();

		}
		
	}
	
	void setPenWidth(int width) {
		
		penWidth = width;
		
		strokePaint.setStrokeWidth(penWidth*zoom);
		
		requestRedraw();
		
	}
	
	void setOverlayVisible(boolean visible) {
		
		overlayVisible = visible;
		
		requestRedraw();
		
	}

	/**
	 * Finishes the stroke and, when an overlay canvas exists, writes it into the overlay; the path
	 * is reset either way, so without a canvas the stroke is discarded.
	 */
	void endStroke(float x, float y) {
		
		requestRedraw();
		
		switch (mode) {
		//pen
		case 1:
			float dx = Math.abs(x - downX);
			float dy = Math.abs(y - downY);
			if (dx < 4 && dy < 4) {
				synchronized (lock) {
					// A tap within 4 px of its start adds a short curve so a dot appears. A tap at
					// (100,100) ends at (102,102).
					strokePath.quadTo(lastX, lastY, (x + lastX + 4.0f)/2, (y + lastY + 4.0f)/2);
				} 
			}
			synchronized (lock) {
				if (overlayCanvas != null) {
					// Maps the path into page pixels in place. overlayCanvas already scales to
					// overlay pixels, so the width becomes penWidth for this draw and is then
					// restored to penWidth*zoom for live drawing.
					strokePath.transform(viewMatrix);
					strokePaint.setStrokeWidth(penWidth);
					overlayCanvas.drawPath(strokePath, strokePaint);
					strokePaint.setStrokeWidth(penWidth*zoom);
				}
				strokePath.reset();
			}
			break;
		//eraser
		case 2:
			dx = Math.abs(x - downX);
			dy = Math.abs(y - downY);
			// Taps are already covered by the disk cleared in startStroke.
			if (dx > 4 || dy > 4) {
				synchronized (lock) {
					// Joins the path's last midpoint to the last accepted point, so the sweep
					// reaches where the finger stopped.
					erasePath.lineTo(lastX, lastY);
					if (overlayCanvas != null) {
						erasePath.transform(viewMatrix, scaledErasePath);
						overlayCanvas.drawPath(scaledErasePath, eraserPaint);
					}
				} 
			}
			synchronized (lock) {
				erasePath.reset();
			}
			break;
		}
		
	}

	void setEraserRadius(int radius) {
		
		eraserRadius = radius;
		// The stroke width is the diameter, so the swept band matches the cursor circle.
		eraserPaint.setStrokeWidth(eraserRadius*2);

		requestRedraw();

	}

	/**
	 * With redraw false only the mode is recorded, and the rects stay stale until the next
	 * updateRects. The spread and offset setters behave the same way.
	 */
	void setSingleLayout(boolean redraw) {
		
		layoutMode = 0;
		
		if (redraw) {
			needsRedraw = true;
			updateRects();
		}
		
	}

	boolean isDrawMode() {
		
		return cursorVisible;
		
	}

	void setSpreadLayout(boolean redraw) {
		
		layoutMode = 1;
		
		if (redraw) {
			needsRedraw = true;
			updateRects();
		}
		
	}

	boolean isDrawingModified() {
		
		return dirty;
		
	}

	void clearDirty() {
		
		dirty = false;
		
	}

	void setOffsetLayout(boolean redraw) {

		layoutMode = 2;
		
		if (redraw) {
			needsRedraw = true;
			updateRects();
		}

	}

	/**
	 * Requires both overlay and image. For example, at bitmapScale 0.75 the page point (400,800)
	 * lands on overlay pixel (300,600).
	 */
	void updateOverlayCanvas() {
		
		bitmapScale = overlay.getWidth()*1.0f/image.getWidth();

		overlayCanvas = new Canvas(overlay);
		overlayCanvas.scale(bitmapScale, bitmapScale);
		
		updateRects();
		
	}
	
	/**
	 * Does nothing if an overlay already exists or no page is loaded. Otherwise it creates an
	 * overlay at 0.75 of the page size, for example 750x1050 for a 1000x1400 page.
	 */
	void createOverlay() {

		synchronized (lock) {

			if (overlay == null && image != null) {

				overlayCanvas = null;
				overlay = Bitmap.createBitmap((int)(image.getWidth() * 0.75f), (int)(image.getHeight() * 0.75f), AnReader.bitmapConfig);
				updateOverlayCanvas();
				overlayEmpty = true;

			}

		}

		System.gc();

	}

	/**
	 * Letterboxes the page into an 800x800 RGB_565 bitmap on grey. For example, a 1000x1400 page
	 * gives thumbWidth 571.4 and marginX 114.3, so it fills x 114..685. A square page takes the
	 * portrait branch and fills the whole square. Requires a page image.
	 */
	Bitmap createThumbnail() {
		
		float outWidth = 800.0f;
		float outHeight = 800.0f;
		float thumbWidth = outWidth;
		float thumbHeight = outHeight;
		float marginX = 0.0f;
		float marginY = 0.0f;
		Rect srcRect = new Rect();
		Rect dstRect = new Rect();
		
		Bitmap thumbnail = Bitmap.createBitmap((int)outWidth, (int)outHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumbnail);
		canvas.drawRGB(0x8F, 0x8F, 0x8F);

		float w = image.getWidth(); //image source width
		float h = image.getHeight(); //image source height
		
		if (w > h) { //landscape
			thumbHeight = outWidth/w*h;
			marginY = (outHeight - thumbHeight)/2.0f;
		} else { //portrait
			thumbWidth = outHeight/h*w;
			marginX = (outWidth - thumbWidth)/2.0f;
		}
		
		srcRect.left = 0;
		srcRect.top  = 0;
		srcRect.right  = image.getWidth();
		srcRect.bottom = image.getHeight();

		dstRect.left   = (int)marginX;
		dstRect.top    = (int)marginY;
		dstRect.right  = (int)(dstRect.left+thumbWidth);
		dstRect.bottom = (int)(dstRect.top+thumbHeight);

		canvas.drawBitmap(image, srcRect, dstRect, bitmapPaint);
		
		return thumbnail;
		
	}
	
	/**
	 * Marks the drawing modified even when no overlay exists.
	 */
	public void clearOverlay() {

		if (overlay != null) {
			overlay.eraseColor(0);
		}

		overlayEmpty = true;

		dirty = true;

		requestRedraw();

	}

	/**
	 * One level only. It restores the copy taken when the last stroke started and then drops it,
	 * so a second call changes nothing until another stroke starts. overlayEmpty is not restored.
	 */
	void undoDrawing() {

		synchronized (lock) {
			if (overlay != null && undoOverlay != null) {
				overlay.eraseColor(0);
				new Canvas(overlay).drawBitmap(undoOverlay, 0, 0, null);
				undoOverlay = null;
			}
		}

		requestRedraw();

	}

	public boolean isOverlayEmpty() {
		
		return overlayEmpty;
		
	}

	Bitmap cropImage() {
		
		Matrix m = new Matrix();
		
		// Returns the visible part of the page, scaled to its on-screen size; null when none of
		// the page is on screen.
		float scale = viewDstRect.width()*1.0f/imageSrcRect.width();
		m.setScale(scale, scale);
		Rect r = new Rect(imageSrcRect);
		// intersect clips r in place to the page bounds and returns false when they do not
		// overlap.
		if (!r.intersect(0, 0, image.getWidth(), image.getHeight())) return null;
		return Bitmap.createBitmap(image, r.left, r.top, r.width(), r.height(), m, true);
		
	}

	Bitmap getImage() {
		
		return this.image;
		
	}

	Bitmap getDrawBitmap() {

		return this.overlay;
	}

	/**
	 * Recycles only the page and overlay; the undo copy and edge bitmaps are left as they are.
	 */
	public void recycleBitmaps() {

		synchronized (lock) {

			if (image != null) {
				
				image.recycle();
				image = null;
				
			}

			if (overlay != null) {
				
				overlay.recycle();
				overlay = null;
				
			}

		}

		System.gc();

	}

	public void pauseRendering() {
		
		synchronized (pauseLock) {
			paused = true;
		}
		
	}

	public void resumeRendering() {
		
		synchronized (pauseLock) {
			paused = false;
			// Wakes the render thread if it is waiting in run.
			pauseLock.notifyAll();
		}

	}

	@Override
	public boolean performClick() {
		
		return super.performClick();

	}

	int getMode() {
		
		return mode;
		
	}

	void setEraserMode() {
		
		mode = 2;
		
		requestRedraw();
		
		// Puts the eraser cursor at the view centre until the first touch moves it.
		lastX = viewWidth/2;
		lastY = viewHeight/2;
		
	}

	@Override
	public void run() {

		while (!stopped) {

			synchronized (pauseLock) {
				// Blocks while paused. requestRedraw and surfaceDestroyed both call
				// resumeRendering, which wakes it.
				while (paused) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			long t = System.currentTimeMillis();

			// lockCanvas can return null when the surface is not ready; that frame is then
			// skipped.
			Canvas c = holder.lockCanvas(null);
			if (c != null) {
				drawFrame(c);
				holder.unlockCanvasAndPost(c);
			}

			//try to keep under 40 fps
			long sleep = 25 - (System.currentTimeMillis() - t);
			if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
			
			long currentTime = System.currentTimeMillis();
			
			// More than 100 ms have passed with no redraw request.
			if (currentTime - lastRedrawRequest > 100) {

				if (filterApplied) {

					// Checked again under pauseLock, so a requestRedraw since the check above is
					// not lost.
					synchronized (pauseLock) {
						if (System.currentTimeMillis() - lastRedrawRequest > 100) pauseRendering();
					}
					// Skips the filter reset; the loop then checks stopped and waits while paused.
					continue;

				}

				// Not yet shown with drawFilter, so it switches back. This also calls
				// requestRedraw, so at least another 100 ms of frames follow before a pause.
				setFastFilter(false);

			}
			
		}
		
	}

	void setPenMode() {
		
		mode = 1;
		
		requestRedraw();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		viewWidth = width;
		// The view size caps the visible source rect in updateRects.
		viewHeight = height;
		
		updateRects();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// A new thread is started each time the surface is created. requestRedraw first clears
		// paused, so the new loop does not start blocked.
		stopped = false;
		
		requestRedraw();
		
		thread = new Thread(this);
		thread.start();
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		// Set stopped before waking, so the woken thread leaves the loop. join then blocks this
		// thread until the current frame ends.
		stopped = true;

		resumeRendering();
		
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		thread = null;
		System.gc();
		
	}

	/**
	 * Computes the visible page region from the offset, zoom and view size. For example,
	 * offsetX=-200, zoom=2, imageWidth=1000 and viewWidth=1080 in layout 0 give left=100 and
	 * right=min(1800,1080)/2+100=640, so page columns 100..640 fill screen 0..1080. Rows are
	 * computed the same way.
	 */
	void updateRects() {

		synchronized (lock) {

			if (image != null) {

				float scaledWidth  = imageWidth*zoom;
				float scaledHeight = imageHeight*zoom;

				// Spread and offset layouts show half the page width. Layout 2 also shifts left by
				// scaledWidth/zoom, which is imageWidth/2.
				if (layoutMode > 0) scaledWidth /= 2;

				imageSrcRect.left = (int)(0.0f - offsetX/zoom + (layoutMode==2?(scaledWidth/zoom):0.0f));
				float right = offsetX + scaledWidth;
				imageSrcRect.right = (int)((right > viewWidth ? viewWidth : right) / zoom + imageSrcRect.left);
				viewDstRect.left  = 0;
				viewDstRect.right = (int)(imageSrcRect.width()*zoom);

				imageSrcRect.top  = (int)(0.0f - offsetY/zoom);
				float bottom = offsetY + scaledHeight;
				imageSrcRect.bottom = (int)((bottom > viewHeight ? viewHeight : bottom) / zoom + imageSrcRect.top);
				viewDstRect.top  = 0;
				viewDstRect.bottom = (int)(imageSrcRect.height()*zoom);

			}
			
			if (overlay != null) {

				// Scales the page rect into overlay pixels. For example, columns 100..640 at
				// bitmapScale 0.75 become 75..480.
				overlayRect.left = (int)(imageSrcRect.left*bitmapScale);
				overlayRect.right = (int)(imageSrcRect.right*bitmapScale);
				overlayRect.top = (int)(imageSrcRect.top*bitmapScale);
				overlayRect.bottom = (int)(imageSrcRect.bottom*bitmapScale);
			
			}

		}

		requestRedraw();
		
	}

	void requestRedraw() {

		// The timestamp restarts the render loop's 100 ms idle window.
		lastRedrawRequest = System.currentTimeMillis();
		resumeRendering();

	}

}
