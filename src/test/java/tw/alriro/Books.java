/*
 * Test helpers shared by the reader tests. They write sample books into Robolectric's external
 * storage, start AnReader, and pump the main looper while the reader's background work finishes.
 * They also drive the reader's lists, alert dialogs and drawing surface with taps and synthetic
 * multi-touch. All the book helpers build their pages with page(), so the cbz, the cbr and the
 * image folders hold real PNGs of known sizes and colours. tapItem and press idle the main looper
 * after their click, so work posted by the click has run before the test checks state.
 */
package tw.alriro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Test helpers: books made on the spot, waiting for the reader's threads, dialogs and touches. */
class Books {
    static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /** A PNG page of the given size, filled with one colour. */
    static byte[] page(int width, int height, int rgb) throws Exception {
        // The pixels are filled one by one and then encoded by ImageIO, so the returned bytes are
        // a complete PNG file.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A .cbz whose pages, given out of order, are p1 (100x200), p2 (200x100) and p3 (100x100). */
    static File cbz(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The names are out of order and one entry is not an image; the tests expect the
            // reader to show three pages, 3/3.
            String[] names = {"p3.png", "notes.txt", "p1.png", "p2.png"};
            // data[i] belongs to names[i]: p3 is 100x100 blue, p1 is 100x200 red, and p2 is
            // 200x100 green.
            byte[][] data = {page(100, 100, 0x0000FF), "x".getBytes(), page(100, 200, 0xFF0000), page(200, 100, 0x00FF00)};
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(data[i]);
            }
        }
        return file;
    }

    /** A folder of 50x60 grey PNG pages with the given names. */
    static void images(File dir, String... names) throws Exception {
        dir.mkdirs();
        // Files.write truncates an existing file of the same name, so calling this again rewrites
        // the pages.
        for (String n : names) java.nio.file.Files.write(new File(dir, n).toPath(), page(50, 60, 0x808080));
    }

    /** A stored (uncompressed) RAR 4 archive with the same three pages as cbz. */
    static File cbr(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00});
            // Each header is built little-endian with its first two bytes left at zero, and
            // rarBlock then writes the header CRC into those bytes.
            out.write(rarBlock(ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN)
                    .putShort((short) 0).put((byte) 0x73).putShort((short) 0).putShort((short) 13).putShort((short) 0).putInt(0)));
            // The pages are again written out of order, here p2, p1, p3, with the same sizes and
            // colours as in the cbz but with no text entry.
            String[] names = {"p2.png", "p1.png", "p3.png"};
            byte[][] data = {page(200, 100, 0x00FF00), page(100, 200, 0xFF0000), page(100, 100, 0x0000FF)};
            for (int i = 0; i < names.length; i++) {
                // The CRC32 of each page's bytes is written into that page's header.
                CRC32 crc = new CRC32();
                crc.update(data[i]);
                byte[] n = names[i].getBytes();
                // The header length is 32 bytes plus the name, so p2.png, with 6 name bytes, gets
                // a 38-byte header. The data length is written twice, and the page bytes follow
                // the header unchanged.
                out.write(rarBlock(ByteBuffer.allocate(32 + n.length).order(ByteOrder.LITTLE_ENDIAN)
                        .putShort((short) 0).put((byte) 0x74).putShort((short) 0x8000).putShort((short) (32 + n.length))
                        .putInt(data[i].length).putInt(data[i].length).put((byte) 2).putInt((int) crc.getValue())
                        .putInt(0x5A210000).put((byte) 20).put((byte) 0x30).putShort((short) n.length).putInt(0x20).put(n)));
                out.write(data[i]);
            }
            out.write(new byte[] {(byte) 0xC4, 0x3D, 0x7B, 0x00, 0x40, 0x07, 0x00});
        }
        return file;
    }

    /**
     * Takes the whole backing array, so the allocate size must match exactly what was put. The
     * CRC32 covers byte 2 through the end, and its low 16 bits go into bytes 0 and 1, low byte
     * first.
     */
    private static byte[] rarBlock(ByteBuffer header) {
        byte[] b = header.array();
        CRC32 crc = new CRC32();
        crc.update(b, 2, b.length - 2);
        b[0] = (byte) crc.getValue();
        b[1] = (byte) (crc.getValue() >> 8);
        return b;
    }

    /** Starts AnReader and plays the host's part that Robolectric's fake surface holder skips. */
    static AnReader start() {
        // setup() takes the activity through its start-up lifecycle before the reader is returned.
        AnReader reader = Robolectric.buildActivity(AnReader.class).setup().get();
        // Format 0 is passed, and the width and height are the values the reader already holds in
        // surfaceWidth and surfaceHeight.
        reader.readerSurface.surfaceChanged(reader.readerSurface.getHolder(), 0, reader.surfaceWidth, reader.surfaceHeight);
        return reader;
    }

    /** Runs the main looper until the condition holds, while the reader's threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, which is about ten seconds of sleeping
        // before the final assert.
        for (int i = 0; i < 1000; i++) {
            // The looper is idled before each check, so a condition set by a callback posted to
            // the main thread can come true in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        // The loop ends with one last check, which also passes if the condition came true during
        // the final sleep.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps the entry of that name in a list. */
    static void tapItem(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(name)) {
                // Passing a null view and the position as the id fires the list's item-click
                // listener, and idling then runs whatever that listener posted.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure message names the entry that was not found.
        throw new AssertionError(name + " is not listed");
    }

    /** Opens a book through the file list: Open, its folder below the storage if shown, the book. */
    static void openFromList(AnReader reader, String folder, String book) throws Exception {
        reader.findViewById(R.id.btnOpen).performClick();
        // Either name can appear: the book when the list already shows its folder, the folder
        // otherwise.
        waitFor(() -> reader.fileAdapter.containsName(book) || reader.fileAdapter.containsName(folder));
        if (!reader.fileAdapter.containsName(book)) {
            tapItem(reader.listView, folder);
            waitFor(() -> reader.fileAdapter.containsName(book));
        }
        tapItem(reader.listView, book);
        // Returns only once a book is open and no page load is pending, so callers can read the
        // page label right away.
        waitFor(() -> reader.isBookOpen() && !reader.loadRequested);
    }

    /** The first text field in a dialog's view tree. */
    static EditText edit(View view) {
        // Searches depth first with children in order, and returns null when the tree holds no
        // EditText.
        if (view instanceof EditText) return (EditText) view;
        // The loop condition also acts as the type test, so a view that is not a group ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static String page(AnReader reader) {
        // The label reads as current page over page count, such as 1/3.
        return reader.pageLabel.getText().toString();
    }

    static AlertDialog alert() {
        // Takes whichever dialog was shown last, and fails with a ClassCastException if that one
        // is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling lets the button's handler, and any dialog it opens, finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(int button) {
        press(alert(), button);
    }

    static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE, OTHER = DialogInterface.BUTTON_NEUTRAL;

    static void touch(AnReader reader, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single pointer at (x, y) with metaState 0, where the down time and the event time are
        // both now.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // The event goes straight to readerSurface rather than through the window.
        reader.readerSurface.dispatchTouchEvent(e);
        e.recycle();
    }

    static void tap(AnReader reader, float x, float y) {
        touch(reader, MotionEvent.ACTION_DOWN, x, y);
        touch(reader, MotionEvent.ACTION_UP, x, y);
    }

    /** Two fingers at distance d0 around the centre, spread to d1. */
    static void pinch(AnReader reader, float d0, float d1) {
        // The fingers centre on the surface size the reader reports; with d0 100 and d1 300 they
        // start at cx-50 and cx+50 and spread to cx-150 and cx+150.
        float cx = reader.surfaceWidth / 2f, cy = reader.surfaceHeight / 2f;
        touch(reader, MotionEvent.ACTION_DOWN, cx - d0 / 2, cy);
        // Pointer index 1 in the action marks the second finger as the one going down or up.
        two(reader, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, d0);
        two(reader, MotionEvent.ACTION_MOVE, cx, cy, d1);
        two(reader, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, d1);
    }

    private static void two(AnReader reader, int action, float cx, float cy, float d) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            // Pointer 0 sits at cx - d/2 and pointer 1 at cx + d/2, both on row cy, so d is the
            // distance between them.
            coords[i].x = cx + (i == 0 ? -d : d) / 2;
            coords[i].y = cy;
        }
        long now = SystemClock.uptimeMillis();
        // Two pointers, then metaState 0, no buttons, precision 1 on both axes, device 0, no edge
        // flags, source 0 and flags 0.
        MotionEvent e = MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        reader.readerSurface.dispatchTouchEvent(e);
        e.recycle();
    }
}
