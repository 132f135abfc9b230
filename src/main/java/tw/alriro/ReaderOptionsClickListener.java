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
			// The negative button also resets favoriteIndex to 0 before opening.
			reader.favoriteIndex = 0;
			// bookPath2 holds the book waiting for a password and is cleared once opening goes
			// ahead.
			reader.bookPath2 = reader.bookPath;
			if (reader.isBookLocked() > 0 && reader.showUnlocked) {
				reader.showPasswordDialog();
			}
			else {
				reader.bookPath2 = "";
				reader.scheduleOpen();
			}
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			reader.bookPath2 = reader.bookPath;
			if (reader.isBookLocked() > 0 && reader.showUnlocked) {
				reader.showPasswordDialog();
			}
			else {
				reader.bookPath2 = "";
				reader.scheduleOpen();
			}
			dialog.dismiss();
			break;
		}
	}
	
}
