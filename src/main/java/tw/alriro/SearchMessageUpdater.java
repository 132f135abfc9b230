/*
 * Sets the progress dialog's message to the search text, formatted with the stored query, each
 * time it runs.
 */
package tw.alriro;

class SearchMessageUpdater
        implements Runnable {
    private final String query;
    final AnReader reader;

    SearchMessageUpdater(AnReader r, String s) {
        reader = r;
        query = s;
    }

    @Override
    public void run() {
        reader.progressDialog.setMessage(String.format(reader.resources.getString(R.string.dlg_search_msg), query));
    }
}
