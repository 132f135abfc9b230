/*
 * Negative button of the delete-server prompt: it closes only the prompt, and the server dialog
 * underneath stays open.
 */
package tw.alriro;

import android.content.DialogInterface;

class DeleteServerCancelListener implements DialogInterface.OnClickListener {
    final DeleteServerClickListener owner;

    DeleteServerCancelListener(DeleteServerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
