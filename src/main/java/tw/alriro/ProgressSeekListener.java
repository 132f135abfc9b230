/*
 * Updates the preview line's width while the user drags the pen seek bar. It uses progress plus 2,
 * the same offset the apply button uses. Progress changes not made by the user are ignored.
 */
package tw.alriro;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final AnReader reader;
	
	ProgressSeekListener(AnReader r) {
		reader = r;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			reader.penPreview.setStrokeWidth(progress + 2);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
}
