/*
 * Hides the load message, reapplies the current fit mode when refitOnLoad is set, and re-enables
 * the seek bar.
 */
package tw.alriro;

class FinishLoadRunnable implements Runnable {

	final AnReader reader;

	FinishLoadRunnable(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.hideInfo();
		if (reader.refitOnLoad) {
			reader.setFitMode(reader.fitMode);
		}
		reader.seekBar.setEnabled(true);
	}

}
