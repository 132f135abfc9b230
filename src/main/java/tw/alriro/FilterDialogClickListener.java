package tw.alriro;

import android.view.View;

class FilterDialogClickListener implements View.OnClickListener {
    final AnReader reader;

    FilterDialogClickListener(AnReader r) {
        reader = r;
    }

    @Override
    public void onClick(View view){
        // The lock button's visibility is reset before each show, hidden while appLocked is
        // set.
        if (reader.appLocked) {
        	reader.booksDialog.findViewById(R.id.booksBtnFilterLock).setVisibility(View.GONE);
        }else{
        	reader.booksDialog.findViewById(R.id.booksBtnFilterLock).setVisibility(View.VISIBLE);
        }
        reader.booksDialog.show();
    }
}
