/*
 * Handles taps in the file browser. A ".." entry moves currentPath up one level. Other entries are
 * handled by type: a type 1 entry is opened by name, a type 2 entry becomes an SMB root path, and
 * any other type is opened as a book. Every path except the book branch ends with refreshFileList;
 * the book branch may ask for a password first.
 */
package tw.alriro;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.net.MalformedURLException;

class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
    final AnReader reader;

    FileBrowserItemClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BrowserEntry e = (BrowserEntry) reader.listView.getItemAtPosition(position);

        // ".." is checked before the type switch, so it always means go up, whatever its type.
        if(e.name.compareTo("..") == 0) {
            // SMB paths move up through getParent(). A malformed path leaves currentPath unchanged, and
            // the same folder is simply reloaded.
            if(reader.currentPath.startsWith("smb")) {
                try {
                    jcifs.smb.SmbFile f = new jcifs.smb.SmbFile(reader.currentPath);
                    reader.currentPath = f.getParent() ;
                } catch (MalformedURLException e2) {
                    e2.printStackTrace();
                }
            } else {
                File f = new File(reader.currentPath) ;
                reader.currentPath = f.getParentFile().getPath() ;
            }
            reader.refreshFileList(null) ;
            return ;
        }

        // Type 1 passes the entry name to refreshFileList, type 2 builds a new SMB root from host
        // and credentials, and every other type falls to default and is treated as a book file.
        switch(e.type) {
            case 1 :
                reader.refreshFileList(e.name) ;
                break ;

            case 2 :
                if(e.user != null && e.user.length() > 0) {
                    reader.currentPath = "smb://" + e.user + ":" + e.password + "@" + e.host + "/" ;
                } else {
                    reader.currentPath = "smb://" + e.host +"/" ;
                    reader.externalRoot = reader.currentPath ;
                }
                reader.refreshFileList(null) ;
                break ;

            default :
                // The open book's state is saved before bookPath is overwritten below.
                if(reader.bookOpen) reader.saveBookState();

                if(reader.currentPath.startsWith("smb")) {
                    if(reader.currentPath.endsWith("/")) {
                        reader.bookPath = reader.currentPath + e.name ;
                    } else {
                        reader.bookPath = reader.currentPath + "/" + e.name ;
                    }
                } else {
                    reader.bookPath = reader.currentPath + "/" + e.name ;
                }
                reader.pendingBookPath = reader.bookPath ;
                // The password prompt appears only for a locked book while appLocked is set;
                // any other book is scheduled to open directly.
                if(reader.isBookLocked() > 0 && reader.appLocked) {
                    reader.showPasswordDialog() ;
                } else {
                    reader.scheduleOpen();
                }
                // The directory dialog closes in both the password and the direct-open cases.
                if(reader.dirDialog != null) reader.dirDialog.dismiss() ;
                reader.dirDialog = null ;
                break ;
        }
    }
}
