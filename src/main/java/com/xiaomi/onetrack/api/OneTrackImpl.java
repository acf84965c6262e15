/*
 * Picks and lazily builds the tracking implementation for the region. In a OneTrack region it uses
 * SystemTrackImp or LocalTrackImp, elsewhere PubSubTrackImp or PlainPubSubImp, taking the
 * system-backed one only on a system build with the matching support check and an available system
 * service. Static flags in BaseOneTrack, set by onRegionChanged, tell getTrackImp which field to
 * use and when to rebuild.
 */
package com.xiaomi.onetrack.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.dispatch.TrackDispatcher;
import com.fenririx.Logger;
import com.xiaomi.onetrack.util.OneTrackUtil;

public class OneTrackImpl
  extends BaseOneTrack
{
  private static final String TAG = "OneTrackImp";
  private TrackCallback pubSubTrack;
  
  public OneTrackImpl(Context paramContext, Configuration paramConfiguration)
  {
    super(paramContext, paramConfiguration);
  }
  
  /**
   * True only when tracking is enabled and the analytics package is new enough; the debug check
   * skips building the log string otherwise.
   */
  private boolean isPubSubEnabled()
  {
    if (Logger.isDebugEnabled()) {
      Logger.debug("OneTrackImp", "enable:" + isEnabled() + " isSupportPBSystem: " + isSystemAnalyticsSupported());
    }
    return (isEnabled()) && (isSystemAnalyticsSupported());
  }
  
  /**
   * 判断是否支持PubSub
   */
  private static boolean isSystemAnalyticsSupported() {
    try {
      Context context = AppContext.getContext();
      // A missing com.miui.analytics package throws and is caught below, yielding false; otherwise
      // its versionCode must reach the fixed threshold.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.miui.analytics", 0);
      int versionCode = packageInfo.versionCode;
      if (versionCode >= 2024040800) {
        return true;
      } else {
        Logger.debug("OneTrackImp", "system analytics version: " + versionCode);
        return false;
      }
    } catch (Throwable t) {
      Logger.error("OneTrackImp", "isSupportEmptyEvent error:" + t.getMessage());
      return false;
    }
  }
  
  /**
   * Sets the shared channel flag from isOneTrackRegion(null) and registers whichever
   * implementation it builds with TrackImpRegistry; each call builds a new instance.
   */
  protected void initTrackImp(Context paramContext)
  {
    if (OneTrackUtil.isOneTrackRegion(null))
    {
      BaseOneTrack.isOneTrackChannel = true;
      if ((OneTrackUtil.isSystemBuild()) && (isSystemTrackSupported()) && (isSystemServiceAvailable())) {
        oneTrackImp = new SystemTrackImp(configuration, trackOptions);
      } else {
        oneTrackImp = new LocalTrackImp(paramContext, configuration, trackOptions);
      }
      TrackImpRegistry.getInstance().register(oneTrackImp);
    }
    else
    {
      BaseOneTrack.isOneTrackChannel = false;
      if ((OneTrackUtil.isSystemBuild()) && (isPubSubEnabled()) && (isSystemServiceAvailable())) {
        pubSubTrack = new PubSubTrackImp(configuration, trackOptions);
      } else {
        pubSubTrack = new PlainPubSubImp(configuration, trackOptions);
      }
      TrackImpRegistry.getInstance().register(pubSubTrack);
    }
  }
  
  public void update(String paramString)
  {
    super.update(paramString);
  }
  
  /**
   * Builds on first use; after an override flagged by onRegionChanged, a system-backed instance is
   * rebuilt once, with the flag cleared first, while a local or plain one is kept.
   */
  protected TrackCallback getTrackImp()
  {
    if (BaseOneTrack.isOneTrackChannel)
    {
      if (oneTrackImp == null) {
        initTrackImp(context);
      } else if ((BaseOneTrack.regionOverridden) && ((oneTrackImp instanceof SystemTrackImp))) {
        BaseOneTrack.regionOverridden = false;
        initTrackImp(context);
      }
      Logger.debug("OneTrackImp", "getTrackImp mIOneTrack" + oneTrackImp);
      return oneTrackImp;
    }
    if (pubSubTrack == null) {
      initTrackImp(context);
    } else if ((BaseOneTrack.regionOverridden) && ((pubSubTrack instanceof PubSubTrackImp))) {
      BaseOneTrack.regionOverridden = false;
      initTrackImp(context);
    }
    Logger.debug("OneTrackImp", "getTrackImp mIPubSubTrack" + pubSubTrack);
    return pubSubTrack;
  }
  
  /**
   * Same three-part test initTrackImp uses to choose the system-backed implementation for the
   * current channel.
   */
  protected boolean useSystemTrack()
  {
    if (BaseOneTrack.isOneTrackChannel) {
      return (OneTrackUtil.isSystemBuild()) && (isSystemTrackSupported()) && (isSystemServiceAvailable());
    }
    return (OneTrackUtil.isSystemBuild()) && (isPubSubEnabled()) && (isSystemServiceAvailable());
  }
  
  /**
   * paramString1 is only logged and forwarded; the channel comes from paramString2. The override
   * flag makes the next getTrackImp rebuild a system-backed implementation.
   */
  public static void onRegionChanged(String paramString1, String paramString2)
  {
    boolean bool = OneTrackUtil.isOneTrackRegion(paramString2);
    if (BaseOneTrack.isOneTrackChannel != bool)
    {
      BaseOneTrack.isOneTrackChannel = bool;
      Logger.debug("OneTrackImp", "channel changed to " + (BaseOneTrack.isOneTrackChannel ? "OneTrack" : "PubSub"));
    }
    if (OneTrackUtil.isOverrideMiuiRegionSetting())
    {
      BaseOneTrack.regionOverridden = true;
      Logger.debug("OneTrackImp", "isOverrideMiuiRegionSetting：true ,oldRegion:" + paramString1 + ", newRegion:" + paramString2);
    }
    TrackDispatcher.getInstance().onRegionChanged(paramString1, bool);
  }
}
