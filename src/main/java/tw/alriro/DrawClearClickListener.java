/*
 * Clears the reader surface's drawing overlay on click, with no open-book check or confirmation.
 */
package tw.alriro;

import android.view.View;

class DrawClearClickListener implements View.OnClickListener {
    final AnReader reader;

    DrawClearClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view)
    {
       reader.readerSurface.clearOverlay();
    }

}
