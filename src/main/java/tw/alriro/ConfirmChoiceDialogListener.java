/*
 * Handles a three-button delete choice: neutral only dismisses, while negative and positive call
 * deleteBook with false and true, then dismiss.
 */
package tw.alriro;

import android.content.DialogInterface;

class ConfirmChoiceDialogListener implements DialogInterface.OnClickListener {
    final AnReader reader;

    ConfirmChoiceDialogListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (id) {
        case DialogInterface.BUTTON_NEUTRAL: 
            dialog.dismiss();
            break;
        case DialogInterface.BUTTON_NEGATIVE: 
            // The boolean passed to deleteBook is the only difference between the negative and
            // positive buttons.
            reader.deleteBook(false);
            dialog.dismiss();
            break;
        case DialogInterface.BUTTON_POSITIVE: 
            reader.deleteBook(true);
            dialog.dismiss();
        }
    }
}
