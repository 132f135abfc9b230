package tw.alriro;

import android.view.View;

class ApplyProgressClickListener implements View.OnClickListener {
    final AnReader reader;

    ApplyProgressClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        // Applies an offset of 5, so bar progress 0 gives radius 5, matching the live preview.
        reader.setEraserRadius(reader.eraserSeekBar.getProgress() + 5) ;
        reader.readerSurface.setEraserMode() ;
        reader.updateDrawButtons() ;
        reader.eraserDialog.hide() ;
        System.gc();
    }
}
