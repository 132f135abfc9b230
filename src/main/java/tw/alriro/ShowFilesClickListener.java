/*
 * Calls switchDirMode(true, true); it differs from ShowAltClickListener only in the first
 * argument.
 */
package tw.alriro;

import android.view.View;

class ShowFilesClickListener implements View.OnClickListener {
    final AnReader reader;

    ShowFilesClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View view) {
        reader.switchDirMode(true, true) ;
    }
}
