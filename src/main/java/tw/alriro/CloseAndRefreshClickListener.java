package tw.alriro;

import android.view.View;

class CloseAndRefreshClickListener implements View.OnClickListener {
    final AnReader reader;

    CloseAndRefreshClickListener(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)  {
        // Same teardown as CloseDialogClickListener; the purchase starts only after helpDialog has
        // been cleared.
        reader.helpDialog.dismiss();
        reader.helpDialog = null ;
        reader.helpView = null ;
        System.gc();
        reader.purchaseRemoveAds() ;
    }
}
