/*
 * Hides dialogClip instead of dismissing it, so the same dialog instance can be shown again.
 */
package tw.alriro;

import android.view.View;

class HideBottomPanelClickListener implements View.OnClickListener {
    final AnReader reader;

    HideBottomPanelClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        reader.dialogClip.hide() ;
    }
}
