package tw.alriro;

import android.view.View;

class DialogShowClickListener implements View.OnClickListener {
    final AnReader reader;

    DialogShowClickListener(AnReader r) {
        reader = r;
    }

    @Override
    public void onClick(View view) {
	    // Shows the prebuilt eraserDialog with no open-book check.
	    reader.eraserDialog.show();
	}
}
