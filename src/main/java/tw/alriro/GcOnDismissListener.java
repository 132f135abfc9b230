/*
 * Requests a garbage collection each time the dialog it is attached to is dismissed, and does
 * nothing else.
 */
package tw.alriro;

import android.content.DialogInterface;

class GcOnDismissListener implements DialogInterface.OnDismissListener {
    final AnReader reader;

    GcOnDismissListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        System.gc();
    }
}
