/*
 * Robolectric tests of the reader's book list dialog and its app lock. twoBooksRead writes two cbz
 * books into one folder, opens the first and moves it to its last page, then opens the second and
 * shows the book list. The password helper types into the reader's password field and presses the
 * positive button of the latest alert. The tests cover resuming a book, search, the filters,
 * deleting and cleaning the list, locking and unlocking, locked folders, and changing the
 * password, which needs the paid version.
 */
package tw.alriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tw.alriro.Books.*;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 5 and 6: the book list with the resume dialog, and the lock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BooksLockTest {

    @After
    public void unpaid() {
        // Runs after every test and calls setPaid(false), undoing the setPaid(true) made in
        // changingThePasswordNeedsThePaidVersion.
        a.a.a.a.b_2.setPaid(false);
    }

    static AnReader twoBooksRead() throws Exception {
        File dir = new File(storage(), "comics");
        cbz(dir, "one.cbz");
        cbz(dir, "two.cbz");
        AnReader reader = start();
        openFromList(reader, "comics", "one.cbz");
        // Page index 2 is the last of three pages, and the load is awaited so that this page is
        // the one kept for the first book.
        reader.pageIndex = 2;
        reader.requestLoad();
        waitFor(() -> !reader.loadRequested);
        openFromList(reader, "comics", "two.cbz");
        reader.findViewById(R.id.btnBooks).performClick();
        // The list dialog is awaited because it only shows after the click has been handled.
        waitFor(() -> reader.booksDialog.isShowing());
        return reader;
    }

    static void password(String text) {
        // Uses AnReader.instance rather than a reader passed in, so it types into the reader held
        // there.
        AnReader.instance.passwordEditText.setText(text);
        press(YES);
    }

    @Test
    public void aBookFromTheListResumesAtItsPageOrFromTheStart() throws Exception {
        AnReader reader = twoBooksRead();
        assertEquals(2, reader.bookListView.getCount());
        // one is listed first even though two was opened last.
        assertEquals("one", reader.bookListView.getItemAtPosition(0).toString());
        tapItem(reader.bookListView, "one");
        // Tapping a book sets bookCover and shows an alert. Pressing YES twice resumes at the kept
        // page, while YES then NO starts from page 1.
        assertNotNull(reader.bookCover);
        press(YES);
        press(YES);
        waitFor(() -> reader.isBookOpen() && !reader.loadRequested);
        // The kept page index 2 is shown as 3/3.
        assertEquals("3/3", page(reader));
        tapItem(reader.bookListView, "one");
        press(YES);
        press(NO);
        waitFor(() -> reader.isBookOpen() && !reader.loadRequested);
        assertEquals("1/3", page(reader));
        // kept across starts, with the page
        AnReader again = start();
        again.findViewById(R.id.btnBooks).performClick();
        waitFor(() -> again.bookListView.getCount() == 2);
        // The first listed book still has page 2 in a new reader, so the kept page outlives the
        // activity.
        assertEquals(2, ((BookEntry) again.bookListView.getItemAtPosition(0)).page);
    }

    @Test
    public void searchFiltersAndDeletes() throws Exception {
        AnReader reader = twoBooksRead();
        // The search text TW leaves only two, so the match ignores case.
        reader.nameEdit.setText("TW");
        assertEquals(1, reader.bookListView.getCount());
        reader.booksDialog.findViewById(R.id.booksBtnClearSearch).performClick();
        // The bookmark goes to the open book, two, so the favourite filter then lists only two.
        reader.addBookmark("mark", 1);
        reader.booksDialog.findViewById(R.id.booksBtnFilterFav).performClick();
        assertEquals("two", reader.bookListView.getItemAtPosition(0).toString());
        assertEquals(1, reader.bookListView.getCount());
        reader.booksDialog.findViewById(R.id.booksBtnFilterFav).performClick();
        // Neither book is on a network, so the net filter empties the list; each filter button is
        // pressed a second time to turn it off.
        reader.booksDialog.findViewById(R.id.booksBtnFilterNet).performClick();
        assertEquals(0, reader.bookListView.getCount());
        reader.booksDialog.findViewById(R.id.booksBtnFilterNet).performClick();
        // delete one: record only, then another with its file
        tapItem(reader.bookListView, "one");
        // OTHER on a book asks about deleting it. NO removes only the record and keeps both the
        // file and the dialog, while YES also deletes the file.
        press(OTHER);
        press(NO);
        assertEquals(1, reader.bookListView.getCount());
        assertTrue(reader.booksDialog.isShowing());
        assertTrue(new File(storage(), "comics/one.cbz").exists());
        tapItem(reader.bookListView, "two");
        press(OTHER);
        press(YES);
        assertEquals(0, reader.bookListView.getCount());
        assertFalse(new File(storage(), "comics/two.cbz").exists());
        // clean up removes the books whose files are gone; delete all empties the shown list
        openFromList(reader, "comics", "one.cbz");
        cbz(new File(storage(), "comics"), "two.cbz");
        openFromList(reader, "comics", "two.cbz");
        // Both books are opened again so both are listed, and then one's file is removed while its
        // record remains.
        new File(storage(), "comics/one.cbz").delete();
        reader.findViewById(R.id.btnBooks).performClick();
        waitFor(() -> reader.bookListView.getCount() == 2);
        reader.booksDialog.findViewById(R.id.booksBtnClean).performClick();
        // Clean, once confirmed, drops the entry whose file no longer exists.
        press(YES);
        assertEquals(1, reader.bookListView.getCount());
        reader.booksDialog.findViewById(R.id.booksBtnDeleteAll).performClick();
        // Delete all answered with NO empties the list but keeps the file.
        press(NO);
        assertEquals(0, reader.bookListView.getCount());
        assertTrue(new File(storage(), "comics/two.cbz").exists());
    }

    @Test
    public void passwordUnlocksAndLockedFoldersAskForIt() throws Exception {
        images(new File(storage(), "gamma"), "g1.png");
        AnReader reader = start();
        // The button is labelled with the action it offers, so it reads Unlock while the app is
        // locked.
        assertEquals("Unlock", reader.lockButton.getText().toString());
        reader.lockButton.performClick();
        // An empty password is refused with the error toast.
        password("");
        assertEquals(reader.getString(R.string.toast_password_error), ShadowToast.getTextOfLatestToast());
        reader.lockButton.performClick();
        // A wrong password leaves the app locked; the accepted one unlocks it and switches the
        // label to Lock.
        password("4321");
        assertTrue(reader.appLocked);
        reader.lockButton.performClick();
        password("1234");
        assertFalse(reader.appLocked);
        assertEquals("Lock", reader.lockButton.getText().toString());
        // lock the folder shown, read it as a book of images, lock the app
        openFromList(reader, "gamma", "g1.png");
        reader.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> reader.listView.getCount() > 0);
        reader.dirDialog.findViewById(R.id.filesBtnServer).performClick();
        // With gamma shown in the file list, confirming the server button's alert locks that
        // folder.
        press(YES);
        reader.findViewById(R.id.btnBooks).performClick();
        // Opening g1.png read the whole folder as a single book, so the list has one entry.
        waitFor(() -> reader.bookListView.getCount() == 1);
        reader.booksDialog.findViewById(R.id.booksBtnClose).performClick();
        reader.lockButton.performClick();
        assertTrue(reader.appLocked);
        reader.findViewById(R.id.btnBooks).performClick();
        // While the app is locked, books in locked folders are left out of the list, which leaves
        // it empty.
        waitFor(() -> reader.bookListView.getCount() == 0);
        // while locked the book asks the password: a wrong one is refused, 1234 opens it
        reader.exitReader();
        tapItem(reader.listView, "g1.png");
        // A wrong password keeps the book closed; waitFor(() -> true) only idles the looper once
        // before the check.
        password("0000");
        waitFor(() -> true);
        assertFalse(reader.isBookOpen());
        reader.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> reader.listView.getCount() > 0);
        tapItem(reader.listView, "g1.png");
        password("1234");
        waitFor(() -> reader.isBookOpen() && !reader.loadRequested);
        // A book made from a folder of images takes the folder's name.
        assertEquals("gamma", reader.bookName);
        // unlocked, the lock filter shows only books in locked folders
        reader.findViewById(R.id.btnBooks).performClick();
        reader.booksDialog.findViewById(R.id.booksBtnFilterLock).performClick();
        // With the lock filter on, only the book in the locked folder is listed.
        assertEquals(1, reader.bookListView.getCount());
        // unlocked, continue opens it with no password asked
        tapItem(reader.bookListView, "gamma");
        press(YES);
        press(YES);
        // After both questions are answered YES, no password alert is left showing.
        assertFalse(alert().isShowing());
    }

    @Test
    public void changingThePasswordNeedsThePaidVersion() throws Exception {
        AnReader reader = start();
        reader.lockButton.performClick();
        // OTHER on the lock alert asks to change the password, and while unpaid it shows an alert
        // with the paid-version message.
        press(OTHER);
        assertEquals(reader.getString(R.string.toast_request_paid_changepassword),
                ((android.widget.TextView) alert().findViewById(android.R.id.message)).getText().toString());
        a.a.a.a.b_2.setPaid(true);
        AnReader paid = start();
        // After setPaid(true), a newly started reader has adsRemoved set.
        assertTrue(paid.adsRemoved);
        paid.lockButton.performClick();
        press(OTHER);
        // edit() finds the new-password field inside the alert's view tree.
        edit(alert().getWindow().getDecorView()).setText("777");
        press(YES);
        paid.lockButton.performClick();
        // The old password no longer unlocks the app, but the new one does.
        password("1234");
        assertTrue(paid.appLocked);
        paid.lockButton.performClick();
        password("777");
        assertFalse(paid.appLocked);
    }
}
