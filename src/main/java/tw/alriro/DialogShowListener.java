package tw.alriro;

import android.content.DialogInterface;
import android.view.View;

class DialogShowListener implements DialogInterface.OnShowListener {
    final AnReader reader;

    DialogShowListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Runs every time the books dialog shows. The search text is cleared, and the lock filter
        // button is visible only while appLocked is false.
        reader.nameEdit.setText("") ;
        if(reader.appLocked) {
            reader.booksDialog.findViewById(R.id.booksBtnFilterLock).setVisibility(View.GONE) ;
        } else {
            reader.booksDialog.findViewById(R.id.booksBtnFilterLock).setVisibility(View.VISIBLE) ;
        }
        // The list is rebuilt after the reset so that it reflects the cleared search.
        reader.refreshBookList();
    }
}
