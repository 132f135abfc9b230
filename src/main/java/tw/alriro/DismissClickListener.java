/*
 * Closes the dialog on a positive or negative button click and ignores any other button code, such
 * as neutral.
 */
package tw.alriro;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final AnReader reader;
	
	DismissClickListener(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int mode) {
		switch (mode) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		}
	}
	
}
