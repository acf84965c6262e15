/*
 * Reads the advertising id and the limit-ad-tracking flag from the Google Play services identifier
 * service, and caches them in memory and in AdvertisingIdStore. initTrackFlag drives
 * fetchTrackFlag, whose background task binds through bindAdService, blocks in
 * AdvertisingIdConnection.takeBinder and wraps the binder with asInterface. The task then makes
 * two IPC calls, stores the results and unbinds. getAdvertisingId, isAdvertisingIdValid and
 * isLimitAdTrackingEnabled read the in-memory fields, while initAdvertising only reloads them from
 * the store without contacting the service.
 */
package adid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.miui.AppContextHolder;
import app.miui.TimeUtils;
import app.ads.SafeRunnable;
import com.fenririx.play.helper.ThreadHelper;
import com.xiaomi.miglobaladsdk.internal.Mdesdsddmd.AdvertisingIdStore;
import com.xiaomi.miglobaladsdk.internal.Msmsssm.IAdvertisingIdService;
import com.fenririx.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Singleton holding the advertising id and tracking flag. Tasks on ThreadHelper.EXECUTOR write the
 * volatile fields while callers read them from other threads.
 */
public class AdvertisingIdHelper {
    private static final long timeoutMillis;
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile AdvertisingIdHelper instance;
    /**
     * Set true by notifyWaiters, under the same lock it notifies on, when a fetch task finishes.
     */
    private boolean     initDone;
    private volatile String advertisingId;
    private volatile boolean limitAdTracking;

    /**
     * Until a fetch or a store load replaces them, the id is empty and the tracking flag reads as
     * limited.
     */
    private AdvertisingIdHelper() {
        initDone = false;
        advertisingId = "";
        limitAdTracking = true;
    }

    private static AdvertisingIdConnection bindAdService(Context context) {
        // Binding is attempted only when the com.android.vending package is found; otherwise null
        // is returned without binding.
        if (!isPlayStoreInstalled(context)) {
            return null;
        } else {
            try {
                AdvertisingIdConnection adavertisingconnection = new AdvertisingIdConnection();
                Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                // setPackage makes the intent explicit, so only the Google Play services package
                // can receive the bind.
                intent.setPackage("com.google.android.gms");

                // Context.BIND_AUTO_CREATE starts the service if it is not already running.
                boolean bflag = context.bindService(intent, adavertisingconnection, Context.BIND_AUTO_CREATE);
                // true only means the bind was accepted; the binder arrives later through
                // onServiceConnected. The caller must takeBinder and then unbind.
                if (bflag) {
                    return adavertisingconnection;
                }
            } catch (SecurityException securityexception) {
                Logger.error("AdvertisingIdHelper", "stackError", securityexception);
            }
            return null;
        }
    }

    private void notifyWaiters() {
        try {
            // String literals are interned, so every "AdvertisingIdHelper" literal in the process
            // locks and notifies the same object.
            synchronized ("AdvertisingIdHelper") {
                initDone = true;
                ("AdvertisingIdHelper").notifyAll();
            }
        } catch (Exception e) {
            Logger.error("AdvertisingIdHelper", "stackError", e);
        }
    }

    /**
     * A null binder gives null. A same-process IAdvertisingIdService is used directly; anything else is
     * wrapped in IdServiceProxy for cross-process calls.
     */
    private static IInterface asInterface(IBinder binder) {
        IInterface ainterface;
        if (binder == null) {
            return null;
        }
        // queryLocalInterface gives a non-null result only when the binder lives in this process
        // under that descriptor.
        IInterface iinterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if ((iinterface != null) && ((iinterface instanceof IAdvertisingIdService))) {
            ainterface = iinterface;
        } else {
            ainterface = new IdServiceProxy(binder);
        }
        return ainterface;
    }

    public static AdvertisingIdHelper getInstance() {
        if (instance == null) {
            synchronized (AdvertisingIdHelper.class) {
                if (instance == null) {
                    instance = new AdvertisingIdHelper();
                }
            }
        }
        return instance;
    }

    private static boolean isPlayStoreInstalled(Context context) {
        if (context != null) {
            try {
                // getPackageInfo throws when the package is absent; the catch logs that and falls
                // through to false. A null context also gives false.
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
                return true;
            } catch (Exception e) {
                Logger.error("AdvertisingIdHelper", "stackError", e);
            }
        }
        return false;
    }

    /**
     * Reads from the service on ThreadHelper.EXECUTOR. With waitForResult true, it waits up to
     * TimeUtils.SECOND * 10 milliseconds for the result. Otherwise, or on timeout or failure, it
     * returns AdvertisingIdStore.isLimitAdTrackingEnabled() at once.
     */
    private boolean fetchTrackFlag(boolean waitForResult) {
        Callable workerRunable = new Callable() {

            @Override
            public Object call() {
                // limited starts false. If getId or the flag call throws, no id is stored and
                // false is returned, not the stored flag.
                boolean limited = false;
                Context context = AppContextHolder.getContext();
                AdvertisingIdConnection connection = bindAdService(context);

                // No binding means no IPC. Waiters are still woken and the stored flag is
                // returned.
                if (connection == null) {
                    notifyWaiters();
                    return Boolean.valueOf(AdvertisingIdStore.isLimitAdTrackingEnabled());
                }
                String id = null;
                try {
                    // Blocks this executor thread until onServiceConnected delivers the binder. A
                    // caller's timeout in get does not stop this wait.
                    IInterface service = asInterface(connection.takeBinder());
                    id = ((IAdvertisingIdService) service).getId();
                    // false is sent to the service as the int 0 by IdServiceProxy.
                    limited = ((IAdvertisingIdService) service).isLimitAdTrackingEnabled(false);
                    Logger.debug("AdvertisingIdHelper", "initAdvertising: " + limited);
                } catch (Exception e) {
                    Logger.error("AdvertisingIdHelper", "stackError", e);
                } finally {
                    try {
                        // Unbinding in finally releases the binding even after a failed call;
                        // IllegalArgumentException from unbindService is ignored.
                        context.unbindService(connection);
                    } catch (IllegalArgumentException illegalargumentexception) {
                    }
                }

                // Only a non-empty id replaces the cached id and is stored along with limited. On an
                // empty reply the earlier values stay, but limited is still returned.
                if (!TextUtils.isEmpty(id)) {
                    advertisingId = id;
                    AdvertisingIdStore.setAdvertisingId(id);
                    AdvertisingIdStore.setLimitAdTrackingEnabled(limited);
                }
                notifyWaiters();
                return Boolean.valueOf(limited);
            }

        };

        // The FutureTask lets the caller wait with a timeout while the Callable runs on
        // ThreadHelper.EXECUTOR.
        FutureTask futureTask = new FutureTask(workerRunable);
        ThreadHelper.EXECUTOR.execute(futureTask);
        if (waitForResult) {
            try {
                // On timeout get throws TimeoutException, which is caught here. The worker keeps
                // running and may still write the store afterward.
                return (Boolean) futureTask.get(TimeUtils.SECOND * 10, TimeUnit.MILLISECONDS);
            } catch (Exception exception) {
                Logger.error("AdvertisingIdHelper", "asyncGetTrackFlag Exception", exception);
            }
        }
        // Without waiting, this read usually runs before the worker has stored anything, so it
        // gives the earlier stored flag.
        return AdvertisingIdStore.isLimitAdTrackingEnabled();

    }

    /**
     * Falls back to AdvertisingIdStore.getAdvertisingId() while nothing is cached in memory.
     */
    public String getAdvertisingId() {
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = AdvertisingIdStore.getAdvertisingId();
        }
        return advertisingId;
    }

    public void initAdvertising() {
        Logger.debug("AdvertisingIdHelper", "initAdvertising");
        // Returns at once; the copy from the store into the volatile fields happens later on the
        // executor.
        ThreadHelper.EXECUTOR.execute(new SafeRunnable("AdvertisingIdHelper", "initAdvertising") {
            @Override
            protected void execute() {
                Logger.debug("AdvertisingIdHelper", "initAdvertising");
                advertisingId = AdvertisingIdStore.getAdvertisingId();
                limitAdTracking = AdvertisingIdStore.isLimitAdTrackingEnabled();
            }
        });
    }

    public boolean isAdvertisingIdValid() {
        // getAdvertisingId is called twice and each call may reload from the store. Valid means
        // non-empty and not equal to the all-zero UUID text.
        return !TextUtils.isEmpty(getAdvertisingId()) && !"00000000-0000-0000-0000-000000000000".equals(getAdvertisingId());
    }

    public boolean isLimitAdTrackingEnabled() {
        // Only the in-memory flag is returned; no store read or service call happens here.
        return limitAdTracking;
    }

    /**
     * When AdvertisingIdStore.hasLimitAdTrackingFlag() is true, the stored flag is returned at
     * once and a background fetch refreshes it. Otherwise this blocks on fetchTrackFlag(true).
     */
    public boolean initTrackFlag() {
        Logger.debug("AdvertisingIdHelper", "init, check google AdTracking");
        if (AdvertisingIdStore.hasLimitAdTrackingFlag()) {
            Logger.debug("AdvertisingIdHelper", "already save google AdTracking status, use last time");
            limitAdTracking = AdvertisingIdStore.isLimitAdTrackingEnabled();
            // The fresh value from this background fetch reaches the store, but its return value
            // is dropped, so limitAdTracking keeps the stored value until the next call.
            fetchTrackFlag(false);
        } else {
            Logger.debug("AdvertisingIdHelper", "not save google AdTracking status, try read >> google AdTracking");
            // The caller blocks for up to the fetch timeout, and the fetched, timed-out or failed
            // result becomes the in-memory flag.
            limitAdTracking = fetchTrackFlag(true);
        }

        return limitAdTracking;
    }

    /**
     * Manual binder proxy: each call writes the interface token, transacts with a code (1 for the
     * id, 2 for the flag), rethrows any remote exception via readException, reads the reply and
     * recycles both parcels in finally.
     */
    private static class IdServiceProxy implements IAdvertisingIdService {

        private IBinder binder;

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String s;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Flags 0 make this a two-way call that waits for the reply.
                binder.transact(1, data, reply, 0);
                reply.readException();
                s = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return s;
        }

        @Override
        public boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException {
            boolean limited = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int i;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as the int 1 or 0, and any non-zero reply int counts as
                // true.
                i = flag ? 1 : 0;
                data.writeInt(i);
                binder.transact(2, data, reply, 0);
                reply.readException();
                i = reply.readInt();
                if (i != 0)
                    limited = true;
            } catch (SecurityException e) {
                Logger.error("AdvertisingIdHelper", "stackError", e);
                return limited;
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limited;
        }

        IdServiceProxy(IBinder ibinder) {
            super();
            binder = ibinder;
        }
    }

    static {
        timeoutMillis = TimeUtils.HOUR;
    }
}
