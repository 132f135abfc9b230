package tw.alriro;

import java.util.Comparator;

class MediaFileComparator implements Comparator {
    final AnReader reader;

    MediaFileComparator(AnReader reader) {
        this.reader = reader;
    }

    public int compareItems(jcifs.smb.SmbFile f1, jcifs.smb.SmbFile f2) {
        try {
            // Directories sort before files. Otherwise, or if the check throws, the order
            // falls back to comparing names.
            if(f1.isDirectory() && f2.isFile()) return -1 ;
            if(f1.isFile() && f2.isDirectory()) return 1 ;
        } catch (jcifs.smb.SmbException smbException) {
            smbException.printStackTrace();
        }
        return f1.getName().compareTo(f2.getName()) ;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareItems((jcifs.smb.SmbFile)first, (jcifs.smb.SmbFile)second);
    }
}
