package tw.alriro;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter of the file, book and bookmark lists; each row shows an entry's name.
 */
class EntryAdapter extends ArrayAdapter<Object> {

    EntryAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    void addEntry(Object entry) {
        add(entry);
    }

    void clearEntries() {
        clear();
    }

    boolean containsName(String name) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).toString().equals(name)) return true;
        }
        return false;
    }
}
