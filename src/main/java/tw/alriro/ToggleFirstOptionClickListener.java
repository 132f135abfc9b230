/*
 * Flips showFavorites on each click and rebuilds the book list, so the changed filter is applied
 * straight away.
 */
package tw.alriro;

import android.view.View;

class ToggleFirstOptionClickListener implements View.OnClickListener {
    final AnReader reader;

    ToggleFirstOptionClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        if(reader.showFavorites) reader.showFavorites = false ;
        else reader.showFavorites = true ;
        reader.refreshBookList();
    }
}
