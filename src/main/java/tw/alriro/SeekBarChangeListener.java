package tw.alriro;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final AnReader reader;

    SeekBarChangeListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the preview; calls to setProgress are ignored. The radius is
        // progress + 5, the same offset used on apply.
        if(fromUser) {
            reader.eraserPreview.setRadius(progress + 5) ;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
