package tw.alriro;

class SyncViewsRunnable implements Runnable {

	final AnReader reader;
	
	SyncViewsRunnable(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		// Same steps as RefreshViewsRunnable: the first matrix value drives all three views.
		reader.imageMatrix.getValues(reader.colorMatrix);
		reader.lineView.setScale(reader.colorMatrix[0]);
		reader.penPreview.setScale(reader.colorMatrix[0]);
		reader.eraserPreview.setScale(reader.colorMatrix[0]);
	}
	
}
