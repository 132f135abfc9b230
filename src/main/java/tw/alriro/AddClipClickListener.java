/*
 * Checks the add-bookmark dialog's name and page fields when clicked. When both are valid, it
 * stores a bookmark at a zero-based page index, closes the dialog and reloads the bookmarks. Every
 * error is shown as a toast and the dialog stays open.
 */
package tw.alriro;

import android.view.View;
import android.widget.EditText;

class AddClipClickListener implements View.OnClickListener {
    final AnReader reader;

    AddClipClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        String name = ((EditText)reader.addClipDialog.findViewById(R.id.addclipEditName)).getText().toString() ;
        String page = ((EditText)reader.addClipDialog.findViewById(R.id.addclipEditPage)).getText().toString() ;
        // The name is checked first, so a duplicate or empty name gets only the name error, even
        // if the page is also bad.
        if(name == null || name.length() <= 0 || reader.bookmarkAdapter.containsName(name)) {
            reader.showToast(reader.resources.getString(R.string.toast_bookmark_error));
        } else if(page == null || page.length() <= 0) {
            reader.showToast(reader.resources.getString(R.string.toast_bookmark_page_error));
        } else {
            // The page field is one-based. Typing 1 stores index 0, and typing pageCount stores
            // pageCount - 1, the last valid index. A number too large for an int is out of range.
            int pageNr ;
            // Text that is not a number, such as "abc", becomes 0 here and then -1 after the
            // decrement, so it fails the range check below.
            try { pageNr = Integer.parseInt(page) ; } catch (NumberFormatException ex) { pageNr = 0 ; }
            pageNr-- ;
            if(pageNr < 0 || pageNr >= reader.pageCount) {
                reader.showToast(reader.resources.getString(R.string.toast_page_abnormal));
            } else {
                // This only runs after both checks pass: the bookmark is added, then the dialog
                // closes, then the bookmark list is reloaded.
                reader.addBookmark(name, pageNr);
                reader.addClipDialog.dismiss();
                reader.loadBookmarks();
                System.gc();
            }
        }
    }
}
