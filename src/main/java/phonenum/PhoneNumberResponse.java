/*
 * Binder callback through which the phone-number service returns results: a
 * PhoneNumberResponseStub subclass implements onResult and onError, and onTransact unpacks each
 * incoming call into one of them.
 */
package phonenum;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface PhoneNumberResponse extends IInterface {
    void onError(int errorCode, String errorMessage);

    void onResult(Bundle bundle);

    public static abstract class ParcelReader {
        private static Object readNullable(Parcel parcel, Parcelable.Creator creator) {
            // A leading 0 marks a null object; any other int means the object follows.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }

    public static abstract class PhoneNumberResponseStub extends Binder implements PhoneNumberResponse {
        public PhoneNumberResponseStub() {
            // Registering itself under the descriptor lets queryLocalInterface return this object
            // for same-process callers.
            attachInterface(this, "com.xiaomi.phonenum.service.IAccountPhoneNumberResponse");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes from 1 to 16777215 must carry the descriptor token; a mismatch makes
            // enforceInterface throw.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.xiaomi.phonenum.service.IAccountPhoneNumberResponse");
            }
            // This code answers a request for the interface descriptor by writing it into the
            // reply.
            if (code == 1598968902) {
                reply.writeString("com.xiaomi.phonenum.service.IAccountPhoneNumberResponse");
                return true;
            } else if (code == 1) {
                onResult((Bundle) ParcelReader.readNullable(data, Bundle.CREATOR));
                return true;
            } else if (code != 2) {
                // Any code other than 1, 2 and the descriptor query falls through to the Binder
                // default handling.
                return super.onTransact(code, data, reply, flags);
            } else {
                onError(data.readInt(), data.readString());
                return true;
            }
        }
    }
}
