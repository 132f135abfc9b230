/*
 * Handles a three-button dialog. The positive and negative buttons both call deleteFilteredBooks,
 * with true and false, and then dismiss; the neutral button only dismisses.
 */
package tw.alriro;

import android.content.DialogInterface;

class ServerDialogClickListener implements DialogInterface.OnClickListener {
    final AnReader reader;

    ServerDialogClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // Any other button id matches no case and leaves the dialog open.
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                reader.deleteFilteredBooks(true);
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                reader.deleteFilteredBooks(false);
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();
                break;
        }
    }
}
