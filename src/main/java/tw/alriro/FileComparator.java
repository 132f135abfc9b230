/*
 * Sorts File objects with directories before files, then by case-sensitive name.
 */
package tw.alriro;

import java.io.File;
import java.util.Comparator;

// Helper class to sort files by folders first.

class FileComparator implements Comparator {
    final AnReader reader;

    FileComparator(AnReader reader) {
        this.reader = reader;
    }

    public int compareFiles(File first, File second) {
        // If the two items are the same kind, or one is neither a directory nor a file, they are
        // compared by name only.
        if(first.isDirectory() && second.isFile()) return -1 ;
        else if(first.isFile() && second.isDirectory()) return 1 ;
        else return first.getName().compareTo(second.getName()) ;
    }

    @Override
    public int compare(Object first, Object second) {
        // Arguments that are not File objects cause a ClassCastException.
        return compareFiles((File)first, (File)second);
    }
}
