/*
 * Each click inverts showNetwork and then rebuilds the book list; two clicks restore the original
 * setting.
 */
package tw.alriro;

import android.view.View;

class ToggleSecondOptionClickListener implements View.OnClickListener {
    final AnReader reader;

    ToggleSecondOptionClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        if(reader.showNetwork) reader.showNetwork = false ;
        else reader.showNetwork = true ;
        reader.refreshBookList();
    }
}
