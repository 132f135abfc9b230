/*
 * Robolectric tests of the main screen and of reading: the start state, the device file list,
 * opening cbz, cbr, loose images and a zip with no pages, and turning pages by double tap, edge
 * pull and seek bar. Further tests cover showing menus, zoom, drag, alignment, half-page display,
 * orientation, keep-screen-on and reload. Most tests wait on loadRequested after an action that
 * loads a page, then read the "n/m" label through page(reader) and tell pages apart by the loaded
 * image's width.
 */
package tw.alriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tw.alriro.Books.*;

import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 1-3: the main screen, browsing the device, opening and reading a book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest {

    /**
     * With no book open, both menus show and the counter reads "0/0", yet the surface already has
     * a size and billing is bound.
     */
    @Test
    public void startShowsTheMainScreenAndBindsBilling() throws Exception {
        AnReader reader = start();
        assertNotNull(reader.readerSurface);
        assertEquals(View.VISIBLE, reader.layoutMenu.getVisibility());
        assertEquals(View.VISIBLE, reader.layoutMenuTop.getVisibility());
        assertEquals("0/0", page(reader));
        assertTrue(reader.surfaceWidth > 0 && reader.surfaceHeight > 0);
        assertNotNull(reader.billingService);
        assertFalse(reader.adsRemoved);
    }

    /**
     * The expected list is "..", then the folder, then the files. a.txt is left out while c.JPG
     * stays, so upper-case image extensions count. That gives 4 rows.
     */
    @Test
    public void fileListListsFoldersFirstGoesUpAndIntoFolders() throws Exception {
        File dir = new File(storage(), "comics");
        cbz(dir, "b.cbz");
        new File(dir, "sub").mkdirs();
        new File(dir, "a.txt").createNewFile();
        new File(dir, "c.JPG").createNewFile();
        AnReader reader = start();
        reader.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> reader.listView != null && reader.listView.getCount() > 0);
        tapItem(reader.listView, "comics");
        waitFor(() -> reader.currentPath.endsWith("comics") && reader.listView.getCount() == 4);
        assertEquals("..", reader.listView.getItemAtPosition(0).toString());
        assertEquals("sub", reader.listView.getItemAtPosition(1).toString());
        assertEquals("b.cbz", reader.listView.getItemAtPosition(2).toString());
        assertEquals("c.JPG", reader.listView.getItemAtPosition(3).toString());
        assertEquals(reader.currentPath, reader.pathLabel.getText().toString());
        tapItem(reader.listView, "..");
        // ".." from comics goes back to the storage root.
        waitFor(() -> reader.currentPath.equals(storage().getPath()));
        // device / network switch
        reader.dirDialog.findViewById(R.id.filesBtnNetwork).performClick();
        // Network mode shows the server list's label, and the device button returns to the storage
        // root.
        assertEquals("Server List", reader.pathLabel.getText().toString());
        reader.dirDialog.findViewById(R.id.filesBtnDevice).performClick();
        waitFor(() -> reader.currentPath.equals(storage().getPath()) && reader.listView.getCount() > 0);
    }

    @Test
    public void cbzOpensAtFirstPageAndTurnsByDoubleTapPullAndSeekBar() throws Exception {
        cbz(new File(storage(), "comics"), "book.cbz");
        AnReader reader = start();
        openFromList(reader, "comics", "book.cbz");
        assertEquals("1/3", page(reader));
        assertEquals("p1.png", reader.pageName);
        // The two pages differ in width (100 and 200), which is how the test tells p1 from p2.
        assertEquals(100, reader.readerSurface.getImage().getWidth());
        float w = reader.surfaceWidth, h = reader.surfaceHeight;
        // Two taps at the same point in the right quarter form a double tap that turns forward,
        // and two in the left quarter turn back.
        tap(reader, w * 3 / 4, h / 2);
        tap(reader, w * 3 / 4, h / 2);
        waitFor(() -> !reader.loadRequested);
        assertEquals("2/3", page(reader));
        assertEquals(200, reader.readerSurface.getImage().getWidth());
        // the double tap's first tap showed the menus; the page turn fades the bottom one out
        waitFor(() -> reader.layoutMenu.getVisibility() == View.GONE);
        tap(reader, w / 4, h / 2);
        tap(reader, w / 4, h / 2);
        waitFor(() -> !reader.loadRequested);
        assertEquals("1/3", page(reader));
        // a pull from the right edge shorter than pageStep stays, a longer one turns
        touch(reader, MotionEvent.ACTION_DOWN, w - 5, h / 2);
        touch(reader, MotionEvent.ACTION_MOVE, w - 5 - reader.pageStep / 2f, h / 2);
        assertTrue(reader.readerSurface.rightShade > 0);
        touch(reader, MotionEvent.ACTION_UP, w - 5 - reader.pageStep / 2f, h / 2);
        waitFor(() -> !reader.loadRequested);
        assertEquals("1/3", page(reader));
        touch(reader, MotionEvent.ACTION_DOWN, w - 5, h / 2);
        touch(reader, MotionEvent.ACTION_UP, w - 5 - reader.pageStep, h / 2);
        waitFor(() -> !reader.loadRequested);
        assertEquals("2/3", page(reader));
        touch(reader, MotionEvent.ACTION_DOWN, 5, h / 2);
        touch(reader, MotionEvent.ACTION_UP, 5 + reader.pageStep, h / 2);
        waitFor(() -> !reader.loadRequested);
        assertEquals("1/3", page(reader));
        // seek bar: the label follows the drag, the page loads on release
        new PageSeekBarListener(reader).onProgressChanged(reader.seekBar, 2, true);
        assertEquals("3/3", page(reader));
        new PageSeekBarListener(reader).onStopTrackingTouch(reader.seekBar);
        waitFor(() -> !reader.loadRequested);
        assertEquals("p3.png", reader.pageName);
        // no page past the last
        reader.nextPage();
        assertEquals(2, reader.pageIndex);
    }

    @Test
    public void cbrOpensInNameOrder() throws Exception {
        cbr(new File(storage(), "rar"), "book.cbr");
        AnReader reader = start();
        openFromList(reader, "rar", "book.cbr");
        assertEquals("1/3", page(reader));
        assertEquals("p1.png", reader.pageName);
        // Double taps near the right edge and near the left edge, in the upper part of the
        // surface, turn pages in a cbr as they do in a cbz.
        tap(reader, reader.surfaceWidth - 60, 100);
        tap(reader, reader.surfaceWidth - 60, 100);
        waitFor(() -> !reader.loadRequested);
        assertEquals("2/3", page(reader));
        assertEquals(200, reader.readerSurface.getImage().getWidth());
        tap(reader, 60, 100);
        tap(reader, 60, 100);
        waitFor(() -> !reader.loadRequested);
        assertEquals("1/3", page(reader));
    }

    @Test
    public void pickedImageOpensItsFolderAtThatImage() throws Exception {
        images(new File(storage(), "pics"), "a.png", "b.png", "c.png");
        AnReader reader = start();
        // Picking b.png opens the folder as a three-image book at its second image, and the book
        // is named after the folder.
        openFromList(reader, "pics", "b.png");
        assertEquals("2/3", page(reader));
        assertEquals("pics", reader.bookName);
    }

    @Test
    public void bookWithoutPagesCloses() throws Exception {
        File dir = new File(storage(), "empty");
        dir.mkdirs();
        // A zip with only a text entry has no pages. After the load finishes no book is open, the
        // counter stays "0/0" and the activity keeps running.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new File(dir, "none.zip")))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("readme.txt"));
            zip.write(1);
        }
        AnReader reader = start();
        reader.findViewById(R.id.btnOpen).performClick();
        waitFor(() -> reader.listView != null && reader.listView.getCount() > 0);
        tapItem(reader.listView, "empty");
        waitFor(() -> reader.listView.getCount() == 2);
        tapItem(reader.listView, "none.zip");
        waitFor(() -> !reader.loadRequested);
        assertFalse(reader.isBookOpen());
        assertEquals("0/0", page(reader));
        assertFalse(reader.isFinishing());
    }

    @Test
    public void tapsAndBottomPullShowAndHideMenus() throws Exception {
        AnReader reader = start();
        float w = reader.surfaceWidth, h = reader.surfaceHeight;
        // The menus start visible, so the first centre tap hides both and the second shows the
        // bottom one again. The pauses keep the taps separate, so each is handled as a single tap.
        tap(reader, w / 2, h / 2);
        assertEquals(View.GONE, reader.layoutMenu.getVisibility());
        assertEquals(View.GONE, reader.layoutMenuTop.getVisibility());
        Thread.sleep(350);
        tap(reader, w / 2, h / 2);
        assertEquals(View.VISIBLE, reader.layoutMenu.getVisibility());
        Thread.sleep(350);
        tap(reader, w / 2, h / 2);
        // A short upward pull from near the bottom edge brings the bottom menu back after the
        // third tap hid it.
        touch(reader, MotionEvent.ACTION_DOWN, w / 2, h - 5);
        touch(reader, MotionEvent.ACTION_MOVE, w / 2, h - 20);
        assertEquals(View.VISIBLE, reader.layoutMenu.getVisibility());
    }

    @Test
    public void dragPinchFitAlignAndDisplayModes() throws Exception {
        cbz(new File(storage(), "comics"), "book.cbz");
        AnReader reader = start();
        openFromList(reader, "comics", "book.cbz");
        float fit = reader.readerSurface.zoom;
        // whole page: 100x200 into the surface
        assertEquals(Math.min(reader.surfaceWidth / 100f, reader.surfaceHeight / 200f), fit, 0.001);
        pinch(reader, 100, 1000);
        assertEquals(4.0f, reader.readerSurface.zoom, 0.001);
        pinch(reader, 200, 10 + 1);
        assertEquals(0.25f, reader.readerSurface.zoom, 0.001);
        // after a pinch, fit mode goes back to the fit instead of the next mode
        reader.findViewById(R.id.btnFit).performClick();
        assertEquals(fit, reader.readerSurface.zoom, 0.001);
        // A second fit click fits the width: surfaceWidth / 100.
        reader.findViewById(R.id.btnFit).performClick();
        assertEquals(reader.surfaceWidth / 100f, reader.readerSurface.zoom, 0.001);
        // drag moves the page
        float x0 = reader.readerSurface.offsetX, y0 = reader.readerSurface.offsetY;
        // A drag of (-20,-30) moves the offset by exactly that amount.
        touch(reader, MotionEvent.ACTION_DOWN, 100, 150);
        touch(reader, MotionEvent.ACTION_MOVE, 80, 120);
        touch(reader, MotionEvent.ACTION_UP, 80, 120);
        assertEquals(x0 - 20, reader.readerSurface.offsetX, 0.001);
        assertEquals(y0 - 30, reader.readerSurface.offsetY, 0.001);
        // alignment: after the drag it realigns, then the next click aligns left
        reader.findViewById(R.id.btnAlign).performClick();
        assertEquals(x0, reader.readerSurface.offsetX, 0.001);
        reader.findViewById(R.id.btnFit).performClick();
        reader.findViewById(R.id.btnAlign).performClick();
        assertEquals(1, reader.alignMode);
        assertEquals(0f, reader.readerSurface.offsetX, 0.001);
        // display modes: single, left half, right half
        reader.findViewById(R.id.btnDisplay).performClick();
        waitFor(() -> true);
        // Layout mode 1 shows the left half, so the source rectangle is 50 of the page's 100
        // pixels wide. Mode 2 starts the source at x=50, and a third click returns to mode 0.
        assertEquals(1, reader.readerSurface.layoutMode);
        assertEquals(50, reader.readerSurface.imageSrcRect.width(), 1);
        reader.findViewById(R.id.btnDisplay).performClick();
        waitFor(() -> true);
        assertEquals(2, reader.readerSurface.layoutMode);
        assertEquals(50, reader.readerSurface.imageSrcRect.left, 1);
        reader.findViewById(R.id.btnDisplay).performClick();
        assertEquals(0, reader.readerSurface.layoutMode);
    }

    @Test
    public void orientationKeepScreenOnAndReload() throws Exception {
        AnReader reader = start();
        // Successive clicks set portrait, then landscape.
        reader.findViewById(R.id.btnOrientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, reader.getRequestedOrientation());
        reader.findViewById(R.id.btnOrientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        // btnScreen toggles FLAG_KEEP_SCREEN_ON on the window, and fit with no book only shows
        // toast_openbook.
        reader.findViewById(R.id.btnScreen).performClick();
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        reader.findViewById(R.id.btnScreen).performClick();
        assertEquals(0, reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        reader.findViewById(R.id.btnFit).performClick();
        assertEquals(reader.getString(R.string.toast_openbook), ShadowToast.getTextOfLatestToast());
        cbz(new File(storage(), "comics"), "book.cbz");
        openFromList(reader, "comics", "book.cbz");
        // Drops the current image so that only btnReload can bring one back.
        reader.readerSurface.setImage(null, true, true);
        reader.findViewById(R.id.btnReload).performClick();
        waitFor(() -> !reader.loadRequested);
        assertNotNull(reader.readerSurface.getImage());
    }
}
