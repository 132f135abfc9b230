/*
 * Notifies fileAdapter that its data changed and then updates the path label, both in one posted
 * step.
 */
package tw.alriro;

class NotifyRefreshRunnable implements Runnable {
    final AnReader reader;

    NotifyRefreshRunnable(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        reader.fileAdapter.notifyDataSetChanged();
        reader.updatePathLabel() ;
    }
}
