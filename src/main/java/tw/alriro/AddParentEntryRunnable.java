/*
 * Adds a ".." directory entry to fileAdapter without notifying the adapter; clicking that entry
 * moves the browser up one folder.
 */
package tw.alriro;

class AddParentEntryRunnable implements Runnable {
    final AnReader reader;

    AddParentEntryRunnable(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        BrowserEntry dlgEntry = new BrowserEntry("..", true);
        reader.fileAdapter.addEntry(dlgEntry);
    }
}
