package tw.alriro;

import android.view.View;

/**
 * Hides eraserDialog rather than dismissing it, so it can be shown again unchanged.
 */
class HidePanelClickListener implements View.OnClickListener {
    final AnReader reader;

    HidePanelClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        reader.eraserDialog.hide() ;
        System.gc();
    }
}
