/*
 * Asks for confirmation before deleting all books, but only when the book list has at least one
 * item.
 */
package tw.alriro;

import android.app.AlertDialog;
import android.view.View;

class DeleteAllBooksClickListener implements View.OnClickListener {
    final AnReader reader;

    DeleteAllBooksClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        if(reader.bookListView.getCount() > 0) {
            // All three buttons share deleteAllBooksListener, which has to tell them apart by the
            // button id it receives; an empty list shows no dialog at all.
            new AlertDialog.Builder(reader)
                    .setTitle(reader.resources.getString(R.string.dlg_delete_all_book))
                    .setMessage(reader.resources.getString(R.string.dlg_delete_all_book_msg))
                    .setPositiveButton(reader.resources.getString(R.string.dlg_delete_all_book_yes), reader.deleteAllBooksListener)
                    .setNegativeButton(reader.resources.getString(R.string.dlg_delete_all_book_no), reader.deleteAllBooksListener)
                    .setNeutralButton(reader.resources.getString(R.string.txt_cancel), reader.deleteAllBooksListener)
                    .show();
        }
    }
}
