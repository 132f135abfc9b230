/*
 * Dismisses the dialog when it is cancelled, for example by the back key or a touch outside it.
 */
package tw.alriro;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnCancelListener {
    final ShareClickListener shareClick;

    ShareCancelListener(ShareClickListener sc) {
        this.shareClick = sc;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
