/*
 * Shows the prebuilt dialogClip when a book is open. Otherwise it shows only the open-book toast.
 */
package tw.alriro;

import android.view.View;

class BookmarkDialogClickListener implements View.OnClickListener {
    final AnReader reader;

    BookmarkDialogClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view) {
        if (!reader.isBookOpen()) {
            reader.showToast(reader.resources.getString(R.string.toast_openbook));
        }else{
        	reader.dialogClip.show();
        }
    }

}
