package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface through which the store app hands over the list of installed games that
 * have updates (a JSON array of LocalAppInfo).
 */
public interface IUpdatePushService extends IInterface {
    String DESCRIPTOR = "unnamed.IUpdatePushService";

    void onUpdatesAvailable(String data) throws RemoteException;

    abstract class Stub extends Binder implements IUpdatePushService {
        static final int TRANSACTION_onUpdatesAvailable = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onUpdatesAvailable) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            onUpdatesAvailable(data.readString());
            if (reply != null) reply.writeNoException();
            return true;
        }
    }
}
