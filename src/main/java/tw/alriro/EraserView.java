/*
 * Draws a circle outline centred in the view, with an on-screen radius equal to the eraser radius
 * times the zoom. Both setters store their value and call invalidate, so onDraw repaints with it.
 */
package tw.alriro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the eraser size: a circle of the eraser radius at the page's zoom.
 */
public class EraserView extends View {

	private Paint paint = new Paint();

	float radius = 100.0f;
	float scale = 1.0f;

	public EraserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setColor(0xFF000000);
	}

	void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	void setScale(float zoom) {
		scale = zoom;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// For example, radius 100 at zoom 1.5 draws a 150-pixel circle.
		canvas.drawCircle(getWidth()/2, getHeight()/2, radius*scale, paint);
	}

}
