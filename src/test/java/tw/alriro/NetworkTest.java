/*
 * Robolectric tests for the network side of the file dialog against a live Samba server: adding,
 * checking, editing and deleting server entries, browsing shares, opening a book over SMB, and
 * logging on with a user and password. serverList starts the activity, waits for the device list
 * and switches the dialog to the server list. addServer fills the four fields of the server dialog
 * and saves. Server entries are kept across activity starts, and a failed logon is reported
 * through a toast whose text the last test checks.
 */
package tw.alriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tw.alriro.Books.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Job 4 against the Samba server that .ci/run starts: its address and share folders come as
 * -Dsmb.host, -Dsmb.share and -Dsmb.private.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkTest {
    static final String HOST = System.getProperty("smb.host");

    /**
     * Opens the server dialog afresh on each call, types name, server, user and password, then
     * saves. A rejected entry leaves the dialog open with a toast.
     */
    static void addServer(AnReader reader, String name, String host, String user, String pass) {
        reader.dirDialog.findViewById(R.id.filesBtnServer).performClick();
        type(reader, R.id.netEditName, name);
        type(reader, R.id.netEditServer, host);
        type(reader, R.id.netEditUser, user);
        type(reader, R.id.netEditPass, pass);
        reader.serverDialog.findViewById(R.id.netBtnSave).performClick();
    }

    static void type(AnReader reader, int id, String text) {
        ((EditText) reader.serverDialog.findViewById(id)).setText(text);
    }

    /**
     * Waits until the device list has entries before switching to the network list, so the network
     * button is not pressed on an empty dialog.
     */
    static AnReader serverList() throws Exception {
        AnReader reader = start();
        reader.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> reader.listView != null && reader.listView.getCount() > 0);
        reader.dirDialog.findViewById(R.id.filesBtnNetwork).performClick();
        return reader;
    }

    @Test
    public void addServerConnectBrowseAndOpenABookOnTheShare() throws Exception {
        // The book sits in the share folder under series, and the browse below reaches it as
        // comics/series/net.cbz.
        cbz(new File(System.getProperty("smb.share"), "series"), "net.cbz");
        AnReader reader = serverList();
        addServer(reader, "home", HOST, "", "");
        assertFalse(reader.serverDialog.isShowing());
        tapItem(reader.listView, "home");
        waitFor(() -> reader.fileAdapter.containsName("comics/"));
        // Inside a server the list starts with "..", and folder names end with "/".
        assertEquals("..", reader.listView.getItemAtPosition(0).toString());
        tapItem(reader.listView, "comics/");
        waitFor(() -> reader.fileAdapter.containsName("series/"));
        tapItem(reader.listView, "series/");
        waitFor(() -> reader.fileAdapter.containsName("net.cbz"));
        tapItem(reader.listView, "net.cbz");
        waitFor(() -> reader.isBookOpen() && !reader.loadRequested);
        assertEquals("1/3", page(reader));
        assertTrue(reader.networkBook);
        assertEquals("smb://" + HOST + "/comics/series/net.cbz", reader.bookPath);
        assertEquals(100, reader.readerSurface.getImage().getWidth());
        // ".." goes up, and from the server's top back to the server list
        reader.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> reader.fileAdapter.containsName("net.cbz"));
        tapItem(reader.listView, "..");
        waitFor(() -> reader.fileAdapter.containsName("series/"));
        tapItem(reader.listView, "..");
        waitFor(() -> reader.fileAdapter.containsName("comics/"));
        // The third ".." from the share's top leaves the server, and the list is labelled "Server
        // List" again.
        tapItem(reader.listView, "..");
        assertEquals("Server List", reader.currentPath);
        assertTrue(reader.fileAdapter.containsName("home"));
        // kept across starts
        AnReader again = serverList();
        assertTrue(again.fileAdapter.containsName("home"));
    }

    @Test
    public void serverDialogChecksEditAndDelete() throws Exception {
        AnReader reader = serverList();
        // An empty name gives toast_dname_error, and an empty host gives toast_sname_error. Only
        // the third call is saved, and the fourth repeats its name, so it gets toast_dname_error2
        // and the dialog stays open.
        addServer(reader, "", HOST, "", "");
        assertEquals(reader.getString(R.string.toast_dname_error), ShadowToast.getTextOfLatestToast());
        addServer(reader, "home", "", "", "");
        assertEquals(reader.getString(R.string.toast_sname_error), ShadowToast.getTextOfLatestToast());
        addServer(reader, "home", HOST, "", "");
        addServer(reader, "home", "other", "", "");
        assertEquals(reader.getString(R.string.toast_dname_error2), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.serverDialog.isShowing());
        reader.serverDialog.findViewById(R.id.netBtnClose).performClick();
        // long press edits: the name stays, the other fields change
        reader.listView.getOnItemLongClickListener().onItemLongClick(reader.listView, null, 0, 0);
        assertFalse(reader.serverDialog.findViewById(R.id.netEditName).isEnabled());
        assertEquals(HOST, ((EditText) reader.serverDialog.findViewById(R.id.netEditServer)).getText().toString());
        type(reader, R.id.netEditUser, "reader");
        reader.serverDialog.findViewById(R.id.netBtnSave).performClick();
        assertEquals("reader", ((BrowserEntry) reader.listView.getItemAtPosition(0)).user);
        assertEquals(1, reader.listView.getCount());
        // delete asks first; no keeps the server
        reader.listView.getOnItemLongClickListener().onItemLongClick(reader.listView, null, 0, 0);
        // Delete asks first. NO keeps the entry, and YES removes it and closes the dialog.
        reader.serverDialog.findViewById(R.id.netBtnDelete).performClick();
        press(NO);
        assertEquals(1, reader.listView.getCount());
        reader.serverDialog.findViewById(R.id.netBtnDelete).performClick();
        press(YES);
        assertEquals(0, reader.listView.getCount());
        assertFalse(reader.serverDialog.isShowing());
    }

    @Test
    public void userAndPasswordReachThePrivateShareAndAWrongOneIsReported() throws Exception {
        // Books written into the private folder are reached through the share listed as private/
        // and need the user and password.
        cbz(new File(System.getProperty("smb.private")), "secret.cbz");
        AnReader reader = serverList();
        addServer(reader, "mine", HOST, "reader", "secret");
        addServer(reader, "wrong", HOST, "reader", "nope");
        tapItem(reader.listView, "mine");
        waitFor(() -> reader.fileAdapter.containsName("private/"));
        tapItem(reader.listView, "private/");
        waitFor(() -> reader.fileAdapter.containsName("secret.cbz"));
        // Returns to the server list from inside the share, then tries the entry whose password
        // differs.
        reader.dirDialog.findViewById(R.id.filesBtnNetwork).performClick();
        tapItem(reader.listView, "wrong");
        // The failure arrives later as a toast, so the test waits for one before reading it.
        // 0xC000006D is a negative int in Java, so the expected suffix is the signed decimal
        // ",-1073741715".
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("SmbException : Logon failure"));
        assertTrue(toast, toast.endsWith("," + 0xC000006D));
    }
}
