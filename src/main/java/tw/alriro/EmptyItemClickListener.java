/*
 * An item click handler with an empty body, so tapping an item in its list has no effect.
 */
package tw.alriro;

import android.view.View;
import android.widget.AdapterView;

class EmptyItemClickListener implements AdapterView.OnItemClickListener {
    final AnReader reader;

    EmptyItemClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
