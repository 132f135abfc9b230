package tw.alriro;

import android.view.View;

class ProgressDialogShowListener implements View.OnClickListener {
    final AnReader reader;

    ProgressDialogShowListener(AnReader r) {
        reader = r;
    }

    @Override
    public void onClick(View view) {
	    // Seek bar progress is zoomLevel minus 2, e.g. zoomLevel 5 shows progress 3.
	    reader.zoomSeekBar.setProgress(reader.zoomLevel - 2);
	    reader.zoomPreview.setColor(reader.penColor);
	    reader.zoomDialog.show();
	}
}
