package tw.alriro;

import android.view.View;

class LoadStartRunnable implements Runnable {

	final AnReader reader;

	LoadStartRunnable(AnReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void run() {
		reader.showInfo(String.format(reader.resources.getString(R.string.msg_load), 
			reader.bookName));
		// Clears the shown image before the new book loads.
		reader.readerSurface.setImage(null, true, true);
		reader.layoutMenu.setVisibility(View.GONE);
		reader.layoutMenuTop.setVisibility(View.GONE);
		reader.seekBar.setProgress(0);
		reader.seekBar.setEnabled(false);
		// pageIndex is zero-based, so the display shows it plus one.
		reader.updatePageInfo(reader.pageIndex + 1, reader.pageCount);
		// For a network book both icons use the network icon. Otherwise both use the local icon.
		if (reader.networkBook) {
			reader.imgType.setImageBitmap(reader.dirNetworkIconOff);
			reader.imgStatus.setImageBitmap(reader.dirNetworkIconOff);
		}
		else {
			reader.imgType.setImageBitmap(reader.dirLocalIconOn);
			reader.imgStatus.setImageBitmap(reader.dirLocalIconOn);
		}
	}
	
}
