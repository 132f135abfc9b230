/*
 * A long press on a server entry copies its name, host, group, user and password into the reader's
 * edit fields and then opens the server dialog with false.
 */
package tw.alriro;

import android.view.View;
import android.widget.AdapterView;

class ServerItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AnReader reader;

    ServerItemLongClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BrowserEntry e = (BrowserEntry) reader.listView.getItemAtPosition(position);
        // Only type 2 entries are edited; a long press on any other entry does nothing.
        if(e.type == 2) {
            reader.editName = e.name ;
            reader.editServer = e.host ;
            reader.editGroup = e.group ;
            reader.editUser = e.user ;
            reader.editPass = e.password ;
            reader.showServerDialog(false) ;
        }
        // Returning true consumes every long press, so no click follows it.
        return true ;
    }
}
