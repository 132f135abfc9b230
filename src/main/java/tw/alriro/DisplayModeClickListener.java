/*
 * Switches the reader's display mode on each click, with no open-book check.
 */
package tw.alriro;

import android.view.View;

class DisplayModeClickListener implements View.OnClickListener {
    final AnReader reader;

    DisplayModeClickListener(AnReader r) {
        this.reader = r;
      }

    @Override
    public void onClick(View view) {
    	reader.switchDisplayMode();
        }

}
