/*
 * Opens the reader's help dialog on each click, with no open-book check.
 */
package tw.alriro;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final AnReader reader;

    HelpClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view)
    {
    	reader.showHelpDialog();
    }

}
