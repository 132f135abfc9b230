/*
 * Saves the surface's draw bitmap as a page image for the current book and page, then clears the
 * dirty mark.
 */
package tw.alriro;

import android.graphics.Bitmap;
import android.view.View;

class BitmapSaveClickListener implements View.OnClickListener {
    final AnReader reader;

    BitmapSaveClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view) {
        Bitmap bmp = reader.readerSurface.getDrawBitmap();
        if (bmp != null) {
            reader.savePageImage(reader.bookName, reader.pageName, bmp);
        }
        // This runs even when getDrawBitmap returned null, so the mark is cleared without a save.
        reader.readerSurface.clearDirty();
    }
}
