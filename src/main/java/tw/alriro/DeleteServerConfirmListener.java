/*
 * Positive button of the delete-server prompt: it deletes the server by the name captured when the
 * prompt opened, then closes both the server dialog and the prompt.
 */
package tw.alriro;

import android.content.DialogInterface;

class DeleteServerConfirmListener implements DialogInterface.OnClickListener {
    final DeleteServerClickListener owner;
    private final String serverName;

    DeleteServerConfirmListener(DeleteServerClickListener owner, String serverName) {
        this.owner = owner;
        this.serverName = serverName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.reader.deleteServer(serverName);
        owner.reader.serverDialog.dismiss();
        dialog.dismiss();
    }
}
