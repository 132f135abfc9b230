package tw.alriro;

import android.view.View;

class LockToggleClickListener implements View.OnClickListener {
	final AnReader reader;
    LockToggleClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view) {
        // With appLocked set, changing needs the password dialog. Otherwise it is set at once
        // and showLocked cleared; the button updates either way.
        if (reader.appLocked) {
            reader.showPasswordDialog();
        }else{
        	reader.appLocked = true;
        	reader.showLocked = false;
        }
        reader.updateLockButton();
    }
}
