/*
 * Dismisses the directory dialog if there is one and always clears the reference, so a second
 * click does nothing.
 */
package tw.alriro;

import android.view.View;

class ClearPopupClickListener implements View.OnClickListener {
    final AnReader reader;

    ClearPopupClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        if(reader.dirDialog != null) reader.dirDialog.dismiss() ;
        reader.dirDialog = null ;
    }
}
