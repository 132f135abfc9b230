package tw.alriro;

import java.util.Comparator;

class MediaFileComparator implements Comparator {
    final AnReader reader;

    MediaFileComparator(AnReader reader) {
        this.reader = reader;
    }

    public int compareItems(b.d.ba f1, b.d.ba f2) {
        try {
            // r() entries sort before s() entries. Otherwise, or if the check throws, the order
            // falls back to comparing j() strings.
            if(f1.r() && f2.s()) return -1 ;
            if(f1.s() && f2.r()) return 1 ;
        } catch (b.d.az smbException) {
            smbException.printStackTrace();
        }
        return f1.j().compareTo(f2.j()) ;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareItems((b.d.ba)first, (b.d.ba)second);
    }
}
