package tw.alriro;

import android.graphics.Matrix;

class RefreshViewsRunnable implements Runnable {

	final AnReader reader;
	
	RefreshViewsRunnable(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		// The x scale is used alone. It scales the pen and eraser previews.
		reader.imageMatrix.getValues(reader.matrixValues);
		reader.lineView.setScale(reader.matrixValues[Matrix.MSCALE_X]);
		reader.penPreview.setScale(reader.matrixValues[Matrix.MSCALE_X]);
		reader.eraserPreview.setScale(reader.matrixValues[Matrix.MSCALE_X]);
	}
	
}
