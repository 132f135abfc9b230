package tw.alriro;

import android.view.View;

class ToggleThirdOptionClickListener implements View.OnClickListener {
    final AnReader reader;

    ToggleThirdOptionClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        // Flips showLocked and then rebuilds the book list, as the other toggles do.
        if(reader.showLocked) reader.showLocked = false ;
        else reader.showLocked = true ;
        reader.refreshBookList();
    }
}
