/*
 * When clicked, shows the add-clip dialog; showAddClipDialog does all the work.
 */
package tw.alriro;

import android.view.View;

class NavigateClickListener implements View.OnClickListener {
    final AnReader reader;

    NavigateClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        reader.showAddClipDialog();
    }
}
