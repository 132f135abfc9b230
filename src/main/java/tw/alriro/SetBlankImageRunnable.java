/*
 * Sets the imgType view to the dirLocalIconOn bitmap.
 */
package tw.alriro;

class SetBlankImageRunnable implements Runnable {

	final AnReader reader;
	
	SetBlankImageRunnable(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.imgType.setImageBitmap(reader.dirLocalIconOn);
	}
	
}
