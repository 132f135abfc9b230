/*
 * Lets the page seek bar preview a page number while it is dragged, and loads that page when the
 * bar is released.
 */
package tw.alriro;

import android.widget.SeekBar;

class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AnReader reader;

    PageSeekBarListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onProgressChanged(SeekBar sb, int value, boolean fromUser) {
        // Only user changes update seekPage. The page info is one-based, so progress 0 shows page
        // 1 of pageCount.
        if (fromUser) {
        	reader.seekPage = value;
    	    reader.updatePageInfo(1 + reader.seekPage, reader.pageCount);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
	    // Loads once on release, and only if the page differs from pageIndex.
	    if (reader.pageIndex != reader.seekPage) {
	    	// pageIndex is set before requestLoad is called, and it becomes equal to seekPage.
	    	reader.pageIndex = reader.seekPage;
	    	reader.requestLoad();
	    }
    }
}
