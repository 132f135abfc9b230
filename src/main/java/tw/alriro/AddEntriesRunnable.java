/*
 * Adds one browser entry for each SMB file to fileAdapter, marking each one as a directory or not.
 * It then notifies the adapter once. If the directory check throws SmbException for a file, that
 * file is skipped and the loop goes on.
 */
package tw.alriro;

class AddEntriesRunnable implements Runnable {
    final AnReader reader;
    private final jcifs.smb.SmbFile[] entries;

    AddEntriesRunnable(AnReader reader, jcifs.smb.SmbFile[] entries) {
        this.reader = reader;
        this.entries = entries;
    }

    @Override
    public void run() {
        int i;
        for(i = 0; i < entries.length; i++) {
            try {
                BrowserEntry dlgEntry = new BrowserEntry(entries[i].getName(), entries[i].isDirectory());
                reader.fileAdapter.addEntry(dlgEntry);
            } catch (jcifs.smb.SmbException smbException) {
                smbException.printStackTrace();
            }
        }
        reader.fileAdapter.notifyDataSetChanged();
    }
}
