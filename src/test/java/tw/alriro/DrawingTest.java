/*
 * Robolectric tests that drive drawing mode through its buttons, dialogs and touch events, and
 * then inspect the overlay bitmap that the surface holds. Each test builds a cbz with the shared
 * Books helpers, opens it from the file list and presses btnDraw. The amount of drawing is
 * measured with ink, which compares counts of inked pixels rather than exact shapes. Saved
 * drawings are checked after a page turn and after a new activity start, and unsaved changes are
 * checked through the yes/no question asked on exit.
 */
package tw.alriro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static tw.alriro.Books.*;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 8: drawing on pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    /**
     * Counts the pixels whose alpha byte is non-zero. The unsigned shift keeps the top byte
     * positive, so 0x80000000 >>> 24 gives 128 and not a negative number. A null bitmap fails the
     * b != null test before the first row and counts 0.
     */
    static int ink(Bitmap b) {
        int n = 0;
        for (int y = 0; b != null && y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) >>> 24 != 0) n++;
        return n;
    }

    /**
     * Sends one down, ten evenly spaced moves and one up, so the surface receives a path and not a
     * single point. For (100,100) to (200,300), move i=5 lands on (150,200), and move i=10 lands
     * on the end point, the same point as the up.
     */
    static void stroke(AnReader reader, float x0, float y0, float x1, float y1) {
        touch(reader, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) touch(reader, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        touch(reader, MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Returns the reader already in drawing mode, so callers can stroke right away.
     */
    static AnReader drawing() throws Exception {
        cbz(new File(storage(), "comics"), "book.cbz");
        AnReader reader = start();
        openFromList(reader, "comics", "book.cbz");
        reader.findViewById(R.id.btnDraw).performClick();
        return reader;
    }

    /**
     * Waits for loadRequested to clear after each turn, so the second turn never starts while the
     * first page is still loading. It ends on the starting page, so the overlay reloaded for that
     * page can be compared with the one drawn before.
     */
    static void turnAndBack(AnReader reader) throws Exception {
        reader.nextPage();
        waitFor(() -> !reader.loadRequested);
        reader.prevPage();
        waitFor(() -> !reader.loadRequested);
    }

    @Test
    public void aSavedDrawingComesBackWithItsPage() throws Exception {
        AnReader reader = drawing();
        assertEquals(View.VISIBLE, reader.layoutDrawMenuTop.getVisibility());
        assertEquals(View.GONE, reader.layoutMenu.getVisibility());
        stroke(reader, 100, 100, 200, 300);
        // The reference count that the restored overlays must match exactly.
        int drawn = ink(reader.readerSurface.getDrawBitmap());
        assertTrue(drawn > 0);
        reader.findViewById(R.id.btnSaveDraw).performClick();
        // Saving clears the modified flag, which is the condition that stops the exit question
        // later.
        assertFalse(reader.readerSurface.isDrawingModified());
        turnAndBack(reader);
        assertEquals(drawn, ink(reader.readerSurface.getDrawBitmap()));
        // after a restart too
        reader.onPause();
        AnReader again = start();
        openFromList(again, "comics", "book.cbz");
        assertEquals(drawn, ink(again.readerSurface.getDrawBitmap()));
    }

    @Test
    public void undoClearEraserMergeAndShowHide() throws Exception {
        AnReader reader = drawing();
        stroke(reader, 100, 100, 200, 300);
        int one = ink(reader.readerSurface.getDrawBitmap());
        stroke(reader, 100, 400, 250, 400);
        assertTrue(ink(reader.readerSurface.getDrawBitmap()) > one);
        reader.findViewById(R.id.btnUndo).performClick();
        // Undo removes only the latest stroke, so the count returns exactly to the one-stroke
        // value.
        assertEquals(one, ink(reader.readerSurface.getDrawBitmap()));
        // eraser of radius 20 (progress 15 + 5) over the stroke's start
        reader.findViewById(R.id.btnEraser).performClick();
        reader.eraserSeekBar.setProgress(15);
        reader.eraserDialog.findViewById(R.id.eraserApply).performClick();
        assertEquals(20, reader.readerSurface.eraserRadius);
        assertTrue(reader.eraserButton.isSelected() && !reader.penButton.isSelected());
        // This short stroke runs over the start of the first stroke at (100,100), so the eraser
        // has ink to remove.
        stroke(reader, 100, 100, 120, 130);
        assertTrue(ink(reader.readerSurface.getDrawBitmap()) < one);
        // merge puts the drawing into the page image
        int before = reader.readerSurface.getImage().getPixel(46, 85);
        // Merging must change the page bitmap at the sampled point, which lies in the drawn area.
        reader.findViewById(R.id.btnMerge).performClick();
        assertNotEquals(before, reader.readerSurface.getImage().getPixel(46, 85));
        reader.findViewById(R.id.btnShowDraw).performClick();
        assertFalse(reader.readerSurface.overlayVisible);
        reader.findViewById(R.id.btnShowDraw).performClick();
        assertTrue(reader.readerSurface.overlayVisible);
        reader.findViewById(R.id.btnClear).performClick();
        assertEquals(0, ink(reader.readerSurface.getDrawBitmap()));
        // Clearing counts as a change, so unlike saving it leaves the modified flag set.
        assertTrue(reader.readerSurface.isDrawingModified());
    }

    @Test
    public void leavingAsksToSaveAChangedDrawing() throws Exception {
        AnReader reader = drawing();
        stroke(reader, 100, 100, 200, 300);
        int drawn = ink(reader.readerSurface.getDrawBitmap());
        // Leaving with a changed drawing returns to the main menu and asks a question, and YES
        // saves the first stroke.
        reader.findViewById(R.id.btnDrawExit).performClick();
        assertEquals(View.VISIBLE, reader.layoutMenu.getVisibility());
        press(YES);
        reader.findViewById(R.id.btnDraw).performClick();
        stroke(reader, 100, 400, 250, 400);
        reader.findViewById(R.id.btnDrawExit).performClick();
        // NO drops the second stroke. The overlay falls back to the saved one and is still the
        // same after reloading the page.
        press(NO);
        assertEquals(drawn, ink(reader.readerSurface.getDrawBitmap()));
        turnAndBack(reader);
        assertEquals(drawn, ink(reader.readerSurface.getDrawBitmap()));
        // unchanged: no question
        reader.findViewById(R.id.btnDraw).performClick();
        reader.findViewById(R.id.btnDrawExit).performClick();
        // The latest dialog is still the earlier, dismissed question, because an unchanged drawing
        // raises no new one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void penWidthAndColourReachTheSurface() throws Exception {
        AnReader reader = drawing();
        reader.findViewById(R.id.btnPen).performClick();
        // The default pen progress is 28. Here progress 10 gives a width of 12.
        assertEquals(28, reader.penSeekBar.getProgress());
        reader.penSeekBar.setProgress(10);
        reader.penDialog.findViewById(R.id.penApply).performClick();
        assertEquals(12f, reader.readerSurface.penWidth, 0);
        assertTrue(reader.penButton.isSelected());
        reader.findViewById(R.id.btnColor).performClick();
        ReaderSettingsDialog dialog = (ReaderSettingsDialog) ShadowDialog.getLatestDialog();
        // Picking item 1 in the colour list must set the same ARGB value on both the surface and
        // the activity.
        dialog.onItemClick(null, null, 1, 1);
        assertEquals(0x7FFF0000, reader.readerSurface.penColor);
        assertEquals(0x7FFF0000, reader.penColor);
    }

    @Test
    public void anEraserTapInTheRightHalfErasesThere() throws Exception {
        AnReader reader = drawing();
        // Half twice: the right half
        reader.findViewById(R.id.btnDisplay).performClick();
        reader.findViewById(R.id.btnDisplay).performClick();
        waitFor(() -> true);
        // A vertical stroke at x=160, and the later tap at (160,200) lands on it. The erase only
        // works if the tap position is mapped through the half-page layout onto the stroke.
        stroke(reader, 160, 100, 160, 300);
        int one = ink(reader.readerSurface.getDrawBitmap());
        // Progress 0 gives the smallest eraser size, and a single tap with no moves must still
        // erase.
        reader.eraserSeekBar.setProgress(0);
        reader.eraserDialog.findViewById(R.id.eraserApply).performClick();
        tap(reader, 160, 200);
        assertTrue(ink(reader.readerSurface.getDrawBitmap()) < one);
    }

    @Test
    public void aPageThatDidNotLoadTakesEraserMergeAndShare() throws Exception {
        File dir = new File(storage(), "bad");
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, "b.png").toPath(), "x".getBytes());
        AnReader reader = start();
        openFromList(reader, "bad", "b.png");
        reader.findViewById(R.id.btnDraw).performClick();
        reader.eraserDialog.findViewById(R.id.eraserApply).performClick();
        tap(reader, 100, 100);
        reader.findViewById(R.id.btnMerge).performClick();
        reader.findViewById(R.id.btnShare).performClick();
        assertEquals(reader.getString(R.string.toast_openbook), ShadowToast.getTextOfLatestToast());
    }
}
