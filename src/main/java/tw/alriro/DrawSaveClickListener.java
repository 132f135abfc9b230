/*
 * Commits the surface's drawing overlay, then refreshes the draw buttons so they reflect the
 * committed state.
 */
package tw.alriro;

import android.view.View;

class DrawSaveClickListener implements View.OnClickListener {
    final AnReader reader;

    DrawSaveClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view)
    {
       reader.readerSurface.commitOverlay();
       reader.updateDrawButtons();
    }

}
