/*
 * Scans the reader's current path on its own thread with the given refresh flag.
 */
package tw.alriro;

class LoadThread extends Thread {
	
	final AnReader reader;
	private final boolean refresh;
	
	LoadThread(AnReader reader, boolean refresh) {
		this.reader = reader;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		try {
			reader.scanDirectory(reader.currentPath, refresh);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// In finally so the progress dialog closes even when the scan throws.
			reader.progressDialog.dismiss();
		}
	}
}
