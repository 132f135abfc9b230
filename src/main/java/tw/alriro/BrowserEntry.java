package tw.alriro;

/**
 * An entry of the file list: a file (type 0), a folder (type 1) or a server (type 2) with its
 * connection fields.
 */
class BrowserEntry {
    String name;
    int type;
    String host, group, user, password;

    BrowserEntry(String name, boolean folder) {
        this.name = name;
        this.type = folder ? 1 : 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
