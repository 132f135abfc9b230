/*
 * Clears the search text, then hides the books dialog instead of dismissing it, and requests a
 * garbage collection.
 */
package tw.alriro;

import android.view.View;

class ClearSearchHideListener implements View.OnClickListener {
    final AnReader reader;

    ClearSearchHideListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        reader.nameEdit.setText("") ;
        reader.booksDialog.hide() ;
        System.gc();
    }
}
