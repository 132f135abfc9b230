package tw.alriro;

import android.view.View;

class ProgressDialogShowListener implements View.OnClickListener {
    final AnReader reader;

    ProgressDialogShowListener(AnReader r) {
        reader = r;
    }

    @Override
    public void onClick(View view) {
	    // Seek bar progress is penWidth minus 2, e.g. penWidth 5 shows progress 3.
	    reader.penSeekBar.setProgress(reader.penWidth - 2);
	    reader.penPreview.setColor(reader.penColor);
	    reader.penDialog.show();
	}
}
