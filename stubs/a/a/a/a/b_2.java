// Stand-in for the billing service that ReaderServiceConnection binds (not the real service).
// It answers unpaid: nothing is ever bought through it, and only a test's own call to setPaid
// makes it answer paid.
package a.a.a.a;

import android.os.IBinder;

public class b_2 {
    private static boolean paid = false;

    public static void setPaid(boolean state) {
        paid = state;
    }

    public static b_2 a(IBinder service) {
        return new b_2();
    }

    public boolean isPurchased(String sku) {
        return paid;
    }

    public boolean purchase(String sku) {
        return paid;
    }
}
