/*
 * Gets the device advertising ID and limit-ad-tracking state by binding to the
 * advertising-identifier service and sending raw Parcel transactions on its binder. getAdId
 * answers from a static cache, then from PrefsStore, and starts a background fetch only when both
 * are empty. The fetch reads both values on a worker thread, stores them in the statics and
 * PrefsStore through cacheAdInfo, then unbinds, while sConnecting keeps a second fetch from
 * starting meanwhile.
 */
package app.metrics;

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

public class AdvertisingIdProxy {
	/**
	 * -1 means not yet loaded; once a read succeeds it holds 1 when tracking is allowed and 0 when
	 * it is limited.
	 */
	private static volatile int sLimitTracking = -1;

	private static volatile String sCachedAdId;

	/**
	 * Set before binding and cleared when the read finishes, when the service disconnects, or when
	 * setup fails.
	 */
	private static volatile boolean sConnecting;

	private final IBinder binder;

	static class AdInfo {
		private final String adId;
		private final int limitTracking;

		AdInfo(String adId, int limitTracking) {
			this.adId = adId;
			this.limitTracking = limitTracking;
		}

		String getAdId() {
			return adId;
		}

		int getLimitTracking() {
			return limitTracking;
		}
	}

	public AdvertisingIdProxy(IBinder binder) {
		this.binder = binder;
	}

	public static String getCachedAdId() {
		return sCachedAdId;
	}

	public static String getAdId(final Context context) {
		// 1. 如果缓存中已有，直接返回
		if (!TextUtils.isEmpty(sCachedAdId)) {
			Logger.getInstance().debug("AdvertisingProxy", "getAdId cache  sGpId: " + sCachedAdId);
			return sCachedAdId;
		}

		// 2. 如果缓存中没有，则尝试从存储中获取
		if (TextUtils.isEmpty(sCachedAdId)) {
			// A missing preference yields an empty string, which is cached as well, so this lookup
			// repeats on each call until a fetch stores an ID.
			sCachedAdId = PrefsStore.getInstance(context).getString("ad_id", "");
			if (TextUtils.isEmpty(sCachedAdId)) {
				// The fetch runs on its own thread, so this call returns at once with whatever was
				// read from storage, possibly empty.
				fetchAdInfoAsync(context); // 异步获取广告信息
			}
		}
		Logger.getInstance().debug("AdvertisingProxy", "getAdId update sGpId: " + sCachedAdId);
		return sCachedAdId;
	}

	// 用于异步获取广告信息
	private static void fetchAdInfoAsync(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetchAdInfo(context);
			}
		}).start();
	}

	private static AdInfo fetchAdInfo(final Context context) {
		if (sConnecting) {
			return null;
		}

		sConnecting = true;
		final CompatFutureTask<AdInfo> future = new CompatFutureTask<>();
		// 检查 GMS 的 GAID 服务是否存在
		Intent serviceIntent = new Intent("com.google.android.gms.ads.identifier.service.START");
		serviceIntent.setPackage("com.google.android.gms");
		List<ResolveInfo> list = context.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (list == null || list.isEmpty()) {
			sConnecting = false;
			return null;
		}

		try {
			context.bindService(serviceIntent, new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
					final ServiceConnection connection = this;
					// 使用新线程进行耗时的 binder 调用
					new Thread(new Runnable() {
						@Override
						public void run() {
							AdInfo adInfo = null;
							try {
								AdvertisingIdProxy adBinder = new AdvertisingIdProxy(binder);
								String adId = adBinder.readAdId();
								int limitTracking = adBinder.readLimitAdTracking(true);
								Logger.getInstance().debug("AdvertisingProxy", "AdInfo ServiceConnected adId: " + adId + " ,limitAdTrackingEnabled :" + limitTracking);
								adInfo = new AdInfo(adId, limitTracking);
								cacheAdInfo(context, adInfo.getAdId(), adInfo.getLimitTracking());
							} catch (RemoteException e) {
								Logger.getInstance().error("AdvertisingProxy", e.getMessage(), e);
							}
							// The future is set even when the read failed, with null, so a waiting
							// caller is released before its timeout.
							future.set(adInfo);
							sConnecting = false;
							context.unbindService(connection);
						}
					}).start();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					sConnecting = false;
				}
			}, Context.BIND_AUTO_CREATE);
			// 最多等待 1 秒
			return future.getWithTimeout(1000, null);
		} catch (Exception e) {
			sConnecting = false;
			Logger.getInstance().error("AdvertisingProxy", e.getMessage(), e);
			return null;
		}
	}

	private String readAdId() {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The request carries the service's interface token; the reply to transaction code 1
			// is read as an exception header followed by the ID string.
			data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
			try {
				binder.transact(1, data, reply, 0);
			} catch (RemoteException e) {
				Logger.getInstance().error("AdvertisingProxy", e.getMessage(), e);
			}
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public static int getLimitAdTracking(Context context) {
		if (sLimitTracking == -1) {
			// Only the -1 sentinel triggers a preference read; a stored 0 or 1 stays in memory,
			// while a missing key leaves -1 so the read repeats.
			sLimitTracking = PrefsStore.getInstance(context).getInt("google_personalized_ad_enable", -1);
		}
		Logger.getInstance().debug("AdvertisingProxy", " sLimitAdTrackingEnabled : " + sLimitTracking);
		return sLimitTracking;
	}

	private int readLimitAdTracking(boolean isAdIdFakeForDebugLogging) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int limitAdTrackingEnabled;
		try {
			data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
			data.writeInt(isAdIdFakeForDebugLogging ? 1 : 0);
			binder.transact(2, data, reply, 0);

			reply.readException();
			limitAdTrackingEnabled = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		Logger.getInstance().debug("AdvertisingProxy", "limit ad tracking enabled is " + (limitAdTrackingEnabled != 0));
		// The reply is inverted: nonzero (tracking limited) maps to 0 and zero maps to 1, so a
		// reply of 1 returns 0, which isPersonalizedAdEnabled treats as disabled.
		return limitAdTrackingEnabled != 0 ? 0 : 1;
	}

	public static boolean isPersonalizedAdEnabled(Context context) {
		return isPersonalizedAdSettingOn(context) && getLimitAdTracking(context) != 0;
	}

	public static boolean isPersonalizedAdSettingOn(Context context) {
		try {
			// The global setting defaults to 1 when absent and only its lowest bit is tested, so 3
			// counts as on and 2 as off; any failure while reading it counts as off.
			return ((Settings.Global.getInt(context.getContentResolver(), "personalized_ad_enabled", 1) & 1) != 0);
		} catch (Throwable throwable) {
			return false;
		}
	}

	private static void cacheAdInfo(Context context, String gpId, int limitTrackingEnabled) {
		// An empty ID or a -1 tracking value is not written, so a failed read never replaces a
		// stored value.
		if (!TextUtils.isEmpty(gpId)) {
			sCachedAdId = gpId;
			PrefsStore.getInstance(context).putString("ad_id", gpId);
		}
		if (limitTrackingEnabled != -1) {
			sLimitTracking = limitTrackingEnabled;
			PrefsStore.getInstance(context).putInt("google_personalized_ad_enable", limitTrackingEnabled);
		}
	}
}
