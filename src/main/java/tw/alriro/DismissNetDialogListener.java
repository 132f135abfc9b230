/*
 * Closes the server dialog without saving its fields, then requests a garbage collection.
 */
package tw.alriro;

import android.view.View;

class DismissNetDialogListener implements View.OnClickListener {
    final AnReader reader;

    DismissNetDialogListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        reader.serverDialog.dismiss();
        System.gc();
    }
}
