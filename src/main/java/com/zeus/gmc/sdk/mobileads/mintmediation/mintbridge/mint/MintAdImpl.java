/*
 * Bridges a map-based ad interface to the MintAds SDK. init reads typed settings from an extras
 * map and configures and starts MintAds only while it is not yet initialised. The create methods
 * build banner, interstitial or rewarded-video objects and file them by ad id in three maps, which
 * the show, hide, availability and destroy calls later look up. Those objects report events back
 * through the listener methods here. Each listener method repacks id, type, placement and scene
 * into a map and forwards it to the AdInterfaceCallback method that matches the ad type. The
 * create methods return null on success and an error string otherwise.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.mint;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zeus.gmc.sdk.mobileads.mintmediation.InitCallback;
import com.zeus.gmc.sdk.mobileads.mintmediation.InitOptions;
import com.zeus.gmc.sdk.mobileads.mintmediation.MintAds;
import com.zeus.gmc.sdk.mobileads.mintmediation.interstitial.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.mintmediation.mintbridge.AdInterface;
import com.zeus.gmc.sdk.mobileads.mintmediation.video.RewardedVideoAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MintAdImpl implements AdInterface, AbstractAd.AbstractAdListener {

  public static final String TAG = "MintAd";

  /**
   * Queues banner view work on the main looper. A Handler runs posted runnables in order, so the
   * container runnable in createBanner runs before the banner runnable queued after it.
   */
  private final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());

  /**
   * Gates both log helpers. init only ever sets it to true, so once enabled it stays on for this
   * instance.
   */
  private boolean mEnableLog = false;
  /**
   * Placement id used for every banner, read from init's extras. init overwrites it on every call,
   * even when MintAds is already initialised, so a later init without the key sets it back to
   * null.
   */
  private String bannerPid;

  /**
   * Ads are keyed by the caller's ad id, one map per format. Creating twice with the same id
   * replaces the stored ad without destroying the old one. Each create method rejects a null id
   * before put, which ConcurrentHashMap would not accept.
   */
  private final Map<String, AbstractAd> mBannerAds = new ConcurrentHashMap<>();
  private final Map<String, AbstractAd> mIsAds = new ConcurrentHashMap<>();
  private final Map<String, AbstractAd> mRvAds = new ConcurrentHashMap<>();

  /**
   * Receives forwarded ad events. destroy() nulls it, after which every listener method returns
   * early and events are dropped.
   */
  @Nullable
  private AdInterface.AdInterfaceCallback mCallback;

  public MintAdImpl(@NonNull AdInterface.AdInterfaceCallback callback) {
    mCallback = callback;
  }

  /**
   * Reads every setting first and validates only while MintAds is not initialised. App key and
   * GDPR consent are then required, and the optional setters run only for values that are present.
   * When MintAds is already initialised, the call only updates bannerPid and possibly turns
   * logging on.
   */
  @Override
  public void init(Context context, Map<String, Object> extra) {
    String channel = parseStringExtra("e_init_channel", extra);
    String appKey = parseStringExtra("e_init_app_key", extra);
    bannerPid = parseStringExtra("e_init_banner_pid", extra);
    Boolean gdprConsent = parseBooleanExtra("e_init_gdpr_consent", extra);
    Boolean usPrivacyLimit = parseBooleanExtra("e_init_us_privacy_limit", extra);
    Boolean userExperienceOn = parseBooleanExtra("e_init_user_experience", extra);
    Boolean isDebug = parseBooleanExtra("e_init_enable_log", extra);
    Integer userAge = parseIntegerExtra("e_init_user_age", extra);
    String userGender = parseStringExtra("e_init_user_gender", extra);
    String customDeviceId = parseStringExtra("e_init_custom_device_id", extra);

    // A missing app key or consent ends the call before the debug flag is read, but bannerPid has
    // already been stored above.
    if (!MintAds.isInit() && appKey == null) {
      printErrorMessage("Mint init failed, missing app key");
      return;
    }

    if (!MintAds.isInit() && gdprConsent == null) {
      printErrorMessage("Mint init failed, missing GDPR consent");
      return;
    }

    if (Boolean.TRUE.equals(isDebug)) {
      mEnableLog = true;
    }

    // All setters run before MintAds.init is called. The init result only goes to
    // printDebugMessage and is never reported to mCallback.
    if (!MintAds.isInit()) {
      MintAds.setDebugEnable(mEnableLog);
      MintAds.setGDPRConsent(gdprConsent);
      if (usPrivacyLimit != null) {
        MintAds.setUSPrivacyLimit(usPrivacyLimit);
      }
      if (userExperienceOn != null) {
        MintAds.setUserExperienceOn(userExperienceOn);
      }
      if (userAge != null) {
        MintAds.setUserAge(userAge);
      }
      if (userGender != null) {
        MintAds.setUserGender(userGender);
      }

      if (customDeviceId != null) {
        MintAds.setCustomDeviceId(customDeviceId);
      }

      InitOptions options = new InitOptions.Builder()
              .appKey(appKey)
              .channel(channel)
              .build();
      MintAds.setDebugEnable(true);
      MintAds.init(options, new InitCallback() {
        @Override
        public void onSuccess() {
          printDebugMessage("Mint init success");
        }

        @Override
        public void onError(com.zeus.gmc.sdk.mobileads.mintmediation.utils.error.Error error) {
          printDebugMessage("Mint init error, " + error);
        }
      });
    }
  }

  /**
   * Checks, in this order, the ad id, bannerPid, that the activity is present and that it is not
   * finishing, and returns the first failure as a message. On success it returns null at once
   * while the banner is built by a posted main-thread runnable. A showBanner that arrives before
   * that runnable runs finds no entry and gets the create-first error.
   */
  @Override
  public String createBanner(Map<String, Object> extra) {
    String pid = bannerPid;
    Activity activity = parseActivityExtra("e_common_activity", extra);
    String adId = parseStringExtra("e_common_ad_id", extra);
    Integer width = parseIntegerExtra("e_banner_ad_size_width", extra);
    Integer height = parseIntegerExtra("e_banner_ad_size_height", extra);
    Integer gravity = parseIntegerExtra("e_banner_gravity", extra);

    if (adId == null) {
      printErrorMessage("Banner create failed, adId id is null");
      return "Banner create failed, adId id is null";
    }

    if (TextUtils.isEmpty(pid)) {
      printErrorMessage("Banner create failed, placement id is null");
      return "Banner create failed, placement id is null";
    }

    if (activity == null) {
      printErrorMessage("Banner create failed, activity is null");
      return "Banner create failed, activity is null";
    }

    if (activity.isFinishing()) {
      printErrorMessage("Banner create failed, activity is not available");
      return "Banner create failed, activity is not available";
    }

    // Missing size or gravity extras become -1 and are passed to the banner as is. For example, no
    // e_banner_gravity gives pos -1, which matches none of the gravity cases below.
    final int pos = (gravity == null ? -1 : gravity);
    final int bannerWidth = (width == null ? -1 : width);
    final int bannerHeight = (height == null ? -1 : height);

    if (mBannerContainer == null || mBannerContainer.getContext() != activity) {
      // The container is created once per activity and reused by later banners of that activity.
      MAIN_THREAD_HANDLER.post(new Runnable() {
        @Override
        public void run() {
          // Checked again on the main thread because two createBanner calls for the same activity
          // can both queue this runnable before either one builds the container.
          if (mBannerContainer != null && mBannerContainer.getContext() == activity) {
            return;
          }
          mBannerContainer = new FrameLayout(activity);
          FrameLayout.LayoutParams layoutParams =
                  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
          // The container is added once with WRAP_CONTENT size. Gravity is written into the same
          // params object afterwards, and pos values outside 1 to 3 leave it unset.
          activity.addContentView(mBannerContainer, layoutParams);
          mBannerContainer.removeAllViews();
          // 1: top, 2: bottom, 3: vertical center
          if (pos == 1) {
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
          } else if (pos == 2) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
          } else if (pos == 3) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
          }
        }
      });
    }

    MAIN_THREAD_HANDLER.post(new Runnable() {
      @Override
      public void run() {
        // mBannerContainer is read when this runs, not when createBanner was called, so it sees
        // the container built by the runnable queued just before.
        MintBannerAd mintBannerAd = new MintBannerAd(adId, pid, activity, bannerWidth, bannerHeight, pos, mBannerContainer, MintAdImpl.this);
        mBannerAds.put(adId, mintBannerAd);
      }
    });
    return null;
  }

  /**
   * Unlike a banner, the interstitial is built and stored before this returns. The scene may be
   * null and is passed through unchecked.
   */
  @Override
  public String createInterstitial(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);
    String scene = parseStringExtra("e_common_scene", extra);

    if (adId == null) {
      printErrorMessage("Interstitial create failed, adId id is null");
      return "Interstitial create failed, adId id is null";
    }

    MintInterstitialAd interstitialAd = new MintInterstitialAd(adId, scene, this);
    mIsAds.put(adId, interstitialAd);
    return null;
  }

  @Override
  public String createRewardedVideo(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);
    String scene = parseStringExtra("e_common_scene", extra);

    if (adId == null) {
      printErrorMessage("RewardedVideo create failed, adId id is null");
      return "RewardedVideo create failed, adId id is null";
    }

    // Built and stored synchronously, as for interstitials, and registered with this instance as
    // its listener.
    MintRewardedVideoAd rewardedVideoAd = new MintRewardedVideoAd(adId, scene, this);
    mRvAds.put(adId, rewardedVideoAd);
    return null;
  }

  /**
   * Returns whatever the stored banner's show() returns, or an error string when the id is missing
   * or no banner has been stored under it yet.
   */
  @Override
  public String showBanner(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);

    if (adId == null) {
      printErrorMessage("Banner show failed, adId id is null");
      return "Banner show failed, adId id is null";
    }

    AbstractAd bannerAd = mBannerAds.get(adId);
    if (bannerAd == null) {
      printErrorMessage("Banner show failed, please create banner first");
      return "Banner show failed, please create banner first";
    }

    return bannerAd.show();
  }

  @Override
  public String hideBanner(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);

    if (adId == null) {
      printErrorMessage("Banner hide failed, adId id is null");
      return "Banner hide failed, adId id is null";
    }

    AbstractAd bannerAd = mBannerAds.get(adId);
    if (bannerAd == null) {
      printErrorMessage("Banner hide failed, please create banner first");
      return "Banner hide failed, please create banner first";
    }

    return bannerAd.hide();
  }

  /**
   * The ad is destroyed before its entry is removed. An unknown or null id only logs, and the
   * caller gets nothing back.
   */
  @Override
  public void destroyBanner(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);

    if (adId == null) {
      printErrorMessage("Banner destroy failed, adId id is null");
      return;
    }

    AbstractAd bannerAd = mBannerAds.get(adId);
    if (bannerAd == null) {
      printErrorMessage("Banner destroy failed, please create banner first");
      return;
    }

    bannerAd.destroy();
    mBannerAds.remove(adId);
  }

  /**
   * Lookup order: an ad stored under the given id answers for itself. Otherwise, including when an
   * id is given but unknown, a non-null scene queries the SDK for that scene, and with neither it
   * queries the default. For example, an uncreated adId "x" with scene "s" ends in
   * InterstitialAd.isReady("s").
   */
  @Override
  public boolean isInterstitialAvailable(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);
    String scene = parseStringExtra("e_common_scene", extra);

    if (adId != null) {
      AbstractAd interstitialAd = mIsAds.get(adId);
      if (interstitialAd != null) {
        return interstitialAd.isAdReady();
      }
    }

    if (scene != null) {
      return InterstitialAd.isReady(scene);
    }

    return InterstitialAd.isReady();
  }

  /**
   * Uses the same id, then scene, then default order, but the SDK-level show runs only when the
   * SDK reports ready. A given scene that is not ready does not fall back to the default.
   */
  @Override
  public String showInterstitial(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);
    String scene = parseStringExtra("e_common_scene", extra);

    if (adId != null) {
      AbstractAd interstitialAd = mIsAds.get(adId);
      if (interstitialAd != null) {
        return interstitialAd.show();
      }
    }

    if (scene != null) {
      if (InterstitialAd.isReady(scene)) {
        InterstitialAd.showAd(scene);
        return null;
      }
    } else {
      if (InterstitialAd.isReady()) {
        InterstitialAd.showAd();
        return null;
      }
    }

    printErrorMessage("Interstitial not ready");
    return "Interstitial not ready";
  }

  /**
   * Only ads stored by id can be hidden. Otherwise the fixed not-supported string is returned and
   * nothing is logged.
   */
  @Override
  public String hideInterstitial(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);

    if (adId != null) {
      AbstractAd interstitialAd = mIsAds.get(adId);
      if (interstitialAd != null) {
        return interstitialAd.hide();
      }
    }

    return "Hide interstitial is not support";
  }

  @Override
  public void destroyInterstitial(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);

    if (adId == null) {
      printErrorMessage("Interstitial destroy failed, adId is null");
      return;
    }

    AbstractAd interstitialAd = mIsAds.get(adId);
    if (interstitialAd == null) {
      printErrorMessage("Interstitial destroy failed, please create interstitial first");
      return;
    }

    interstitialAd.destroy();
    mIsAds.remove(adId);
  }

  /**
   * Mirrors the interstitial lookup order, using mRvAds and RewardedVideoAd instead.
   */
  @Override
  public boolean isRewardedVideoAvailable(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);
    String scene = parseStringExtra("e_common_scene", extra);

    if (adId != null) {
      AbstractAd rewardedVideoAd = mRvAds.get(adId);
      if (rewardedVideoAd != null) {
        return rewardedVideoAd.isAdReady();
      }
    }

    if (scene != null) {
      return RewardedVideoAd.isReady(scene);
    }

    return RewardedVideoAd.isReady();
  }

  @Override
  public String showRewardedVideo(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);
    String scene = parseStringExtra("e_common_scene", extra);

    if (adId != null) {
      AbstractAd rewardedAd = mRvAds.get(adId);
      if (rewardedAd != null) {
        return rewardedAd.show();
      }
    }

    if (scene != null) {
      if (RewardedVideoAd.isReady(scene)) {
        RewardedVideoAd.showAd(scene);
        return null;
      }
    } else {
      if (RewardedVideoAd.isReady()) {
        RewardedVideoAd.showAd();
        return null;
      }
    }

    printErrorMessage("RewardedVideo not ready");
    return "RewardedVideo not ready";
  }

  @Override
  public String hideRewardedVideo(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);

    if (adId != null) {
      AbstractAd rewardedAd = mRvAds.get(adId);
      if (rewardedAd != null) {
        return rewardedAd.hide();
      }
    }

    return "Hide rewardedVideo is not support";
  }

  @Override
  public void destroyRewardedVideo(Map<String, Object> extra) {
    String adId = parseStringExtra("e_common_ad_id", extra);

    if (adId == null) {
      printErrorMessage("RewardedVideo destroy failed, adId is null");
      return;
    }

    AbstractAd rewardedAd = mRvAds.get(adId);
    if (rewardedAd == null) {
      printErrorMessage("RewardedVideo destroy failed, please create interstitial first");
      return;
    }

    rewardedAd.destroy();
    mRvAds.remove(adId);
  }

  /**
   * Builds a new data map for each event and routes it by getAdType: 1 banner, 2 interstitial, 3
   * rewarded video. Any other type is dropped without a log.
   */
  @Override
  public void onAdLoad(AbstractAd ad) {
    if (mCallback == null) {
      return;
    }

    Map<String, Object> data = new HashMap<>();
    data.put("e_common_ad_id", ad.getAdId());
    data.put("e_common_ad_type", ad.getAdType());
    data.put("e_common_placement_id", ad.getAdPlacementId());
    data.put("e_common_scene", ad.getAdSceneName());

    // 1: banner, 2: interstitial, 3: rewarded video
    int adType = ad.getAdType();
    if (adType == 1) {
      mCallback.bannerOnLoad(data);
    } else if (adType == 2) {
      mCallback.interstitialOnLoad(data);
    } else if (adType == 3) {
      mCallback.rewardedVideoOnLoad(data);
    }
  }

  /**
   * Adds the failure message and code to the common keys. Either may be null, since HashMap
   * accepts null values.
   */
  @Override
  public void onAdLoadFailed(AbstractAd ad, String message, String code) {
    if (mCallback == null) {
      return;
    }

    Map<String, Object> data = new HashMap<>();
    data.put("e_common_ad_id", ad.getAdId());
    data.put("e_common_ad_type", ad.getAdType());
    data.put("e_common_message", message);
    data.put("e_common_placement_id", ad.getAdPlacementId());
    data.put("e_common_scene", ad.getAdSceneName());
    data.put("e_common_code", code);

    int adType = ad.getAdType();
    if (adType == 1) {
      mCallback.bannerOnLoadError(data);
    } else if (adType == 2) {
      mCallback.interstitialOnLoadError(data);
    } else if (adType == 3) {
      mCallback.rewardedVideoOnLoadError(data);
    }
  }

  @Override
  public void onAdShowSuccess(AbstractAd ad) {
    if (mCallback == null) {
      return;
    }

    Map<String, Object> data = new HashMap<>();
    data.put("e_common_ad_id", ad.getAdId());
    data.put("e_common_ad_type", ad.getAdType());
    data.put("e_common_placement_id", ad.getAdPlacementId());
    data.put("e_common_scene", ad.getAdSceneName());

    int adType = ad.getAdType();
    if (adType == 1) {
      mCallback.bannerOnShow(data);
    } else if (adType == 2) {
      mCallback.interstitialOnShow(data);
    } else if (adType == 3) {
      mCallback.rewardedVideoOnShow(data);
    }
  }

  /**
   * Banner show failures are not forwarded. Only interstitial and rewarded-video types reach the
   * callback.
   */
  @Override
  public void onAdShowFailed(AbstractAd ad, String message, String code) {
    if (mCallback == null) {
      return;
    }

    Map<String, Object> data = new HashMap<>();
    data.put("e_common_ad_id", ad.getAdId());
    data.put("e_common_ad_type", ad.getAdType());
    data.put("e_common_message", message);
    data.put("e_common_code", code);
    data.put("e_common_placement_id", ad.getAdPlacementId());
    data.put("e_common_scene", ad.getAdSceneName());

    int adType = ad.getAdType();
    if (adType == 1) {
      // do nothing
    } else if (adType == 2) {
      mCallback.interstitialShowFailed(data);
    } else if (adType == 3) {
      mCallback.rewardedVideoShowFailed(data);
    }
  }

  @Override
  public void onAdClick(AbstractAd ad) {
    if (mCallback == null) {
      return;
    }

    Map<String, Object> data = new HashMap<>();
    data.put("e_common_ad_id", ad.getAdId());
    data.put("e_common_ad_type", ad.getAdType());
    data.put("e_common_placement_id", ad.getAdPlacementId());
    data.put("e_common_scene", ad.getAdSceneName());

    int adType = ad.getAdType();
    if (adType == 1) {
      mCallback.bannerOnClick(data);
    } else if (adType == 2) {
      mCallback.interstitialOnClick(data);
    } else if (adType == 3) {
      mCallback.rewardedVideoOnClick(data);
    }
  }

  /**
   * Only type 3 forwards a reward, although the map is built for every type.
   */
  @Override
  public void onAdReward(AbstractAd ad) {
    if (mCallback == null) {
      return;
    }

    Map<String, Object> data = new HashMap<>();
    data.put("e_common_ad_id", ad.getAdId());
    data.put("e_common_ad_type", ad.getAdType());
    data.put("e_common_placement_id", ad.getAdPlacementId());
    data.put("e_common_scene", ad.getAdSceneName());

    int adType = ad.getAdType();
    if (adType == 1) {
      // do nothing
    } else if (adType == 2) {
      // do nothing
    } else if (adType == 3) {
      mCallback.rewardedVideoOnReward(data);
    }
  }

  /**
   * Banners send no close event. Only interstitial and rewarded-video closes reach the callback.
   */
  @Override
  public void onAdClose(AbstractAd ad) {
    if (mCallback == null) {
      return;
    }

    Map<String, Object> data = new HashMap<>();
    data.put("e_common_ad_id", ad.getAdId());
    data.put("e_common_ad_type", ad.getAdType());
    data.put("e_common_placement_id", ad.getAdPlacementId());
    data.put("e_common_scene", ad.getAdSceneName());

    int adType = ad.getAdType();
    if (adType == 1) {
      // do nothing
    } else if (adType == 2) {
      mCallback.interstitialOnCLose(data);
    } else if (adType == 3) {
      mCallback.rewardedVideoOnClose(data);
    }
  }

  /**
   * Destroys every stored ad in all three maps before clearing them, then empties and drops the
   * banner container and the callback, so the next createBanner builds a new container. The old
   * container stays in its activity's view tree and loses only its children.
   */
  @Override
  public void destroy() {
    for (AbstractAd banner : mBannerAds.values()) {
      banner.destroy();
    }
    mBannerAds.clear();

    for (AbstractAd banner : mIsAds.values()) {
      banner.destroy();
    }
    mIsAds.clear();

    for (AbstractAd banner : mRvAds.values()) {
      banner.destroy();
    }
    mRvAds.clear();

    if (mBannerContainer != null) {
      mBannerContainer.removeAllViews();
      mBannerContainer = null;
    }

    mCallback = null;
  }

  /**
   * Created lazily by createBanner on the main thread and shared by the banners of one activity
   * until another activity creates a banner or destroy() runs.
   */
  private FrameLayout mBannerContainer = null;

  /*
   * private function
   */
  private void printDebugMessage(@NonNull String msg) {
    // Both log helpers stay silent until mEnableLog is set. Without logging, the returned error
    // strings are the only sign of a failure.
    if (!mEnableLog) {
      return;
    }
    Log.d(TAG, msg);
  }

  private void printErrorMessage(@NonNull String msg) {
    if (!mEnableLog) {
      return;
    }
    Log.e(TAG, msg);
  }

  @Nullable
  private String parseStringExtra(String key, Map<String, Object> extra) {
    return parse(key, extra, String.class);
  }

  @Nullable
  private Integer parseIntegerExtra(String key, Map<String, Object> extra) {
    return parse(key, extra, Integer.class);
  }

  @Nullable
  private Boolean parseBooleanExtra(String key, Map<String, Object> extra) {
    return parse(key, extra, Boolean.class);
  }

  @Nullable
  private Activity parseActivityExtra(String key, Map<String, Object> extra) {
    return parse(key, extra, Activity.class);
  }

  /**
   * Returns the value only when it is an instance of clazz, so a value of the wrong type reads the
   * same as a missing key. For example, e_init_user_age stored as the Long 30L yields null from
   * parseIntegerExtra, while an Activity subclass passes the isAssignableFrom check for
   * Activity.class.
   */
  @Nullable
  private <T> T parse(String key, Map<String, Object> extra, Class<T> clazz) {
    // A null extras map makes every parsed setting null, so the required-value checks in callers
    // report it as missing.
    if (extra == null || key == null) {
      return null;
    }

    Object value = extra.get(key);
    if (value == null) {
      return null;
    }

    if (value.getClass().equals(clazz) || clazz.isAssignableFrom(value.getClass())) {
      return clazz.cast(value);
    }

    return null;
  }
}
