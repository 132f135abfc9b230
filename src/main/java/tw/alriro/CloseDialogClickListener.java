package tw.alriro;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    final AnReader reader;

    CloseDialogClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        // Requires dialogBuy to be non-null. Afterwards both dialogBuy and helpView are null.
        reader.dialogBuy.dismiss();
        reader.dialogBuy = null ;
        reader.helpView = null ;
        System.gc();
    }
}
