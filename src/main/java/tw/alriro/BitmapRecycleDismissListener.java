/*
 * On dismiss, recycles the cover bitmap if one exists and then clears the field, so a second
 * dismiss does nothing.
 */
package tw.alriro;

import android.content.DialogInterface;

class BitmapRecycleDismissListener implements DialogInterface.OnDismissListener {
    final AnReader reader;

    BitmapRecycleDismissListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(reader.bookCover != null) reader.bookCover.recycle();
        reader.bookCover = null ;
    }
}
