/*
 * Orders BookEntry objects by name with String.compareTo, so the order is case-sensitive and by
 * UTF-16 code unit.
 */
package tw.alriro;

import java.util.Comparator;

public class EntryNameComparator implements Comparator {
    final AnReader reader;

    public EntryNameComparator(AnReader r) {
        this.reader = r;
    }

    public int compareEntries(BookEntry o1, BookEntry o2) {
        return o1.name.compareTo(o2.name);
    }

    @Override
    public int compare(Object first, Object second) {
        // The raw Comparator casts both arguments, so a non-BookEntry argument throws
        // ClassCastException.
        return compareEntries((BookEntry)first, (BookEntry)second);
    }

}
