package tw.alriro;

import android.app.AlertDialog;
import android.view.View;

import java.io.File;

class ShareClickListener implements View.OnClickListener {
    final AnReader reader;

    ShareClickListener(AnReader r) {
        this.reader = r;
    }

    @Override
    public void onClick(View view)
    {
    	String clipName;
    	// A page that did not load has no image to export.
    	if (!reader.isBookOpen() || reader.readerSurface.getImage() == null) {
            reader.showToast(reader.resources.getString(R.string.toast_openbook));
            return;
      	}
        clipName = reader.pageName;
        // Cuts the folder and extension from pageName, e.g. "a/page.png" gives "page". A slash at
        // index 0 is not cut.
        if (clipName.lastIndexOf("/") > 0) {
        	clipName = clipName.substring(clipName.lastIndexOf("/") + 1, clipName.lastIndexOf("."));
        }
        if (clipName.lastIndexOf(".") > 0) {
        	clipName = clipName.substring(0, clipName.lastIndexOf("."));
        }
		// Base name is exportDir/bookName2_clip.
		String base = AnReader.exportDir + "/" + reader.bookName + "_" + clipName;
		File imgFile = new File(base + ".jpg");
		// pick the first file name that does not exist yet
		boolean found = false;
		// Tries base.jpg, then base_001.jpg, base_002.jpg and so on. The first free name becomes
		// exportFile.
		for (int i = 1; !found; i++) {
			if (!imgFile.exists()) {
				found = true;
				reader.exportFile = imgFile;
			}else{
				imgFile = new File(String.format("%s_%03d.jpg", base, i));
			}
		}
    	// The share dialog is built once and cached in shareDialog. Later clicks reuse it with its
    	// listeners.
    	if (reader.shareDialog == null) {
	    	reader.shareDialog = new AlertDialog.Builder(reader).
	    			setTitle(reader.resources.getString(R.string.dlg_share)).
	    			setItems(reader.resources.getStringArray(R.array.dlg_share_item), new ShareOptionListener(this)).
	    			setOnCancelListener(new ShareCancelListener(this)).
	    			setNegativeButton(reader.resources.getString(R.string.txt_cancel), reader.dismissListener).create();
    	}
    	reader.shareDialog.show();

    }

}
