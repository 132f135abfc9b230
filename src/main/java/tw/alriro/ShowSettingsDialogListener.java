/*
 * Builds a new settings dialog on every click, seeded with the surface's pen color. It marks the
 * dialog as opened from the reader, links it to the reader and shows it.
 */
package tw.alriro;

import android.view.View;

class ShowSettingsDialogListener implements View.OnClickListener {
    final AnReader reader;

    ShowSettingsDialogListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view)
    {
        ReaderSettingsDialog readerSettingsDialog =  new ReaderSettingsDialog(reader, reader.readerSurface.getPenColor());
        readerSettingsDialog.setFromReader(true);
        readerSettingsDialog.setReader(reader);
        readerSettingsDialog.show();
    }

}
