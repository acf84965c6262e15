/*
 * Obtains the device advertising ID and a limit-ad-tracking value, and caches both in static
 * volatile fields and in PrefsHelper under "ad_id" and "google_personalized_ad_enable". Public
 * getters return cached values at once. When nothing is cached, getAdId starts a background thread
 * that binds the identifier service. Once connected, a second thread talks to the binder through
 * an AdvertisingProxy instance, stores the results and completes a FutureTaskCompat. sBinding
 * keeps a second bind from starting, and is cleared by the worker thread, on disconnect, or when
 * binding fails.
 */
package adtrack.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

import com.fenririx.Logger;

public class AdvertisingProxy {

  /**
   * Immutable pair of an ad ID and the int produced by requestLimitAdTracking.
   */
  public static class AdInfo {
    private final String adId;

    private final int limitAdTracking;

    public AdInfo(String adId, int limitAdTracking) {
      this.adId = adId;
      this.limitAdTracking = limitAdTracking;
    }

    public String getAdId() {
      return this.adId;
    }

    public int getLimitAdTracking() {
      return this.limitAdTracking;
    }
  }

  /**
   * Cached advertising ID; when it is null or empty, getAdId falls back to preferences and then to
   * a fresh bind.
   */
  private static volatile String sGpId;

  /**
   * -1 means not loaded yet; getLimitAdTracking replaces it from preferences on first use.
   */
  private static volatile int sLimitAdTrackingEnabled = -1;

  private final IBinder binder;

  /**
   * True while a bind is in flight, so concurrent calls to bindAdService return null instead of
   * binding twice.
   */
  private static volatile boolean sBinding;

  public AdvertisingProxy(IBinder binder) {
    this.binder = binder;
  }

  // Returns 1 when ad tracking is not limited, 0 when it is.
  private int requestLimitAdTracking(boolean enabled) throws RemoteException {
    boolean limited = false;
    // The boolean is sent as int 1 or 0 after the interface token.
    int i = 0;
    if (enabled)
      i = 1;
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    try {
      parcel1.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
      parcel1.writeInt(i);
      // Transaction code 2 with flags 0 is a blocking two-way call; readException rethrows any
      // error the remote side wrote into the reply.
      this.binder.transact(2, parcel1, parcel2, 0);
      parcel2.readException();
      if (parcel2.readInt() != 0)
        limited = true;
    } finally {
      // Both parcels are recycled in finally, so they are released even when transact or
      // readException throws.
      parcel2.recycle();
      parcel1.recycle();
    }
    Logger.getInstance().debug("AdvertisingProxy", "limit ad tracking enabled is " + limited);
    return limited ? 0 : 1;
  }

  public static String getAdIdCached() {
    return sGpId;
  }

  /**
   * Returns the memory cache if set, otherwise the stored preference. When both are empty it
   * triggers fetchAdIdAsync and returns the empty value now, so the new ID is seen only on a later
   * call.
   */
  public static String getAdId(Context context) {
    if (!TextUtils.isEmpty(sGpId)) {
      Logger.getInstance().debug("AdvertisingProxy", "getAdId cache  sGpId: " + sGpId);
      return sGpId;
    }
    if (TextUtils.isEmpty(sGpId)) {
      sGpId = PrefsHelper.getInstance(context).getString("ad_id", "");
      if (TextUtils.isEmpty(sGpId))
          fetchAdIdAsync(context);
    }
    Logger.getInstance().debug("AdvertisingProxy", "getAdId" + " update sGpId: " + sGpId);
    return sGpId;
  }

  /**
   * Empty IDs and the -1 sentinel are skipped, so a failed lookup does not overwrite a cached or
   * stored value.
   */
  private static void storeAdInfo(Context c, String adId, int limitAdTracking) {
    if (!TextUtils.isEmpty(adId)) {
      sGpId = adId;
      PrefsHelper.getInstance(c).putString("ad_id", adId);
    }
    if (limitAdTracking != -1) {
      sLimitAdTrackingEnabled = limitAdTracking;
      PrefsHelper.getInstance(c).putInt("google_personalized_ad_enable", limitAdTracking);
    }
  }

  /**
   * Transaction code 1 replies with the ID as a string. A RemoteException from transact is logged,
   * and the reply parcel is still read afterwards.
   */
  private String requestAdId() {
    Parcel parcel1 = Parcel.obtain();
    Parcel parcel2 = Parcel.obtain();
    try {
      parcel1.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
      try {
        this.binder.transact(1, parcel1, parcel2, 0);
      } catch (RemoteException e) {
        Logger.getInstance().error("AdvertisingProxy", e.getMessage(), e);
      }
      parcel2.readException();
      return parcel2.readString();
    } finally {
      parcel2.recycle();
      parcel1.recycle();
    }
  }

  /**
   * Runs on the fetchAdIdAsync thread and blocks it for up to 1000 ms. Returns null if a bind is
   * already running, if no service answers the intent, or on timeout or error.
   */
  private static AdInfo bindAdService(Context context) {
    AdInfo result = null;
    if (sBinding)
      return null;
    sBinding = true;
    FutureTaskCompat future = new FutureTaskCompat();
    Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
    intent.setPackage("com.google.android.gms");
    List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
    // sBinding is reset before this early return so that later calls can retry.
    if (list == null || list.isEmpty()) {
      sBinding = false;
      return null;
    }
    try {
      ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, final IBinder binder) {
          final ServiceConnection self = this;
          (new Thread(new Runnable() {
            public void run() {
              AdInfo adInfo = null;
              try {
                AdvertisingProxy advertisingProxy = new AdvertisingProxy(binder);
                String adId = AdvertisingProxy.readAdId(advertisingProxy);
                int limit = AdvertisingProxy.readLimitAdTracking(advertisingProxy, true);
                Logger.getInstance().debug("AdvertisingProxy", "AdInfo ServiceConnected adId: " + adId + " ,limitAdTrackingEnabled :" + limit);
                adInfo = new AdvertisingProxy.AdInfo(adId, limit);
                AdvertisingProxy.saveAdInfo(context, adInfo.getAdId(), adInfo.getLimitAdTracking());
              } catch (RemoteException e) {
                Logger.getInstance().error("AdvertisingProxy", e.getMessage(), e);
              }
              // The future is completed even when a RemoteException left adInfo null, so the
              // waiting caller wakes with null instead of waiting out the timeout.
              future.set(adInfo);
              AdvertisingProxy.setBinding(false);
              // self is the ServiceConnection; inside the Runnable, this would refer to the
              // Runnable.
              context.unbindService(self);
            }
          })).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
          // Clears the flag if the service goes away before the worker finishes, so a later bind
          // can proceed.
          AdvertisingProxy.setBinding(false);
        }
      };
      context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
      // On timeout null is returned, while the connection thread may still finish and save the
      // values later.
      result = (AdInfo)future.getWithTimeout(1000L, null);
      return result;
    } catch (Exception e) {
      sBinding = false;
      Logger.getInstance().error("AdvertisingProxy", e.getMessage(), e);
      return result;
    }
  }

  /**
   * The AdInfo returned by the bind is discarded; callers pick up the values through the caches.
   */
  private static void fetchAdIdAsync(Context context) {
    (new Thread(new Runnable() {
      public void run() {
        AdvertisingProxy.bindAdServiceCompat(context);
      }
    })).start();
  }

  /**
   * A missing setting counts as 1 and only its lowest bit is tested, so 3 means enabled and 2
   * disabled; any Throwable yields false.
   */
  public static boolean isPersonalizedAdEnabled(Context context) {
    try {
      return ((Settings.Global.getInt(context.getContentResolver(), "personalized_ad_enabled", 1) & 0x1) != 0);
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * May still return -1 when neither the cache nor preferences hold a value.
   */
  public static int getLimitAdTracking(Context context) {
    if (sLimitAdTrackingEnabled == -1)
      sLimitAdTrackingEnabled = PrefsHelper.getInstance(context).getInt("google_personalized_ad_enable", -1);
    Logger.getInstance().debug("AdvertisingProxy", " sLimitAdTrackingEnabled : " + sLimitAdTrackingEnabled);
    return sLimitAdTrackingEnabled;
  }

  public static boolean isLimitAdTrackingEnabled(Context context) {
    // True only when the global setting is enabled and the stored value is not 0; an unknown -1
    // also counts as true.
    return (isPersonalizedAdEnabled(context) && getLimitAdTracking(context) != 0);
  }

  /**
   * Package-level wrappers forward to the private members; the anonymous classes above call these.
   */
  static int readLimitAdTracking(AdvertisingProxy proxy, boolean enabled) throws RemoteException { return proxy.requestLimitAdTracking(enabled); }

  static String readAdId(AdvertisingProxy proxy) { return proxy.requestAdId(); }

  static void setBinding(boolean binding) { sBinding = binding; }

  static void saveAdInfo(Context context, String adId, int limitAdTracking) { storeAdInfo(context, adId, limitAdTracking); }

  static AdInfo bindAdServiceCompat(Context context) { return bindAdService(context); }
}
