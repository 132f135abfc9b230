/*
 * Robolectric tests for exporting the current page through the share dialog and for the help
 * dialog with its buy button. export presses btnShare, picks a row by index and returns the file
 * the reader recorded; size reads that file back with the JVM's ImageIO. Choice 0 writes the page,
 * choice 1 the part visible on screen, and choice 2 also sends the file through a chooser. Help
 * and buy are tested first with an unpaid state, then after a.a.a.a.b_2.setPaid(true) with a fresh
 * activity.
 */
package tw.alriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.alriro.Books.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 9 and 10: share/export, help and purchase. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelpTest {

    /**
     * Runs after each test, so a paid state set by one test does not carry into the next.
     */
    @After
    public void unpaid() {
        a.a.a.a.b_2.setPaid(false);
    }

    /**
     * Returns reader.exportFile even when nothing was written, so callers check exists()
     * themselves.
     */
    static File export(AnReader reader, int choice) {
        reader.findViewById(R.id.btnShare).performClick();
        reader.shareDialog.getListView().performItemClick(null, choice, choice);
        return reader.exportFile;
    }

    static int[] size(File file) throws Exception {
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(file);
        return new int[] {image.getWidth(), image.getHeight()};
    }

    @Test
    public void exportTakesTheFirstFreeNameAndSharesThroughAChooser() throws Exception {
        cbz(new File(storage(), "comics"), "book.cbz");
        AnReader reader = start();
        reader.findViewById(R.id.btnShare).performClick();
        assertEquals(reader.getString(R.string.toast_openbook), ShadowToast.getTextOfLatestToast());
        openFromList(reader, "comics", "book.cbz");
        File first = export(reader, 0);
        // The name is the book name without its extension plus "_p1.jpg". A second export of the
        // same page gets "_001" because the first name is taken.
        assertEquals(new File(AnReader.exportDir, "book_p1.jpg"), first);
        assertTrue(first.exists());
        assertEquals(100, size(first)[0]);
        assertEquals(200, size(first)[1]);
        File second = export(reader, 2);
        assertEquals(new File(AnReader.exportDir, "book_p1_001.jpg"), second);
        assertTrue(second.exists());
        // The chooser wraps an ACTION_SEND intent whose stream is the file URI of the latest
        // export.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(second), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // the visible part is the part on screen, at its size there: at the fit the whole page
        File part = export(reader, 1);
        // At the fit the whole page is on screen, so the part is the page size times the zoom,
        // within 1 pixel for rounding.
        assertEquals(100 * reader.readerSurface.zoom, size(part)[0], 1);
        assertEquals(200 * reader.readerSurface.zoom, size(part)[1], 1);
        pinch(reader, 100, 400);
        part = export(reader, 1);
        // After zooming in, the part matches the on-screen destination rectangle and never exceeds
        // the surface.
        assertEquals(reader.readerSurface.viewDstRect.width(), size(part)[0], 1);
        assertEquals(reader.readerSurface.viewDstRect.height(), size(part)[1], 1);
        assertTrue(size(part)[0] <= reader.surfaceWidth && size(part)[1] <= reader.surfaceHeight);
        // dragged off the screen, no part is visible and none is exported
        for (int i = 0; i < 3; i++) DrawingTest.stroke(reader, 40, 200, 300, 200);
        assertFalse(export(reader, 1).exists());
    }

    @Test
    public void helpTogglesItsTextAndBuyingUnpaidUnlocksNothing() throws Exception {
        AnReader reader = start();
        reader.findViewById(R.id.btnHelp).performClick();
        assertEquals(View.VISIBLE, reader.helpView.getVisibility());
        reader.helpDialog.findViewById(R.id.helpBtnToggle).performClick();
        assertEquals(View.GONE, reader.helpView.getVisibility());
        reader.helpDialog.findViewById(R.id.helpBtnToggle).performClick();
        assertEquals(View.VISIBLE, reader.helpView.getVisibility());
        // With an unpaid state, buying closes the dialog, shows toast_purchase_failed, leaves ads
        // on and keeps the buy button for next time.
        reader.helpDialog.findViewById(R.id.helpBtnBuy).performClick();
        assertNull(reader.helpDialog);
        assertFalse(reader.adsRemoved);
        assertEquals(reader.getString(R.string.toast_purchase_failed), ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.btnHelp).performClick();
        assertEquals(View.VISIBLE, reader.helpDialog.findViewById(R.id.helpBtnBuy).getVisibility());
        reader.helpDialog.findViewById(R.id.helpBtnClose).performClick();
        assertNull(reader.helpDialog);
        // paid: read when billing connects, the buy button hides
        a.a.a.a.b_2.setPaid(true);
        AnReader paid = start();
        assertTrue(paid.adsRemoved);
        paid.findViewById(R.id.btnHelp).performClick();
        assertEquals(View.GONE, paid.helpDialog.findViewById(R.id.helpBtnBuy).getVisibility());
    }
}
