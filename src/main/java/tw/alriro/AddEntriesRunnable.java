package tw.alriro;

class AddEntriesRunnable implements Runnable {
    final AnReader reader;
    private final b.d.ba[] entries;

    AddEntriesRunnable(AnReader reader, b.d.ba[] entries) {
        this.reader = reader;
        this.entries = entries;
    }

    @Override
    public void run() {
        int i;
        // An entry whose lookup throws is skipped and the rest are still added. The adapter is
        // notified once, after the loop.
        for(i = 0; i < entries.length; i++) {
            try {
                BrowserEntry dlgEntry = new BrowserEntry(entries[i].j(), entries[i].r());
                reader.fileAdapter.addEntry(dlgEntry);
            } catch (b.d.az smbException) {
                smbException.printStackTrace();
            }
        }
        reader.fileAdapter.notifyDataSetChanged();
    }
}
