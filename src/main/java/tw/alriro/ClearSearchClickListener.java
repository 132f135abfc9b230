/*
 * Empties the book search field but leaves the books dialog open, unlike ClearSearchHideListener.
 */
package tw.alriro;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final AnReader reader;

    ClearSearchClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        reader.nameEdit.setText("") ;
    }
}
