/*
 * When currentPath equals SERVER_LIST, the button opens the server dialog with true; on any other
 * path it opens the lock dialog.
 */
package tw.alriro;

import android.view.View;

class ServerListClickListener implements View.OnClickListener {
    final AnReader reader;

    ServerListClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view)  {
        if(reader.currentPath.compareTo(AnReader.SERVER_LIST) == 0) reader.showServerDialog(true) ;
        else reader.showLockDialog() ;
    }
}
