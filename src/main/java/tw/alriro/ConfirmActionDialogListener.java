/*
 * Handles a two-button confirmation: positive opens the last-view dialog, and negative dismisses
 * this dialog.
 */
package tw.alriro;

import android.content.DialogInterface;

class ConfirmActionDialogListener implements DialogInterface.OnClickListener {
    final AnReader reader;
    ConfirmActionDialogListener(AnReader r) {
	        this.reader = r;
	    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Any other button id, such as neutral, does nothing here. The positive case does not call
        // dismiss itself.
        switch (id) {
        case DialogInterface.BUTTON_POSITIVE: 
            reader.showLastViewDialog();
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            dialog.dismiss();
        }
    }
}
