/*
 * When the reader dialog is cancelled, for example by the back key, this exits the reader and then
 * dismisses the dialog.
 */
package tw.alriro;

import android.content.DialogInterface;

class ReaderCancelListener implements DialogInterface.OnCancelListener {

	final AnReader reader;
	
	ReaderCancelListener(AnReader reader) {
		this.reader = reader;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		reader.exitReader();
		dialog.dismiss();
	}
	
}
