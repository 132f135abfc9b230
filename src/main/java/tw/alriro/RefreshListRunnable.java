/*
 * Empties fileAdapter's entries and updates the path label, without notifying the adapter.
 */
package tw.alriro;

class RefreshListRunnable implements Runnable {
    final AnReader reader;

    RefreshListRunnable(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.fileAdapter.clearEntries();
        reader.updatePathLabel() ;
    }
}
