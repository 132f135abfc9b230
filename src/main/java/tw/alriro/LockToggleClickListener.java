package tw.alriro;

import android.view.View;

class LockToggleClickListener implements View.OnClickListener {
	final AnReader reader;
    LockToggleClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View paramView) {
        // With showUnlocked set, changing needs the password dialog. Otherwise it is set at once
        // and pageModeDouble cleared; the button updates either way.
        if (reader.showUnlocked) {
            reader.showPasswordDialog();
        }else{
        	reader.showUnlocked = true;
        	reader.pageModeDouble = false;
        }
        reader.updateLockButton();
    }
}
