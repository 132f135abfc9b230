/*
 * Inverts helpShown and passes the new value to showHelp, so the flag and the help display change
 * together.
 */
package tw.alriro;

import android.view.View;

class ToggleViewClickListener implements View.OnClickListener {
    final AnReader reader;

    ToggleViewClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        if(reader.helpShown) reader.helpShown = false ;
        else reader.helpShown = true ;
        reader.showHelp(reader.helpShown);
    }
}
