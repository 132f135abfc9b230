/*
 * Empties the name field of the add-clip dialog and leaves the page field unchanged.
 */
package tw.alriro;

import android.view.View;
import android.widget.EditText;

class ClearNameClickListener implements View.OnClickListener {
    final AnReader reader;

    ClearNameClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        ((EditText)reader.addClipDialog.findViewById(R.id.addclipEditName)).setText("");
    }
}
