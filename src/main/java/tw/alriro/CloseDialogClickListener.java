package tw.alriro;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    final AnReader reader;

    CloseDialogClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        // Requires helpDialog to be non-null. Afterwards both helpDialog and helpView are null.
        reader.helpDialog.dismiss();
        reader.helpDialog = null ;
        reader.helpView = null ;
        System.gc();
    }
}
