/*
 * Wraps the reader's fitToScreen call as a Runnable.
 */
package tw.alriro;

class ReaderRunnable implements Runnable {

	final AnReader reader;

	ReaderRunnable(AnReader anReader) {
		reader = anReader;
	}

	@Override
	public void run() {
		reader.fitToScreen();
	}

}
