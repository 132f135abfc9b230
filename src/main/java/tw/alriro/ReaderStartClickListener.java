/*
 * Shows the file list dialog on each click, with no open-book check or other condition.
 */
package tw.alriro;

import android.view.View;

class ReaderStartClickListener implements View.OnClickListener {
    final AnReader reader;

    ReaderStartClickListener(AnReader r) {
	        this.reader = r;
	    }

    @Override
    public void onClick(View view) {
            reader.showFileListDialog();
    }

}
