package tw.alriro;

import android.view.ViewTreeObserver;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AnReader reader;

    LayoutSizeListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass. It acts only when the surface has a nonzero size that differs
        // from the stored surfaceWidth and surfaceHeight.
        if (reader.readerSurface.getWidth() > 0 && reader.readerSurface.getHeight() > 0) {
          if (reader.surfaceWidth != reader.readerSurface.getWidth() || 
        		  reader.surfaceHeight != reader.readerSurface.getHeight()) {
        	  reader.surfaceWidth = reader.readerSurface.getWidth();
        	  reader.surfaceHeight = reader.readerSurface.getHeight();
        	  // pageStep is 50 dp in pixels, the pull needed to turn a page, e.g. 150 px at
        	  // density 3.
        	  reader.pageStep = (int)AnReader.dpToPx(reader, 50.0F);
        	  reader.setFitMode(reader.fitMode);
          }
        }
    }

}
