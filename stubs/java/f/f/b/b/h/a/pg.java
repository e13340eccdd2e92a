/*
 * Stand-in for the mobile ads SDK that the popularity screen reaches under these names; no ads
 * SDK is served here and there is no ad inventory, so every load reports failure.
 */
package f.f.b.b.h.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import f.f.b.b.f.b;

/**
 * A rewarded ad's link to the ad service (a) and the context it was made in (b).
 */
public class pg {

    /** No ad is ever filled: the service has no inventory. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public interface Service {
        boolean H() throws RemoteException;

        void a(qb2 request, sg loadCallback) throws RemoteException;

        void a(rg adCallback) throws RemoteException;

        void w(b<?> activity) throws RemoteException;
    }

    public final Context b;
    public final Service a = new Service() {
        @Override
        public boolean H() {
            return false;
        }

        @Override
        public void a(qb2 request, sg loadCallback) {
            new Handler(Looper.getMainLooper()).post(() -> loadCallback.a.a(ERROR_CODE_NO_FILL));
        }

        @Override
        public void a(rg adCallback) {
        }

        @Override
        public void w(b<?> activity) {
        }
    };

    public pg(Context context) {
        this.b = context;
    }
}
