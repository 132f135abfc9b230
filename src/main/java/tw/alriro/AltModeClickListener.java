package tw.alriro;

import android.view.View;

class AltModeClickListener implements View.OnClickListener {
    final AnReader reader;
    AltModeClickListener(AnReader r) {
	        this.reader = r;
    }

	@Override
	public void onClick(View view) {
	  	if (!reader.isBookOpen()) {
	        reader.showToast(reader.resources.getString(R.string.toast_openbook));
	      }else{
	    	  // scrolled is set by a drag scroll. It reapplies the current alignment instead of
	    	  // toggling it.
	    	  if (reader.scrolled) { 
			      	reader.setAlignMode(reader.alignMode);
		      }else {
		      	reader.toggleAlignMode();
		      }
	      }
	}
}
