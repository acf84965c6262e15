package com.xiaomi.miglobaladsdk.internal.Msmsssm;

import android.os.IInterface;
import android.os.RemoteException;

/** The advertising-id service's binder interface: the id, and the limit-ad-tracking flag. */
public interface Meeeddmedsm extends IInterface {
    String Meeeddmedsm() throws RemoteException;

    boolean Meeeddmedsm(boolean flag) throws RemoteException;
}
