/*
 * Applies the seek bar value plus 2 as the pen width and switches the surface to pen mode. It then
 * refreshes the draw buttons, hides the dialog and calls System.gc().
 */
package tw.alriro;

import android.view.View;

class ProgressApplyClickListener implements View.OnClickListener {
	
	final AnReader reader;
	
	ProgressApplyClickListener(AnReader r) {
		reader = r;
	}

	@Override
	public void onClick(View v) {
		reader.setPenWidth(reader.penSeekBar.getProgress() + 2);
		reader.readerSurface.setPenMode();
		reader.updateDrawButtons();
		reader.penDialog.hide();
		System.gc();
	}
	
}
