/*
 * Opens a yes/no prompt to delete the server currently shown in the server dialog.
 */
package tw.alriro;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class DeleteServerClickListener implements View.OnClickListener {
    final AnReader reader;

    DeleteServerClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        // The confirmation is offered only while editingServer is set; otherwise the click just
        // requests a garbage collection.
        if(reader.editingServer) {
            // The name is read from the field when the click happens and passed into the confirm
            // listener. Editing the field after the prompt opens does not change which server gets
            // deleted.
            final String name = ((EditText)reader.serverDialog.findViewById(R.id.netEditName)).getText().toString() ;
            // The server name is inserted into the message's format placeholder.
            String msg = String.format(reader.resources.getString(R.string.dlg_delete_server_msg), name) ;
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(reader) ;
            dlgAlert.setTitle(reader.resources.getString(R.string.dlg_delete_server)) ;
            dlgAlert.setMessage(msg) ;
            // Passing this as the owner lets the confirm listener reach the reader through
            // owner.reader.
            dlgAlert.setPositiveButton(reader.resources.getString(R.string.txt_yes), new DeleteServerConfirmListener(this, name)) ;
            dlgAlert.setNegativeButton(reader.resources.getString(R.string.txt_no), new DeleteServerCancelListener(this)) ;
            dlgAlert.show() ;
        }
        System.gc();
    }
}
