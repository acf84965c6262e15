// Stand-in for the store app's instant-installer service interface (an AIDL client), which the
// game center binds in the store app: install(apk uri, result receiver, extras) sent over the binder.
package installer;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

/**
 * A binder client for a remote install call: asInterface returns the in-process object when the
 * binder has one, otherwise a proxy that parcels the APK URI, result receiver and extras into one
 * one-way transaction, so any result comes back through the receiver.
 */
public interface InstantInstallerService extends IInterface {
    void install(Uri apk, ResultReceiver receiver, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements InstantInstallerService {
        static final String DESCRIPTOR = "installer.InstantInstallerService";

        public static InstantInstallerService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof InstantInstallerService) return (InstantInstallerService) local;
            return new InstantInstallerService() {
                @Override
                public void install(Uri apk, ResultReceiver receiver, Bundle extras) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeParcelable(apk, 0);
                        receiver.writeToParcel(data, 0);
                        data.writeBundle(extras);
                        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
