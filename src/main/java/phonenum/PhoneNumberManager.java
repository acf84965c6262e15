/*
 * Binder client for a remote phone-number service: asInterface turns an IBinder into a
 * PhoneNumberManager, using the same-process object when one is registered under the service
 * descriptor and otherwise a proxy. Each proxy method writes the descriptor token and its
 * arguments into a Parcel, makes a synchronous transact call with its own code, and rethrows any
 * exception the service reported. Results of requestPhoneNumbers and requestSmsCode come back
 * later through the PhoneNumberResponse binder passed as an argument.
 */
package phonenum;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.xiaomi.phonenum.data.AccountCertification;

public interface PhoneNumberManager extends IInterface {
    void requestPhoneNumbers(String first, String second, String[] values, PhoneNumberResponse phoneNumberResponse, String extra) throws RemoteException;

    int submitCertification(String first, String second, AccountCertification accountCertification) throws RemoteException;

    void requestSmsCode(String first, String second, int value, PhoneNumberResponse phoneNumberResponse, String extra) throws RemoteException;

    public static abstract class ParcelWriter {
        /**
         * Writes a presence marker, 1 followed by the object or 0 alone for null, the same layout
         * that ParcelReader.readNullable reads.
         */
        private static void writeNullable(Parcel parcel, Parcelable parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    public static abstract class PhoneNumberManagerStub extends Binder implements PhoneNumberManager {
        public static PhoneNumberManager asInterface(IBinder binder) {
            if (binder != null) {
                IInterface localInterface = binder.queryLocalInterface("com.xiaomi.phonenum.service.IAccountPhoneNumberManagerService");
                // A local object that does not implement PhoneNumberManager is also wrapped in a
                // proxy rather than cast.
                return (localInterface == null || !(localInterface instanceof PhoneNumberManager)) ? new PhoneNumberManagerProxy(binder) : (PhoneNumberManager) localInterface;
            }
            // A null binder gives a null result.
            return null;
        }

        private static class PhoneNumberManagerProxy implements PhoneNumberManager {
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            PhoneNumberManagerProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public void requestSmsCode(String first, String second, int value, PhoneNumberResponse phoneNumberResponse, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token and the write order must match what the service reads for code 2;
                    // reordering or adding fields breaks the call.
                    data.writeInterfaceToken("com.xiaomi.phonenum.service.IAccountPhoneNumberManagerService");
                    data.writeString(first);
                    data.writeString(second);
                    data.writeInt(value);
                    // Sends the callback's binder so the service can later invoke onResult or
                    // onError on it.
                    data.writeStrongInterface(phoneNumberResponse);
                    data.writeString(extra);
                    // Flag 0 makes this a two-way call that blocks until the service replies.
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows an exception recorded by the service in the reply before any result
                    // is read.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool, so they are recycled on every path, including
                    // when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int submitCertification(String first, String second, AccountCertification accountCertification) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.phonenum.service.IAccountPhoneNumberManagerService");
                    data.writeString(first);
                    data.writeString(second);
                    ParcelWriter.writeNullable(data, accountCertification, 0);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // The int result follows the exception header in the reply.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestPhoneNumbers(String first, String second, String[] values, PhoneNumberResponse phoneNumberResponse, String extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.phonenum.service.IAccountPhoneNumberManagerService");
                    data.writeString(first);
                    data.writeString(second);
                    data.writeStringArray(values);
                    data.writeStrongInterface(phoneNumberResponse);
                    data.writeString(extra);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
