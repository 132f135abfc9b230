/*
 * Moves the reader to its next orientation on each click, with no open-book check.
 */
package tw.alriro;

import android.view.View;

class OrientationClickListener implements View.OnClickListener {
    final AnReader reader;

    OrientationClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view)
    {
    	reader.nextOrientation();
    }

}
