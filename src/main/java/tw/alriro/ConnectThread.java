/*
 * Once started, runs browseDirectory for the stored path on its own thread instead of the
 * caller's.
 */
package tw.alriro;

class ConnectThread extends Thread {
    final AnReader reader;
    private final String path;

    ConnectThread(AnReader reader, String path) {
        this.reader = reader;
        this.path = path;
    }

    @Override
    public void run() {
        reader.browseDirectory(path);
    }
}
