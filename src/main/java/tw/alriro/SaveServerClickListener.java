/*
 * Saves the server dialog's fields as a new server or as an update to the one being edited. It
 * requires a display name and a server address. A new server is also rejected if its name is
 * already in the file list. When saving succeeds, it refreshes the server list and closes the
 * dialog; when it fails, a toast is shown and the dialog stays open.
 */
package tw.alriro;

import android.view.View;
import android.widget.EditText;

class SaveServerClickListener implements View.OnClickListener {
    final AnReader reader;

    SaveServerClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        // All five values are copied into the reader's edit fields before any check runs, so they
        // stay there even when a check fails.
        reader.editName = ((EditText)reader.serverDialog.findViewById(R.id.netEditName)).getText().toString() ;
        reader.editServer = ((EditText)reader.serverDialog.findViewById(R.id.netEditServer)).getText().toString() ;
        reader.editGroup = ((EditText)reader.serverDialog.findViewById(R.id.netEditGroup)).getText().toString() ;
        reader.editUser = ((EditText)reader.serverDialog.findViewById(R.id.netEditUser)).getText().toString() ;
        reader.editPass = ((EditText)reader.serverDialog.findViewById(R.id.netEditPass)).getText().toString() ;

        // Only the name and server are required; the group, user and password may be empty.
        if(reader.editName == null || reader.editName.length() == 0) {
            reader.showToast(reader.resources.getString(R.string.toast_dname_error));
        } else if(reader.editServer == null || reader.editServer.length() == 0) {
            reader.showToast(reader.resources.getString(R.string.toast_sname_error));
        } else {
            // editingServer selects updating the existing entry; otherwise a new server is added.
            if(reader.editingServer) {
                reader.updateServer(reader.editName, reader.editServer, reader.editGroup, reader.editUser, reader.editPass) ;
            } else {
                // The duplicate-name check only applies to new servers, and returning here keeps
                // the dialog open.
                if(reader.fileAdapter.containsName(reader.editName)) {
                    reader.showToast(reader.resources.getString(R.string.toast_dname_error2));
                    return ;
                }
                reader.addServer(reader.editName, reader.editServer, reader.editGroup, reader.editUser, reader.editPass) ;
            }
            // The list is refreshed with false before the dialog closes, for both updates and
            // additions.
            reader.refreshServerList(false) ;
            reader.serverDialog.dismiss();
            System.gc();
        }
    }
}
