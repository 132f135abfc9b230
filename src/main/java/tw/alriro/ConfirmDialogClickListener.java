/*
 * Handles a two-button confirmation: the positive button removes missing books and then dismisses,
 * the negative button only dismisses.
 */
package tw.alriro;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final AnReader reader;

    ConfirmDialogClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // A button id that matches no case, such as neutral, does nothing and the dialog stays
        // open.
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                reader.removeMissingBooks();
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }
}
