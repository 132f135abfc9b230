/*
 * Preview view that draws one horizontal line across its vertical middle, inset 40 px from each
 * side, using a round-capped, translucent stroke. The stroke width on screen is strokeWidth times
 * scale. setStrokeWidth and setScale each recompute it from the other's stored value and then
 * invalidate.
 */
package tw.alriro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {

	private Paint paint = new Paint();
	private Path  path = new Path();
	
	float strokeWidth = 30.0f;
	/**
	 * Multiplies strokeWidth. It stays 1.0 until setScale is called, so the constructor can use
	 * strokeWidth alone.
	 */
	float scale = 1.0f;
	
	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint.setAntiAlias(true);
		paint.setColor(0x7FFF0000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		
	}
	
	void setStrokeWidth(float width) {
		
		strokeWidth = width;
		paint.setStrokeWidth(strokeWidth*scale);
		invalidate();
		
	}

	public void setColor(int color) {
		
		paint.setColor(color);
		invalidate();
		
	}

	public void setScale(float scale) {
		
		this.scale = scale;
		
		paint.setStrokeWidth(strokeWidth*this.scale);
		
		invalidate();
		
	}

	@Override
	public void onDraw(Canvas canvas) {

		canvas.drawPath(path, paint);
		
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		path.reset();
		path.moveTo(40, h/2);
		// The control point equals the start point, so the curve is a straight line. For w=300 and
		// h=100 it runs from (40,50) to (260,50). Rebuilt on each size change.
		path.quadTo(40, h/2, w-40, h/2);
		
	}

}
