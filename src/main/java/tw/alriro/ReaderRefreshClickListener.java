/*
 * Redisplays the current page through displayPage on each click, with no open-book check.
 */
package tw.alriro;

import android.view.View;

class ReaderRefreshClickListener implements View.OnClickListener {
    final AnReader reader;

    ReaderRefreshClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view) {
        reader.displayPage();
    }

}
