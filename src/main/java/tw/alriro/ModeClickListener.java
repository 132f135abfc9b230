package tw.alriro;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
    final AnReader reader;
    ModeClickListener(AnReader r) {
	        this.reader = r;
	}

	@Override
	public void onClick(View view) {
		if (!reader.isBookOpen()) {
			reader.showToast(reader.resources.getString(R.string.toast_openbook));
		}else{
			// zoomed is set by a pinch zoom. It reapplies the current fit mode instead of
			// toggling it.
			if (reader.zoomed) {
				reader.setFitMode(reader.fitMode);
			}else{
	            reader.toggleFitMode();
			}
		}
	}

}
