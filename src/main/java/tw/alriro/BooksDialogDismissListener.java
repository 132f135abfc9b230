/*
 * When a dialog closes, this listener dismisses any open directory dialog, refreshes the book
 * list, and shows the books dialog again, with its lock filter button hidden while the app is
 * locked.
 */
package tw.alriro;

import android.content.DialogInterface;
import android.view.View;

class BooksDialogDismissListener implements DialogInterface.OnDismissListener {
	
	final AnReader reader;
	
	BooksDialogDismissListener(AnReader reader) {
		this.reader = reader;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (reader.dirDialog != null) {
			reader.dirDialog.dismiss();
		}
		// Cleared even when already null so no stale dialog reference remains.
		reader.dirDialog = null;
		reader.refreshBookList();
		if (reader.appLocked) {
			reader.booksDialog.findViewById(R.id.booksBtnFilterLock)
				.setVisibility(View.GONE);
		}
		else {
			reader.booksDialog.findViewById(R.id.booksBtnFilterLock)
				.setVisibility(View.VISIBLE);
		}
		reader.booksDialog.show();
	}
	
}
