package tw.alriro;

class ShowSmbErrorRunnable implements Runnable {
    final AnReader reader;
    private final b.d.az exception;

    ShowSmbErrorRunnable(AnReader reader, b.d.az exception) {
        this.reader = reader;
        this.exception = exception;
    }

    @Override
    public void run() {
        // The toast is the prefix, then the message, a comma, and a().
        String s = "SmbException : " + exception.getMessage() + "," + exception.a();
        reader.showToast(s);
    }
}
