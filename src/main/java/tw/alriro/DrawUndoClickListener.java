/*
 * Calls undoDrawing on the surface, then refreshes the draw buttons so they reflect the result.
 */
package tw.alriro;

import android.view.View;

class DrawUndoClickListener implements View.OnClickListener {
    final AnReader reader;

    DrawUndoClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view)
    {
       reader.readerSurface.undoDrawing();
       reader.updateDrawButtons();
    }

}
