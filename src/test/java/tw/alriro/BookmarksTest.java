/*
 * Drives AnReader under Robolectric through its add-bookmark dialog and its bookmark list, using
 * the Books helpers to write a three-page cbz and open it from the file list. The add helper fills
 * the dialog's name and page fields and presses OK. The refused helper checks the latest toast and
 * that the dialog is still showing, which is how these tests detect a rejected bookmark.
 */
package tw.alriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tw.alriro.Books.*;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 7: bookmarks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarksTest {

    static void add(AnReader reader, String name, String page) {
        ((EditText) reader.addClipDialog.findViewById(R.id.addclipEditName)).setText(name);
        ((EditText) reader.addClipDialog.findViewById(R.id.addclipEditPage)).setText(page);
        reader.addClipDialog.findViewById(R.id.addclipOk).performClick();
    }

    static void refused(AnReader reader, int toast) {
        assertEquals(reader.getString(toast), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.addClipDialog.isShowing());
    }

    @Test
    public void addedBookmarksAreListedAndLeadToTheirPage() throws Exception {
        cbz(new File(storage(), "comics"), "book.cbz");
        AnReader reader = start();
        openFromList(reader, "comics", "book.cbz");
        reader.findViewById(R.id.btnAddClip).performClick();
        // Right after the book opens, the page field is filled with the current page, 1.
        assertEquals("1", ((EditText) reader.addClipDialog.findViewById(R.id.addclipEditPage)).getText().toString());
        add(reader, "start", "1");
        assertFalse(reader.addClipDialog.isShowing());
        reader.findViewById(R.id.btnBookmarks).performClick();
        // The add button in the bookmark list opens the same addClipDialog that the add helper
        // fills.
        reader.dialogClip.findViewById(R.id.clipAdd).performClick();
        add(reader, "end", "3");
        ListView list = (ListView) reader.dialogClip.findViewById(R.id.clipList);
        assertEquals(2, list.getCount());
        tapItem(list, "end");
        // Tapping a bookmark requests a page load, and the label is only checked once
        // loadRequested has cleared.
        waitFor(() -> !reader.loadRequested);
        assertEquals("3/3", page(reader));
        // kept across starts
        AnReader again = start();
        // A fresh reader that reopens the same book lists both bookmarks, so bookmarks outlive the
        // activity.
        openFromList(again, "comics", "book.cbz");
        assertEquals(2, again.bookmarkAdapter.getCount());
    }

    @Test
    public void addChecksNamePageAndRange() throws Exception {
        cbz(new File(storage(), "comics"), "book.cbz");
        AnReader reader = start();
        reader.findViewById(R.id.btnAddClip).performClick();
        // With no book open, the add button only shows the open-book toast.
        assertEquals(reader.getString(R.string.toast_openbook), ShadowToast.getTextOfLatestToast());
        openFromList(reader, "comics", "book.cbz");
        reader.findViewById(R.id.btnAddClip).performClick();
        // The rejections in order are an empty name, an empty page, page 0, page 4 of a three-page
        // book, and a number too large for an int; each gets a toast and leaves the dialog open.
        add(reader, "", "1");
        refused(reader, R.string.toast_bookmark_error);
        add(reader, "a", "");
        refused(reader, R.string.toast_bookmark_page_error);
        add(reader, "a", "0");
        refused(reader, R.string.toast_page_abnormal);
        add(reader, "a", "4");
        refused(reader, R.string.toast_page_abnormal);
        add(reader, "a", "99999999999");
        refused(reader, R.string.toast_page_abnormal);
        // Page 3 is accepted and closes the dialog, so reopening it starts a second attempt.
        add(reader, "a", "3");
        reader.findViewById(R.id.btnAddClip).performClick();
        add(reader, "a", "2");
        // A second bookmark named a, even on another page, is refused with the name error.
        refused(reader, R.string.toast_bookmark_error);
        reader.addClipDialog.findViewById(R.id.addclipClear).performClick();
        assertEquals("", ((EditText) reader.addClipDialog.findViewById(R.id.addclipEditName)).getText().toString());
        // After Clear the name field is empty, while the page field still holds the 2 typed
        // before.
        assertEquals("2", ((EditText) reader.addClipDialog.findViewById(R.id.addclipEditPage)).getText().toString());
        reader.addClipDialog.findViewById(R.id.addclipCancel).performClick();
        assertFalse(reader.addClipDialog.isShowing());
        // Only the page-3 bookmark was stored, and Cancel added nothing.
        assertEquals(1, reader.bookmarkAdapter.getCount());
    }
}
