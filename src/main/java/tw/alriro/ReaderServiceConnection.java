package tw.alriro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;

class ReaderServiceConnection implements ServiceConnection {
    final AnReader reader;

    ReaderServiceConnection(AnReader reader) {
        this.reader = reader;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Once bound, the purchase state is read immediately.
        reader.billingService = a.a.a.a.b_2.a(service);
        reader.adsRemoved = reader.hasShareOutPurchase();
        // helpDialog may be null when it is not open; the buy button is hidden only if the dialog
        // exists.
        if(reader.adsRemoved) {
            if(reader.helpDialog != null) ((Button)reader.helpDialog.findViewById(R.id.helpBtnBuy)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared on disconnect, so callers must check billingService for null.
        reader.billingService = null;
    }
}
