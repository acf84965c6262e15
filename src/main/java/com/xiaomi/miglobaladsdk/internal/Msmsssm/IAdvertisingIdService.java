package com.xiaomi.miglobaladsdk.internal.Msmsssm;

import android.os.IInterface;
import android.os.RemoteException;

/** The advertising-id service's binder interface: the id, and the limit-ad-tracking flag. */
public interface IAdvertisingIdService extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException;
}
