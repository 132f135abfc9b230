/*
 * Maps the share dialog's four item positions to exportImage calls on the ShareClickListener's
 * reader, then dismisses the dialog.
 */
package tw.alriro;

import android.content.DialogInterface;

class ShareOptionListener implements DialogInterface.OnClickListener {
    final ShareClickListener shareClick;

    ShareOptionListener(ShareClickListener sc) {
        this.shareClick = sc;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    	// Positions 0 to 3 pass the flag pairs (true,true), (false,true), (true,false) and
    	// (false,false). Any other position only dismisses.
    	switch (id) {
    	case 0:
    		this.shareClick.reader.exportImage(true, true);
    		break;
    	case 1:
    		this.shareClick.reader.exportImage(false, true);
    		break;
    	case 2:
    		this.shareClick.reader.exportImage(true, false);
    		break;
    	case 3:
    		this.shareClick.reader.exportImage(false, false);
    		break;
    	}
    	dialog.dismiss();
	}
}
