package tw.alriro;

import android.content.DialogInterface;

/**
 * Every button branch dismisses the dialog. Other button codes are ignored and leave it open.
 */
class ReaderOptionsClickListener implements DialogInterface.OnClickListener {

	final AnReader reader;
	
	ReaderOptionsClickListener(AnReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(DialogInterface dialog, int mode) {
		switch (mode) {
		case DialogInterface.BUTTON_NEUTRAL:
			reader.exitReader();
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// The negative button also resets startPage to 0 before opening.
			reader.startPage = 0;
			// pendingBookPath holds the book waiting for a password and is cleared once opening goes
			// ahead.
			reader.pendingBookPath = reader.bookPath;
			if (reader.isBookLocked() > 0 && reader.appLocked) {
				reader.showPasswordDialog();
			}
			else {
				reader.pendingBookPath = "";
				reader.scheduleOpen();
			}
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			reader.pendingBookPath = reader.bookPath;
			if (reader.isBookLocked() > 0 && reader.appLocked) {
				reader.showPasswordDialog();
			}
			else {
				reader.pendingBookPath = "";
				reader.scheduleOpen();
			}
			dialog.dismiss();
			break;
		}
	}
	
}
