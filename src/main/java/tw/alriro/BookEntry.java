package tw.alriro;

/**
 * A book of the book list (name, path, kept page, page count, network flag), or a bookmark of the
 * open book (name and page).
 */
class BookEntry {
    String name, path;
    int page, count;
    boolean network;

    BookEntry(String name, int page) {
        this.name = name;
        this.page = page;
    }

    @Override
    public String toString() {
        return name;
    }
}
