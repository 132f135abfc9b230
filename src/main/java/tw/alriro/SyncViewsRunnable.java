package tw.alriro;

import android.graphics.Matrix;

class SyncViewsRunnable implements Runnable {

	final AnReader reader;
	
	SyncViewsRunnable(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		// Same steps as RefreshViewsRunnable: the x scale drives all three views.
		reader.imageMatrix.getValues(reader.matrixValues);
		reader.lineView.setScale(reader.matrixValues[Matrix.MSCALE_X]);
		reader.penPreview.setScale(reader.matrixValues[Matrix.MSCALE_X]);
		reader.eraserPreview.setScale(reader.matrixValues[Matrix.MSCALE_X]);
	}
	
}
