/*
 * Passes every message to the static AnReader.instance first, and then to the base Handler.
 */
package tw.alriro;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        AnReader.instance.handleMessage(msg) ;
        super.handleMessage(msg) ;
    }
}
