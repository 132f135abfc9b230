/*
 * Calls switchDirMode(false, true); ShowFilesClickListener makes the same call with true as the
 * first argument.
 */
package tw.alriro;

import android.view.View;

class ShowAltClickListener implements View.OnClickListener {
    final AnReader reader;

    ShowAltClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        reader.switchDirMode(false, true) ;
    }
}
