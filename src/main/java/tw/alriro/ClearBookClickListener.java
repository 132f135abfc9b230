package tw.alriro;

import android.app.AlertDialog;
import android.view.View;

class ClearBookClickListener implements View.OnClickListener {
    final AnReader reader;

    ClearBookClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        // Prompts only when the book list is non-empty. Both answers go to cleanUpListener,
        // which receives the pressed button as its argument.
        if(reader.bookListView.getCount() > 0) {
            new AlertDialog.Builder(reader)
                    .setTitle(reader.resources.getString(R.string.dlg_clear_book))
                    .setMessage(reader.resources.getString(R.string.dlg_clear_book_msg))
                    .setPositiveButton(reader.resources.getString(R.string.txt_yes), reader.cleanUpListener)
                    .setNegativeButton(reader.resources.getString(R.string.txt_no), reader.cleanUpListener)
                    .show();
        }
    }
}
