package tw.alriro;

class ShowSmbErrorRunnable implements Runnable {
    final AnReader reader;
    private final jcifs.smb.SmbException exception;

    ShowSmbErrorRunnable(AnReader reader, jcifs.smb.SmbException exception) {
        this.reader = reader;
        this.exception = exception;
    }

    @Override
    public void run() {
        // The toast is the prefix, then the message, a comma, and the NT status.
        String s = "SmbException : " + exception.getMessage() + "," + exception.getNtStatus();
        reader.showToast(s);
    }
}
