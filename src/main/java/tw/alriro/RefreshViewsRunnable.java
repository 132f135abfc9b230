package tw.alriro;

class RefreshViewsRunnable implements Runnable {

	final AnReader reader;
	
	RefreshViewsRunnable(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		// Only the first matrix value is used. It scales the pen and eraser previews.
		reader.imageMatrix.getValues(reader.colorMatrix);
		reader.lineView.setScale(reader.colorMatrix[0]);
		reader.penPreview.setScale(reader.colorMatrix[0]);
		reader.eraserPreview.setScale(reader.colorMatrix[0]);
	}
	
}
