package tw.alriro;

import android.view.View;

class ToggleFlagClickListener implements View.OnClickListener {
	final AnReader reader;
	
	ToggleFlagClickListener(AnReader r){
		this.reader = r;
	}
	
	@Override
	public void onClick(View paramView){
	  	// Flips ready and passes the new value to setScreenLock.
	  	if (reader.ready) {
	  		reader.ready = false;
	  	} else {
	  		reader.ready = true;
	  	}
	  	reader.setScreenLock(reader.ready);
	  }

}
