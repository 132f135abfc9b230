package tw.alriro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -q test -Dtest=Start): launches AnReader and writes the window, with the
 * surface's current frame drawn in, to target/start.png. Plain mvn test skips it (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        AnReader reader = Robolectric.buildActivity(AnReader.class).setup().get();
        reader.readerSurface.surfaceChanged(reader.readerSurface.getHolder(), 0, reader.surfaceWidth, reader.surfaceHeight);
        View root = reader.getWindow().getDecorView();
        // The window background would cover the surface frame drawn below it.
        reader.getWindow().setBackgroundDrawable(null);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // Under Robolectric the surface holder never renders: its frame is drawn here first.
        int[] at = new int[2];
        reader.readerSurface.getLocationInWindow(at);
        canvas.translate(at[0], at[1]);
        reader.readerSurface.drawFrame(canvas);
        canvas.translate(-at[0], -at[1]);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AnReader started; window written to target/start.png");
    }
}
