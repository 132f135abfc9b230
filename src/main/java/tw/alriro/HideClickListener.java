/*
 * Click handler that hides the reader's pen dialog and then calls System.gc().
 */
package tw.alriro;

import android.view.View;

class HideClickListener implements View.OnClickListener {
	
	final AnReader reader;
	
	HideClickListener(AnReader r) {
		reader = r;
	}

	@Override
	public void onClick(View v) {
		reader.penDialog.hide();
		System.gc();
	}
	
}
