package tw.alriro;

class FinishLoadRunnable implements Runnable {

	final AnReader reader;

	FinishLoadRunnable(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.hideAdBanner();
		if (reader.drawing) {
			reader.setRotationMode(reader.direction);
		}
		// Re-enables the seek bar that PageLoadRunnable and LoadStartRunnable disable.
		reader.seekBar.setEnabled(true);
	}

}
