/*
 * Loads ads for one position through a NativeAdAdapter and keeps them in two synchronized pools:
 * adPool for ready ads and localAdPool for local ones. loadAds picks a size and calls doLoad.
 * doLoad either answers from the cache or marks the loader LOADING, starts a timeout and calls
 * loadNextPlacement, which posts adapter.loadNativeAd. The adapter calls back into
 * onAdapterLoaded, onAdapterLoadedAddPool or onAdapterFailed, which wrap ads through addAd, update
 * loadState, notify the AdLoaderListener and send each result to reportLoadResult on an executor.
 * Callers take ads out with pollAd, getAdsFromPool, getAds, fetchAdsense and loadLocalAds, each
 * purging expired ads first; the wrappers report impressions, clicks and dislikes back to this
 * loader.
 */
package com.xiaomi.miglobaladsdk.internal.loader;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.Const;
import com.xiaomi.miglobaladsdk.internal.ad.NativeAdWrapper;
import com.xiaomi.miglobaladsdk.internal.config.StyleConfigResponse;
import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;
import com.xiaomi.miglobaladsdk.internal.net.TimeoutTimer;
import com.xiaomi.miglobaladsdk.internal.stats.ReportManager;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRendererRegistry;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.ReportEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adid.AdvertisingIdHelper;
import com.fenririx.Logger;

import app.miui.CollectionUtils;

import app.ads.AdCommons;
import app.ads.SafeRunnable;
import com.fenririx.play.helper.ThreadHelper;

/**
 * Acts both as the adapter's listener and as the click, impression and dislike listener that each
 * NativeAdWrapper it creates receives, so all ad events come back through this object.
 */
public class AdLoader implements NativeAdAdapter.NativeAdapterListener,
        INativeAd.ImpressionListener,
        INativeAd.IAdOnClickListener,
        INativeAd.IOnAdDislikedListener,
        AdSource {

    private String adTypeName;
    private String positionId;
    /**
     * The constructor always overwrites this default; the value is passed to
     * TimeoutTimer.setTimeout when a load starts.
     */
    private int loadTimeout = 8000;
    private String dcId;

    private Context context;
    /**
     * Null when the constructor got an empty string; doLoad then reports "ssp error" instead of
     * loading.
     */
    private final String[] placements;
    private String placement;
    /**
     * Grows by one on every loadNextPlacement and is never reset, so placements rotate: with
     * ["p1","p2"], index 0, 1, 2 picks p1, p2, p1.
     */
    private int placementIndex = 0;
    private int adPriorityIndex = 0;
    /**
     * Set by doLoad to 1 or 2 and decremented by each loadNextPlacement; onAdapterFailed retries
     * only while it is above zero, and the timeout task forces it to 0.
     */
    private int remainingAttempts = 1;
    /**
     * Number of ads the current load asks for; doLoad sets it and it reaches the adapter as
     * "load_size" in reportParams.
     */
    private int loadNum = 1;
    /**
     * Rebuilt for each placement and by fetchAdsense; every wrapper created afterwards receives
     * the map current at that moment.
     */
    private Map reportParams = null;
    private int budgetType;
    private int requestSize;
    private String traceId;
    private String lid;
    private String configBucketId;

    private AdLoaderListener listener;
    /**
     * Non-null while a load waits for its timeout; doLoad creates one only when this is null, and
     * cancelTimeout nulls it after success or a final failure.
     */
    private TimeoutTimer timeoutTimer = null;
    private INativeAd.IAdOnClickListener adClickListener = null;
    private INativeAd.IOnAdDislikedListener adDislikeListener = null;

    /**
     * Iterating a synchronizedList still needs a lock on the list itself, which is why the purge
     * methods wrap their iterator in synchronized (adPool).
     */
    private final List adPool = Collections.synchronizedList(new ArrayList());

    /**
     * Holds wrappers whose ad is native with isLocalAd() > 0; for key type "mib" it also takes the
     * adapter's unwrapped ads directly.
     */
    private final List localAdPool = Collections.synchronizedList(new ArrayList());

    /**
     * Read once in the constructor. When true, and adTypeName is not a substring of "ab", ads
     * leave the pools on impression and removeFromAdPool refuses to remove them.
     */
    private boolean poolEnabled;
    private LoadConfigBean loadConfig;
    private AdRendererRegistry rendererRegistry;
    private byte[] extraData;
    private boolean dspLoad;
    private NativeAdAdapter adapter;
    /**
     * Volatile because it is written from posted and async runnables and read by isLoading,
     * isLoaded and isLoadFailed on other threads.
     */
    private volatile LoadState loadState = LoadState.LOAD_NONE;

    /**
     * Set when a load starts; reportLoadResult subtracts it from the current time to get the
     * reported load time.
     */
    private long loadStartTime = 0L;

    private int isAsync = 0;


    private String loadWhen = null;

    private String preLoadWhen = null;

    private String userAction = null;

    private String viewWhen = null;
    private AdLoadParams loadParams;
    private String payLoad = "";
    private String floorPrice = null;

    private boolean isOpenAd = false;
    private boolean isInterstitialAd = false;

    /**
     * Splits the placement string, reads the pool flag and builds a first reportParams so wrappers
     * created before any load already have one.
     */
    public AdLoader(Context context, String positionId, String adTypeName, String placements, int loadTimeout, NativeAdAdapter nativeAdAdapter) {
        this.context = context;
        this.positionId = positionId;
        this.adTypeName = adTypeName;
        this.loadTimeout = loadTimeout;
        this.adapter = nativeAdAdapter;
        this.rendererRegistry = new AdRendererRegistry();
        this.poolEnabled = AdConfigManager.getInstance().isEnabled(this.positionId);
        if (!TextUtils.isEmpty(placements)) {
            // Only key type "fb" is split on commas, so "p1,p2" becomes two placements there and
            // stays one placement "p1,p2" for every other key type.
            String adKeyType = this.adapter.getAdKeyType();
            if ("fb".equals(adKeyType)) {
                this.placements = placements.split(",");
            } else {
                this.placements = new String[1];
                this.placements[0] = placements;
            }
            // A string of only commas such as "," splits to an empty array; then placement and
            // reportParams stay null until a load builds them.
            if (this.placements.length > 0) {
                this.placement = this.placements[0];
                this.reportParams = this.buildReportParams(this.loadNum, this.placement);
            }
        } else {
            this.placements = null;
        }

    }

    /**
     * Removes null and expired entries; the cheap isEmpty check outside the lock skips locking
     * when there is nothing to scan.
     */
    private void purgeExpiredLocalAds() {
        if (!this.localAdPool.isEmpty()) {
            synchronized (this.localAdPool) {
                Iterator iterator = this.localAdPool.iterator();

                while (true) {
                    if (iterator.hasNext()) {
                        INativeAd ad = (INativeAd) iterator.next();
                        if (ad != null && !ad.hasExpired()) {
                            continue;
                        }
                        iterator.remove();
                        continue;
                    }
                    break;
                }
            }

        }
    }

    /**
     * Nulling the field matters: doLoad creates a new timer only when it is null, and
     * reportLoadResult decides the no-fill flag from whether it is null.
     */
    private void cancelTimeout() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
    }

    public void setAdPriorityIndex(int adPriorityIndex) {
        this.adPriorityIndex = adPriorityIndex;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }

    public void setLoadParams(AdLoadParams loadParams) {
        this.loadParams = loadParams;
    }

    public void setPreLoadWhen(String preLoadWhen) {
        this.preLoadWhen = preLoadWhen;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public String getAdTypeName() {
        return this.adTypeName;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setRequestSize(int requestSize) {
        this.requestSize = requestSize;
    }

    public void setBudgetType(int budgetType) {
        this.budgetType = budgetType;
    }

    /**
     * Forwarded on the calling thread, unlike dislikes, which are posted.
     */
    @Override
    public void onAdClick(INativeAd iNativeAd) {
        if (this.adClickListener != null) {
            this.adClickListener.onAdClick(iNativeAd);
        }

    }

    @Override
    public void onAdDisliked(INativeAd iNativeAd, int i) {
        // The listener field is read when the runnable runs, so a listener cleared by destroy
        // before then receives nothing.
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (AdLoader.this.adDislikeListener != null) {
                    AdLoader.this.adDislikeListener.onAdDisliked(iNativeAd, i);
                }

            }
        });
    }

    /**
     * Reports every failure first. With attempts left it moves to the next placement and leaves
     * the state and listener untouched. Example with two placements: doLoad sets 2, the first load
     * drops it to 1, a failure retries and drops it to 0, and a second failure ends as
     * LOAD_FAILED.
     */
    @Override
    public void onAdapterFailed(List adList, String errorCode, String errorMessage, String adId) {
        this.reportLoadResult(adList, errorCode, errorMessage, adId);
        if (this.remainingAttempts <= 0) {
            this.loadState = LoadState.LOAD_FAILED;
            this.cancelTimeout();
            if (this.listener != null) {
                this.listener.onLoadFailed(this.getAdTypeName(), errorCode);
            }
        } else {
            this.loadNextPlacement();
        }

    }

    /**
     * Wraps the single ad in a list so it takes the same path as the list callback: pooling, async
     * state update, then reporting.
     */
    @Override
    public void onAdapterLoaded(INativeAd iNativeAd) {
        Logger.info("NativeAdLoader", "onAdapterLoaded->adTypeName=", this.getAdTypeName(), ", ad: ", iNativeAd.toString());
        List list = new ArrayList();
        list.add(iNativeAd);
        this.notifyAdsAppended(list);
        this.reportLoadResult(list, "", null, null);
    }

    /**
     * Adds and reports the ads but, unlike onAdapterLoaded, leaves loadState, the timeout and the
     * listener unchanged; an empty or null list is ignored without a report.
     */
    @Override
    public void onAdapterLoadedAddPool(List list) {
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                this.addAd((INativeAd) list.get(i));
            }

            this.reportLoadResult(list, "", null, null);
        }
    }

    /**
     * The listener's onAdLoaded is called here, when an ad logs its impression, not when the
     * adapter delivers it.
     */
    @Override
    public void onLoggingImpression(INativeAd iNativeAd) {
        if (this.listener != null) {
            this.listener.onAdLoaded(iNativeAd);
        }

        // "ab".contains(adTypeName) is true only for "", "a", "b" or "ab"; for those names the
        // shown ad stays in the pools.
        if (this.poolEnabled && !"ab".contains(this.adTypeName)) {
            if (this.adPool.remove(iNativeAd)) {
                Logger.debug("NativeAdLoader", "onLoggingImpression adPoolRemove: " + this.adTypeName);
            }

            if (this.localAdPool.remove(iNativeAd)) {
                Logger.debug("NativeAdLoader", "onLoggingImpression adPoolLocalRemove: " + this.adTypeName);
            }
        }

        // Counts one event for the position in ReportManager on every impression, whatever the
        // pool settings.
        ReportManager.getInstance().recordEvent(this.positionId, 1);
    }

    /**
     * Needs placements to be non-null and non-empty; doLoad checks this, because the modulo by
     * length would otherwise fail. The order matters: the attempt is spent and the params are
     * rebuilt before the runnable, which reads the reportParams field only when it runs.
     */
    private void loadNextPlacement() {
        --this.remainingAttempts;
        int tmpIndex = this.placementIndex;
        this.placement = this.placements[tmpIndex % this.placements.length];
        ++this.placementIndex;
        this.reportParams = this.buildReportParams(this.loadNum, this.placement);
        // Re-registers this loader on every attempt, so a load after removeListener still gets its
        // callbacks.
        this.adapter.setNativeAdAdapterListener(this);
        ThreadHelper.post(new SafeRunnable("NativeAdLoader", "AdLoader LoadAd") {
            @Override
            protected void execute() {
                AdLoader.this.adapter.loadNativeAd(AdLoader.this.context, AdLoader.this.reportParams);
            }
        });
        if (Logger.isDebugEnabled()) {
            Logger.debugDetail("NativeAdLoader", "adLoad load.begin: ", this.getAdTypeName(), " ,num: " + this.loadNum, " ,placement: ", this.placement);
        }

    }

    /**
     * Same purge as for localAdPool, applied to adPool; every read of adPool's size or contents in
     * this class calls it first.
     */
    private void purgeExpiredAds() {
        if (!this.adPool.isEmpty()) {
            synchronized (this.adPool) {
                Iterator iterator = this.adPool.iterator();

                while (true) {
                    if (iterator.hasNext()) {
                        INativeAd ad = (INativeAd) iterator.next();
                        if (ad != null && !ad.hasExpired()) {
                            continue;
                        }
                        iterator.remove();
                        continue;
                    }
                    break;
                }
            }

        }
    }

    public void setFloorPrice(String floorPrice) {
        this.floorPrice = floorPrice;
    }

    public void onPause() {
        if (this.adapter != null) {
            this.adapter.handleOnPause();
        }

    }

    /**
     * Returns a new list holding adPool then localAdPool, both purged; removing from it leaves the
     * pools unchanged.
     */
    public List getAllAds() {
        List list = Collections.synchronizedList(new ArrayList());
        list.addAll(this.getAdPool());
        list.addAll(this.getLocalAdPool());
        return list;
    }

    /**
     * Picks the size in this order: requestSize if non-zero, else loadConfig.adSize if above 1,
     * else 1. Example: requestSize 0 and loadConfig.adSize 3 give doLoad(3).
     */
    public void loadAds() {
        int adSize;
        if (this.requestSize != 0) {
            adSize = this.requestSize;
            this.doLoad(adSize);
        } else if (this.loadConfig != null && this.loadConfig.adSize > 1) {
            adSize = this.loadConfig.adSize;
            this.doLoad(adSize);
        } else {
            this.doLoad(1);
        }
    }

    public void setLoaderListener(AdLoaderListener adLoaderListener) {
        this.listener = adLoaderListener;
    }

    public boolean isLoading() {
        return this.loadState == LoadState.LOADING;
    }

    public void setViewWhen(String viewWhen) {
        this.viewWhen = viewWhen;
    }

    public boolean isLoaded() {
        return this.loadState == LoadState.LOADED;
    }

    public void setLoadWhen(String loadWhen) {
        this.loadWhen = loadWhen;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void onResume() {
        if (this.adapter != null) {
            this.adapter.handleOnResume();
        }

    }

    /**
     * Detaches only the adapter's listener; the loader's own listeners stay until destroy.
     */
    public void removeListener() {
        if (this.adapter != null) {
            this.adapter.removeAdapterListener();
        }

    }

    public boolean isLoadFailed() {
        return this.loadState == LoadState.LOAD_FAILED;
    }

    public void setOpenAd(boolean openAd) {
        this.isOpenAd = openAd;
    }

    public String getAdKeyType() {
        return this.adapter != null ? this.adapter.getAdKeyType() : null;
    }

    /**
     * Purges first, so the count never includes expired local ads.
     */
    public int getLocalAdCount() {
        this.purgeExpiredLocalAds();
        return this.localAdPool.size();
    }

    public void setInterstitialAd(boolean interstitialAd) {
        this.isInterstitialAd = interstitialAd;
    }

    public void setAdClickListener(INativeAd.IAdOnClickListener iAdOnClickListener) {
        this.adClickListener = iAdOnClickListener;
    }

    /**
     * Returns the live pool, not a copy, so a caller's changes alter the loader's pool.
     */
    public List getAdPool() {
        this.purgeExpiredAds();
        return this.adPool;
    }

    public List getLocalAdPool() {
        this.purgeExpiredLocalAds();
        return this.localAdPool;
    }

    /**
     * Pre-creates a view for at most one ad. That is the first adPool ad with a renderer, or, only
     * when none has one, the first such ad in the local pool. The work runs on
     * ThreadHelper.EXECUTOR.
     */
    public void ensureAdViews() {
        if (this.rendererRegistry.isAdRenderer()) {
            Iterator iterator = this.adPool.iterator();

            while (iterator.hasNext()) {
                final INativeAd ad = (INativeAd) iterator.next();
                if (this.rendererRegistry.getRendererForAd(ad) == null) {
                    continue;
                }
                // The view is created on the executor and only if the ad still has none when the
                // task runs.
                ThreadHelper.EXECUTOR.execute(new SafeRunnable("NativeAdLoader", "notifyNativeAdLoaded") {
                    @Override
                    public void execute() {
                        if (ad.getAdView() == null) {
                            ad.createAdView(AdLoader.this.context);
                        }

                    }
                });
                return;
            }

            Iterator localIterator = this.localAdPool.iterator();

            while (localIterator.hasNext()) {
                final INativeAd ad = (INativeAd) localIterator.next();
                if (this.rendererRegistry.getRendererForAd(ad) != null) {
                    ThreadHelper.EXECUTOR.execute(new SafeRunnable("NativeAdLoader", "notifyNativeAdLoaded") {
                        @Override
                        public void execute() {
                            if (ad.getAdView() == null) {
                                ad.createAdView(AdLoader.this.context);
                            }

                        }
                    });
                    break;
                }
            }
        }

    }

    /**
     * Sets dspLoad, not isOpenAd; the value only feeds the dspLoad field of the DSP_LOAD report.
     */
    public void setIsOpenAdFlag(boolean dspLoad) {
        this.dspLoad = dspLoad;
    }

    public void setAdDislikeListener(INativeAd.IOnAdDislikedListener iOnAdDislikedListener) {
        this.adDislikeListener = iOnAdDislikedListener;
    }

    /**
     * Empties only adPool; localAdPool keeps its entries.
     */
    public void clearAdPool() {
        this.adPool.clear();
    }

    /**
     * Runs on the caller's thread, unlike ensureAdViews; when the registry has no renderers it
     * does nothing, and when none fits this ad it only logs.
     */
    private void ensureAdView(INativeAd iNativeAd) {
        if (this.rendererRegistry.isAdRenderer()) {
            if (this.rendererRegistry.getRendererForAd(iNativeAd) == null) {
                Logger.warn("NativeAdLoader", "Renderer is null");
                return;
            }

            if (iNativeAd.getAdView() == null) {
                iNativeAd.createAdView(this.context);
            }
        }

    }

    public void setLoadConfig(LoadConfigBean loadAdapter) {
        this.loadConfig = loadAdapter;
    }

    /**
     * Takes ads first-in first-out from the front after purging; returns null when the pool is
     * empty.
     */
    @Override
    public INativeAd pollAd() {
        this.purgeExpiredAds();
        return !this.adPool.isEmpty() ? (INativeAd) this.adPool.remove(0) : null;
    }

    public void setRendererRegistry(AdRendererRegistry renderers) {
        this.rendererRegistry = renderers;
    }

    @Override
    public void onAdapterLoaded(List list) {
        this.notifyAdsAppended(list);
        this.reportLoadResult(list, "", null, null);
    }

    public void setConfigBucketId(String configBucketId) {
        this.configBucketId = configBucketId;
    }

    /**
     * Refuses to remove, returning false, in the pooled mode described at poolEnabled; there ads
     * leave adPool only through impressions, pollAd, purging or clearAdPool.
     */
    public boolean removeFromAdPool(List list) {
        if (this.poolEnabled && !"ab".contains(this.adTypeName)) {
            return false;
        } else {
            boolean result = this.adPool.removeAll(list);
            if (result) {
                Logger.debug("NativeAdLoader", "AdPool getAdList remove: " + this.adTypeName);
            }

            return result;
        }
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    /**
     * Clears all three listeners, so a later async load result, dislike or impression reaches no
     * one; adPool ads have their views unregistered but stay in the pool, and localAdPool is not
     * touched.
     */
    @Override
    public void destroy() {
        if (this.reportParams != null) {
            this.reportParams.clear();
            this.reportParams = null;
        }

        this.listener = null;
        this.adClickListener = null;
        this.adDislikeListener = null;
        if (CollectionUtils.isEmpty(this.adPool)) {
            Logger.debug("NativeAdLoader", "mAdPool is null");
        } else {
            Iterator iterator = this.adPool.iterator();

            while (iterator.hasNext()) {
                ((INativeAd) iterator.next()).unregisterView();
            }
        }

    }

    /**
     * Wraps the ad with the current reportParams, priority index, dcId, bucket id and extraData,
     * then drops it if its title matches any ad already in either pool.
     */
    private void addAd(INativeAd iNativeAd) {
        if (iNativeAd != null) {
            Logger.verbose("NativeAdLoader", "adload load.end.adloaded: " + this.getAdTypeName());
            AdRenderer renderer = this.rendererRegistry.getRendererForAd(iNativeAd);
            Logger.verbose("NativeAdLoader", "getAdRendererForAd: " + renderer);
            NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(this.reportParams, (BaseNativeAd) iNativeAd, this, this, this, renderer);
            nativeAdWrapper.setAdPriorityIndex(this.adPriorityIndex);
            nativeAdWrapper.setDcId(this.dcId);
            nativeAdWrapper.setConfigBucketId(this.configBucketId);
            nativeAdWrapper.setExtraData(this.extraData);
            if (!this.isSameAd(nativeAdWrapper, this.localAdPool) && !this.isSameAd(nativeAdWrapper, this.adPool)) {
                // Native ads with isLocalAd() above 0 go to localAdPool; all others go to adPool.
                if (nativeAdWrapper.isNativeAd() && nativeAdWrapper.isLocalAd() > 0) {
                    this.localAdPool.add(nativeAdWrapper);
                } else {
                    // A "tta" wrapper empties adPool before it is added, so it replaces whatever
                    // was cached.
                    if ("tta".equals(nativeAdWrapper.getAdTypeName()) && !this.adPool.isEmpty()) {
                        this.adPool.clear();
                    }

                    this.adPool.add(nativeAdWrapper);
                }
            }

        }
    }

    /**
     * Wraps adsense ads from the adapter without putting them in either pool, skipping titles
     * already in fetchedAds or already picked, and returns at most adSize. It overwrites
     * reportParams with adSize as the load count and positionId as the placement id, and wrappers
     * built later carry that map until the next loadNextPlacement.
     */
    public List fetchAdsense(int adSize, List fetchedAds) {
        Logger.debug("NativeAdLoader", "getAdsense: " + this.positionId);
        ArrayList adList = new ArrayList();
        List adsenseList = this.adapter.getAdsenseList(this.positionId, adSize);
        if (!CollectionUtils.isEmpty(adsenseList)) {
            this.reportParams = this.buildReportParams(adSize, this.positionId);

            for (int i = 0; i < adsenseList.size(); ++i) {
                INativeAd iNativeAd = (INativeAd) adsenseList.get(i);
                AdRenderer renderer = this.rendererRegistry.getRendererForAd(iNativeAd);
                NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(this.reportParams, (BaseNativeAd) iNativeAd, this, this, this, renderer);
                nativeAdWrapper.setAdPriorityIndex(this.adPriorityIndex);
                nativeAdWrapper.setOpenAd(this.isOpenAd);
                nativeAdWrapper.setInterstitialAd(this.isInterstitialAd);
                nativeAdWrapper.setDcId(this.dcId);
                nativeAdWrapper.setConfigBucketId(this.configBucketId);
                if (!this.isSameAd(nativeAdWrapper, fetchedAds) && !this.isSameAd(nativeAdWrapper, adList)) {
                    if (nativeAdWrapper.getAdView() == null) {
                        this.ensureAdView(nativeAdWrapper);
                    }

                    adList.add(nativeAdWrapper);
                }

                if (adList.size() >= adSize) {
                    return adList;
                }
            }
        }

        return adList;
    }

    /**
     * Ads enter the pools at once. State, timer and listener are updated later through
     * ThreadHelper.runAsync, so isLoaded() can still be false right after this returns.
     */
    private void notifyAdsAppended(List iNativeAd) {
        // A null or empty list changes nothing: the state stays LOADING and the pending timeout
        // can still fire.
        if (iNativeAd != null && !iNativeAd.isEmpty()) {
            for (int i = 0; i < iNativeAd.size(); ++i) {
                this.addAd((INativeAd) iNativeAd.get(i));
            }

            ThreadHelper.runAsync(new SafeRunnable("NativeAdLoader", "appendAds") {
                @Override
                protected void execute() {
                    AdLoader.this.loadState = LoadState.LOADED;
                    AdLoader.this.cancelTimeout();
                    if (AdLoader.this.listener != null) {
                        AdLoader.this.listener.onLoadFinished(AdLoader.this.getAdTypeName(), false);
                    }

                }
            });
        }

    }

    /**
     * Takes up to adSize ads from adPool whose titles are not in fetchedAds, creating views as
     * needed. Example: adSize 2, pool [A, B, C], nothing fetched, gives [A, B]. The picked ads are
     * then removed from the pool unless removeFromAdPool refuses, and ensureAdViews prepares a
     * view for what is left.
     */
    public List getAdsFromPool(int adSize, List fetchedAds) {
        this.purgeExpiredAds();
        ArrayList adList = new ArrayList();

        for (int i = 0; i < this.adPool.size(); ++i) {
            INativeAd iNativeAd = (INativeAd) this.adPool.get(i);
            // With key type "mi", ads whose isLocalAd() is 1 are skipped; the size check sits
            // inside this branch, so a skipped ad never ends the loop.
            if (!"mi".equals(this.adapter.getAdKeyType()) || !(iNativeAd instanceof BaseNativeAd) || ((BaseNativeAd) iNativeAd).isLocalAd() != 1) {
                if (!this.isSameAd(iNativeAd, fetchedAds)) {
                    if (iNativeAd.getAdView() == null) {
                        this.ensureAdView(iNativeAd);
                    }

                    adList.add(iNativeAd);
                }

                if (adList.size() >= adSize) {
                    break;
                }
            }
        }

        this.removeFromAdPool(adList);
        this.ensureAdViews();
        return adList;
    }

    /**
     * The first ad's isLocalAd() value for the report, or -1 for a null or empty list or a first
     * entry that is not a BaseNativeAd.
     */
    private int getAdLocalFlag(List nativeAds) {
        if (nativeAds != null && !nativeAds.isEmpty()) {
            Object nativeAd = nativeAds.get(0);
            return nativeAd instanceof BaseNativeAd ? ((BaseNativeAd) nativeAd).isLocalAd() : -1;
        } else {
            return -1;
        }
    }

    /**
     * Works only for key types "mi", "mii" and "mib" and returns false for all others. When the
     * purged local pool is short it asks the adapter for the shortfall: adSize 3 with 1 pooled ad
     * requests 2. It returns true whenever the pool ends up non-empty, even if still short of
     * adSize.
     */
    public boolean loadLocalAds(int adSize, String placementId) {
        if (!"mi".equals(this.getAdKeyType()) && !"mii".equals(this.getAdKeyType()) && !"mib".equals(this.getAdKeyType())) {
            return false;
        } else {
            this.purgeExpiredLocalAds();
            // The isEmpty test sends adSize 0 with an empty pool to the adapter with a request for
            // 0 ads.
            if (!this.localAdPool.isEmpty() && this.localAdPool.size() >= adSize) {
                return true;
            } else {
                int num = adSize - this.localAdPool.size();
                List adList = this.adapter.getAdListForLocal(this.placement, this.positionId, num, placementId);
                if (!CollectionUtils.isEmpty(adList)) {
                    // For "mib" the adapter's ads enter the pool as they are: unwrapped and
                    // without the title check.
                    if ("mib".equals(this.getAdKeyType())) {
                        this.localAdPool.addAll(adList);
                        return true;
                    }

                    for (int i = 0; i < adList.size(); ++i) {
                        INativeAd nativeAd = (INativeAd) adList.get(i);
                        AdRenderer renderer = this.rendererRegistry.getRendererForAd(nativeAd);
                        NativeAdWrapper adWrapper = new NativeAdWrapper(this.reportParams, (BaseNativeAd) nativeAd, this, this, this, renderer);
                        adWrapper.setAdPriorityIndex(this.adPriorityIndex);
                        adWrapper.setOpenAd(this.isOpenAd);
                        adWrapper.setInterstitialAd(this.isInterstitialAd);
                        adWrapper.setDcId(this.dcId);
                        adWrapper.setConfigBucketId(this.configBucketId);
                        if (!this.isSameAd(adWrapper, this.localAdPool)) {
                            this.localAdPool.add(adWrapper);
                        }
                    }
                }

                return !this.localAdPool.isEmpty();
            }
        }
    }

    @Override
    public int getAdCount() {
        this.purgeExpiredAds();
        return this.adPool.size();
    }

    /**
     * Snapshots the setter fields at call time, so values set after a load has started reach the
     * adapter only when the map is next rebuilt.
     */
    private Map buildReportParams(int adCount, String placementId) {
        HashMap reportParams = new HashMap();
        reportParams.put("positionid", this.positionId);
        reportParams.put("placementid", placementId);
        reportParams.put("load_size", adCount);
        reportParams.put("loadWhen", this.loadWhen);
        reportParams.put("preLoadWhen", this.preLoadWhen);
        reportParams.put("userAction", this.userAction);
        reportParams.put("viewWhen", this.viewWhen);
        reportParams.put("isOpenAd", this.isOpenAd);
        reportParams.put("isInterstitialAd", this.isInterstitialAd);
        reportParams.put("dcid", this.dcId);
        reportParams.put("isAsync", this.isAsync);
        reportParams.put("configBucketId", this.configBucketId);
        reportParams.put("ad_type_name", this.getAdTypeName());
        reportParams.put("is_non_personalized_ad", !AdCommons.isPersonalizedAdAllowed(this.context));
        reportParams.put("report_pkg_name", this.adTypeName);
        // A missing adapter counts as 0, which the minimum on the next line then raises.
        long defaultCacheTime = this.adapter != null ? this.adapter.getDefaultCacheTime() : 0L;
        // the cache time never goes below 30 minutes
        reportParams.put("cache_time", defaultCacheTime < Const.cacheTime.min_cache_time ? Const.cacheTime.min_cache_time : defaultCacheTime);
        reportParams.put("load_config_adapter", this.loadConfig);
        if (this.lid != null) {
            reportParams.put("lid", this.lid);
        }
        if (loadParams != null) {
            reportParams.put("is_adaptivebanner", loadParams.getIsAdaptiveBanner());
            reportParams.put("mopub_native_render", loadParams.getExposeExtra("mopub_native_render"));
            // cm_check_view is the negation of getReportShowIgnoreView, and it defaults to true
            // when there are no load params.
            reportParams.put("cm_check_view", !loadParams.getReportShowIgnoreView());
            reportParams.put("extra_object", loadParams.getExtraObject());
            reportParams.put("except_packages", loadParams.getExceptPackages());
            reportParams.put("extra_gaid", AdvertisingIdHelper.getInstance().getAdvertisingId());
            reportParams.put("payLoad", payLoad);
            reportParams.put("floorPrice", floorPrice);
            if (loadParams.isInstreamVideo() || loadParams.isAudioAd()) {
                reportParams.put("ad_container_view", loadParams.getContainerView());
                reportParams.put("container_width", loadParams.getContainerWidth());
                reportParams.put("container_height", loadParams.getContainerHeight());
                reportParams.put("ad_loading_view", loadParams.getAdLoadingView());
            }

            if (loadParams.isBannerAd()) {
                reportParams.put("support_webview", loadParams.getWebViewBannerSupported());
                reportParams.put("banner_ad_sizes", loadParams.getAdSizes());
            }
            reportParams.put("launcher_activity", loadParams.getLauncherActivity());
            if (loadParams.isAudioAd()) {
                reportParams.put("audio_type", loadParams.getAudioType());
            }
            reportParams.put("native_media_aspect_ratio", loadParams.getMediaAspectRatio());
            reportParams.put("imgWidthFromMedia", loadParams.getImgWidth());
            reportParams.put("is_native_banner", AdCommons.isNativeBannerShort(this.adTypeName));
            reportParams.put("mediaExplds", loadParams.getMediaExplds());
        } else {
            reportParams.put("cm_check_view", true);
        }

        return reportParams;
    }

    /**
     * Compares titles only: any two ads with the same non-empty title count as the same, an entry
     * with an empty title never matches, and a null or empty list never matches.
     */
    private boolean isSameAd(INativeAd iNativeAd, List iNativeAds) {
        if (iNativeAds != null && !iNativeAds.isEmpty()) {
            Iterator iterator = iNativeAds.iterator();

            while (iterator.hasNext()) {
                INativeAd currentAd = (INativeAd) iterator.next();
                if (!TextUtils.isEmpty(currentAd.getAdTitle()) && currentAd.getAdTitle().equals(iNativeAd.getAdTitle())) {
                    Logger.verbose("NativeAdLoader", "is same ad: " + currentAd.getAdTitle());
                    return true;
                }
            }
            return false;
        } else {
            Logger.verbose("NativeAdLoader", "isSameAd false,INativeAds = null");
            return false;
        }
    }

    /**
     * The first ad's isTestAd as "true" or "false"; with no ads, the fallback, or "false" when
     * that is empty. onAdapterFailed passes its adId argument into this fallback.
     */
    private String getTestFlag(List fetchedAds, String fallbackFlag) {
        return fetchedAds != null && !fetchedAds.isEmpty() ? Boolean.toString(((INativeAd) fetchedAds.get(0)).isTestAd()) : (TextUtils.isEmpty(fallbackFlag) ? Boolean.toString(false) : fallbackFlag);
    }

    /**
     * With enough cached ads it reports onLoadFinished(fromCache = true) and leaves loadState
     * unchanged. A load already in progress makes it return without acting. Otherwise it loads
     * only the shortfall, raised to the adapter's default: adCount 3 with 1 cached and default 1
     * gives loadNum 2.
     */
    private void doLoad(int adCount) {
        if (this.placements != null && this.placements.length != 0) {
            this.purgeExpiredAds();
            if (this.adPool.size() >= adCount) {
                if (this.listener != null) {
                    this.listener.onLoadFinished(this.getAdTypeName(), true);
                }

                if (Logger.isDebugEnabled()) {
                    Logger.debugDetail("NativeAdLoader", "real to load ", this.getAdTypeName() + " fail, adLoad" + " has cache enough, cache size: " + this.adPool.size());
                }

            } else {
                if (!this.adPool.isEmpty() && Logger.isDebugEnabled()) {
                    Logger.debugDetail("NativeAdLoader", "real to load ", this.getAdTypeName() + ", adLoad" + " has cache but not enough, cache size: " + this.adPool.size());
                }

                if (this.isLoading()) {
                    Logger.verbose("NativeAdLoader", "real to load " + this.getAdTypeName() + " fail, LoadState = " + this.loadState);
                } else {
                    adCount = adCount - this.adPool.size();
                    this.loadNum = Math.max(adCount, this.adapter != null ? this.adapter.getDefaultLoadNum() : 1);
                    // with several placements a failed load is retried once on the next one
                    this.remainingAttempts = this.placements.length > 1 ? 2 : 1;
                    this.loadState = LoadState.LOADING;
                    this.loadStartTime = System.currentTimeMillis();
                    // An existing timer is kept, so a new load does not replace it with a fresh
                    // one.
                    if (this.timeoutTimer == null) {
                        AdLoader.LoaderTimeoutTask task = new AdLoader.LoaderTimeoutTask(this);
                        this.timeoutTimer = new TimeoutTimer(task, "Loader_Timeout");
                        this.timeoutTimer.setTimeout(this.loadTimeout);
                    }

                    this.loadNextPlacement();
                }
            }
        } else if (this.listener != null) {
            this.listener.onLoadFailed(this.getAdTypeName(), "ssp error");
        }
    }

    /**
     * Unboxing means a null argument throws NullPointerException.
     */
    public void setIsAsync(Integer is_async) {
        this.isAsync = is_async.intValue();
    }

    /**
     * For "mib" it returns the whole local pool, or else the adapter's raw list, ignoring adSize
     * and fetchedAds. For other key types it fills from the local pool first, stamping each ad
     * with the time it was taken, then tops up from the adapter with wrappers that go into neither
     * pool.
     */
    public List getAds(int adSize, List fetchedAds, String placementId) {
        ArrayList adList = new ArrayList();
        this.purgeExpiredLocalAds();
        if ("mib".equals(this.getAdKeyType())) {
            if (!CollectionUtils.isEmpty(this.localAdPool)) {
                adList.addAll(this.localAdPool);
            } else {
                List localList = this.adapter.getAdListForLocal(this.placement, this.positionId, adSize, placementId);
                if (localList != null) {
                    adList.addAll(localList);
                }
            }
            return adList;
        } else {
            // adList is still empty here, so this only checks that adSize is positive and that the
            // local pool has ads.
            if (adList.size() < adSize && !this.localAdPool.isEmpty()) {
                for (int i = 0; i < this.localAdPool.size(); ++i) {
                    INativeAd iNativeAd = (INativeAd) this.localAdPool.get(i);
                    if (!this.isSameAd(iNativeAd, fetchedAds)) {
                        if (iNativeAd.getAdView() == null) {
                            this.ensureAdView(iNativeAd);
                        }

                        iNativeAd.setGetAdTime(System.currentTimeMillis());
                        adList.add(iNativeAd);
                    }

                    if (adList.size() >= adSize) {
                        break;
                    }
                }

                // Taken local ads stay pooled when poolEnabled is true; there they leave only on
                // impression or expiry.
                if (!this.poolEnabled && this.localAdPool.removeAll(adList)) {
                    Logger.debug("NativeAdLoader", "AdPoolLocal removeAll");
                }
            }

            if (adList.size() < adSize) {
                int num = adSize - adList.size();
                List adapterAds = this.adapter.getAdListForLocal(this.placement, this.positionId, num, placementId);
                if (adapterAds != null) {
                    for (int i = 0; i < adapterAds.size(); ++i) {
                        INativeAd nativeAd = (INativeAd) adapterAds.get(i);
                        AdRenderer renderer = this.rendererRegistry.getRendererForAd(nativeAd);
                        NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(this.reportParams, (BaseNativeAd) nativeAd, this, this, this, renderer);
                        nativeAdWrapper.setAdPriorityIndex(this.adPriorityIndex);
                        nativeAdWrapper.setOpenAd(this.isOpenAd);
                        nativeAdWrapper.setInterstitialAd(this.isInterstitialAd);
                        nativeAdWrapper.setDcId(this.dcId);
                        nativeAdWrapper.setConfigBucketId(this.configBucketId);
                        if (!this.isSameAd(nativeAdWrapper, fetchedAds) && !this.isSameAd(nativeAdWrapper, adList)) {
                            if (nativeAdWrapper.getAdView() == null) {
                                this.ensureAdView(nativeAdWrapper);
                            }

                            adList.add(nativeAdWrapper);
                        }

                        if (adList.size() >= adSize) {
                            break;
                        }
                    }
                }
            }

            this.ensureAdViews();
            return adList;
        }
    }

    /**
     * Builds and sends the DSP_LOAD report on the executor. A null error code becomes "10018", and
     * code "10015" sends nothing. With ads present, no-fill is true when timeoutTimer is already
     * null as the task runs. The async runnable in notifyAdsAppended cancels the timer, and no
     * fixed order ties it to this task, so the flag depends on which runs first. Without ads,
     * no-fill is true only for "8 timeout".
     */
    private void reportLoadResult(final List adList, final String errorCode, final String errorMessage, final String testFlagFallback) {
        ThreadHelper.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String errorCode1 = errorCode;
                if (errorCode1 == null) {
                    Logger.debug("NativeAdLoader", "errorCode is null, set unknown_null");
                    errorCode1 = String.valueOf(10018);
                }

                long size = adList == null ? 0L : (long) adList.size();
                boolean isNoFill = size > 0L ? AdLoader.this.timeoutTimer == null : "8 timeout".equals(errorCode1);
                if (String.valueOf(10015).equals(errorCode1)) {
                    return;
                }

                AdReportHelper.report((new ReportEvent.Builder())
                        .setEventType("DSP_LOAD").setDspLoad(AdLoader.this.dspLoad)
                        .setPositionId(AdLoader.this.positionId)
                        .setAdTypeName(AdLoader.this.getAdTypeName())
                        .setLoadTime(System.currentTimeMillis() - AdLoader.this.loadStartTime)
                        .setAdCount(Long.valueOf(size)).setPlacementId(AdLoader.this.placement)
                        .setErrorCode(errorCode1).setErrorMessage(errorMessage)
                        .setDcId(AdLoader.this.dcId)
                        .setExtra("configBucketId", AdLoader.this.configBucketId)
                        .setTestFlag(AdLoader.this.getTestFlag(adList, testFlagFallback))
                        .setStyleKey(StyleConfigResponse.getInstance().getStyleKey(AdLoader.this.positionId))
                        .setNoFill(isNoFill).setLoadWhen(AdLoader.this.loadWhen)
                        .setPreLoadWhen(AdLoader.this.preLoadWhen).setUserAction(AdLoader.this.userAction)
                        .setExtra("budgetType", String.valueOf(AdLoader.this.budgetType))
                        .setLocalAdFlag(AdLoader.this.getAdLocalFlag(adList))
                        .setTraceId(AdLoader.this.traceId).setExtra("reqSize", String.valueOf(AdLoader.this.requestSize))
                        .setExtra("rspSize", String.valueOf(AdLoader.this.adPool.size()))
                        .setExtra("nonRepSize", String.valueOf(AdLoader.this.adPool.size())).build());
            }
        });
    }

    /**
     * LOAD_NONE until the first load starts; doLoad sets LOADING, a success sets LOADED and a
     * final failure sets LOAD_FAILED. Nothing returns it to LOAD_NONE, and a later doLoad moves it
     * from LOADED or LOAD_FAILED back to LOADING.
     */
    private static enum LoadState {
        LOAD_NONE,
        LOADING,
        LOADED,
        LOAD_FAILED;

        private LoadState() {
        }
    }

    /**
     * Holds the loader weakly so a pending timer does not keep it alive; if the loader has been
     * collected, the task does nothing.
     */
    private static class LoaderTimeoutTask implements Runnable {
        private WeakReference ownerRef;

        LoaderTimeoutTask(AdLoader owner) {
            this.ownerRef = new WeakReference(owner);
        }

        @Override
        public void run() {
            // Posted through ThreadHelper, the same runner loadNextPlacement uses to start loads.
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    AdLoader loader = (AdLoader) LoaderTimeoutTask.this.ownerRef.get();
                    if (loader != null) {
                        Logger.verbose("NativeAdLoader", loader.getAdTypeName() + " no callback timeout");
                        // Forcing 0 makes onAdapterFailed end the load as LOAD_FAILED with "8
                        // timeout" instead of trying another placement; an adapter success
                        // arriving later still passes through onAdapterLoaded and sets LOADED.
                        loader.remainingAttempts = 0;
                        loader.onAdapterFailed(null, "8 timeout", null, null);
                    }

                }
            });
        }
    }

    /**
     * onLoadFinished gets true only from doLoad's cache path and false after an adapter success.
     * onLoadFailed receives "ssp error", the adapter's error code or "8 timeout". onAdLoaded fires
     * on each ad's impression.
     */
    public interface AdLoaderListener {
        void onLoadFinished(String adTypeName, boolean fromCache);

        void onLoadFailed(String adTypeName, String errorCode);

        void onAdLoaded(INativeAd ad);
    }
}
