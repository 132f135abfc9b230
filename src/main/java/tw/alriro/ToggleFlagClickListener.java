package tw.alriro;

import android.view.View;

class ToggleFlagClickListener implements View.OnClickListener {
	final AnReader reader;
	
	ToggleFlagClickListener(AnReader r){
		this.reader = r;
	}
	
	@Override
	public void onClick(View view){
	  	// Flips keepScreenOn and passes the new value to setKeepScreenOn.
	  	if (reader.keepScreenOn) {
	  		reader.keepScreenOn = false;
	  	} else {
	  		reader.keepScreenOn = true;
	  	}
	  	reader.setKeepScreenOn(reader.keepScreenOn);
	  }

}
