package tw.alriro;

import android.content.DialogInterface;

/**
 * Handles the password dialog. Every path except the neutral-button refusal clears pendingBookPath
 * and dismisses.
 */
class PasswordDialogListener implements DialogInterface.OnClickListener {
    final AnReader reader;
	   PasswordDialogListener(AnReader r) {
	        this.reader = r;
	    }

	    @Override
	    public void onClick(DialogInterface dialog, int id) {
	        switch (id) {
	        case DialogInterface.BUTTON_NEUTRAL: 
	        	// Changing the password needs adsRemoved. Otherwise only a message appears, the
	        	// dialog stays open and pendingBookPath is kept.
	        	if (!reader.adsRemoved) {
		            reader.showMessage(reader.getString(R.string.toast_request_paid_changepassword));
		            break;
	        	}
	        	reader.pendingBookPath = "";
	            reader.showChangePasswordDialog();
	            dialog.dismiss();
	            break;
	        case DialogInterface.BUTTON_NEGATIVE: 
	            reader.updateLockButton();
	            reader.pendingBookPath = "";
	            dialog.dismiss();
	            break;
	        case DialogInterface.BUTTON_POSITIVE: 
	            String password = reader.passwordEditText.getText().toString();
	            String oldPassword = reader.prefs.getString("password", "1234");
	            if (password != null && password.length() > 0 && oldPassword != null && oldPassword.length() > 0) {
	                // Input equal to the stored password (or its default) passes. Different input
	                // still passes if verifyLicense accepts it.
	                if (password.compareTo(oldPassword) != 0) {
	                	if (!reader.verifyLicense(password)) {
	                		reader.showToast(reader.resources.getString(R.string.toast_password_error));
	                		reader.pendingBookPath = "";
	                		reader.updateLockButton();
	                		dialog.dismiss();
	                		break;
	                	} 
	                }
	                reader.appLocked = false;
	                reader.showToast(reader.resources.getString(R.string.toast_login_success));
	                // A pendingBookPath becomes bookPath and is scheduled to open. The current
	                // book's state is saved first only when a book is open.
	                if (reader.pendingBookPath != null && reader.pendingBookPath.length() > 0) {
	                    if (reader.bookOpen) {
	                        reader.saveBookState();
	                    }
	                    reader.bookPath = reader.pendingBookPath;
	                    reader.scheduleOpen();
	                }
	            } else {
	                // Empty input ends here.
	                reader.showToast(reader.resources.getString(R.string.toast_password_error));
	            }
	            reader.pendingBookPath = "";
	            reader.updateLockButton();
	            dialog.dismiss();
	            break;
	        }
	    }
}
