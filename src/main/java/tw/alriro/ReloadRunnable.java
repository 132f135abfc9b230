/*
 * Applies the scanned book, hides the info message, and leaves the reader if no pages were found.
 */
package tw.alriro;

class ReloadRunnable implements Runnable {

	final AnReader reader;
	
	ReloadRunnable(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.onBookScanned();
		reader.hideInfo();
		if (reader.pageCount == 0) {
			reader.exitReader();
		}
	}
	
}
