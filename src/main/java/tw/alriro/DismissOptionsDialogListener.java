/*
 * Dismisses the book detail dialog and requests a garbage collection; no other state changes.
 */
package tw.alriro;

import android.view.View;

class DismissOptionsDialogListener implements View.OnClickListener {
    final AnReader reader;

    DismissOptionsDialogListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        reader.bookDetailDialog.dismiss();
        System.gc();
    }
}
