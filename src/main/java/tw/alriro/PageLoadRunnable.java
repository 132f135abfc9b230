package tw.alriro;

class PageLoadRunnable implements Runnable {
	
	final AnReader reader;
	
	PageLoadRunnable(AnReader reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		reader.seekBar.setEnabled(false);
		// pageIndex is zero-based, so the user sees it plus one. For example, 0 shows page 1.
		reader.showInfo(String.format(reader.resources.getString(R.string.msg_load_page), reader.pageIndex + 1));
		reader.seekBar.setProgress(reader.pageIndex);
		reader.updatePageInfo(reader.pageIndex + 1, reader.pageCount);
	}
	
}
