package tw.alriro;

class RefreshViewsRunnable implements Runnable {

	final AnReader reader;
	
	RefreshViewsRunnable(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		// Only the first matrix value is used. It sets both line positions and the brightness.
		reader.imageMatrix.getValues(reader.colorMatrix);
		reader.lineView.setScale(reader.colorMatrix[0]);
		reader.lineViewB.setScale(reader.colorMatrix[0]);
		reader.brightnessView.setBrightness(reader.colorMatrix[0]);
	}
	
}
