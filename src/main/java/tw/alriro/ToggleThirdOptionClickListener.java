package tw.alriro;

import android.view.View;

class ToggleThirdOptionClickListener implements View.OnClickListener {
    final AnReader reader;

    ToggleThirdOptionClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        // Flips pageModeDouble and then rebuilds the book list, as the other toggles do.
        if(reader.pageModeDouble) reader.pageModeDouble = false ;
        else reader.pageModeDouble = true ;
        reader.refreshBookList();
    }
}
