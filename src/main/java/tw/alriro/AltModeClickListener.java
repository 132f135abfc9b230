package tw.alriro;

import android.view.View;

class AltModeClickListener implements View.OnClickListener {
    final AnReader reader;
    AltModeClickListener(AnReader r) {
	        this.reader = r;
    }

	@Override
	public void onClick(View paramView) {
	  	if (!reader.isBookOpen()) {
	        reader.showToast(reader.resources.getString(R.string.toast_openbook));
	      }else{
	    	  // clipEnabled is set by a drag scroll. It reapplies zoom mode fontIndex instead of
	    	  // toggling.
	    	  if (reader.clipEnabled) { 
			      	reader.setZoomMode(reader.fontIndex);
		      }else {
		      	reader.toggleZoomMode();
		      }
	      }
	}
}
