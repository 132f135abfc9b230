/*
 * Closes the add-clip dialog without saving what was typed, then requests a garbage collection.
 */
package tw.alriro;

import android.view.View;

class DismissAddClipDialogListener implements View.OnClickListener {
    final AnReader reader;

    DismissAddClipDialogListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        reader.addClipDialog.dismiss();
        System.gc();
    }
}
