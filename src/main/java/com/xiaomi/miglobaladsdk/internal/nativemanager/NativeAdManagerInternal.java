/*
 * Keeps one AdLoader per DSP id for a position, built on first use from AdapterRegistry and reused
 * by later requests. requestAd builds the waterfall under the lock and sets loading. loadNext then
 * starts one DSP at a time, and the loader's onLoadFailed or onLoadFinished callback either moves
 * the chain on or ends it. Listener callbacks are posted through ThreadHelper and read adListener
 * only when they run. getAd and getAdList walk a copy of the loaders in creation order and link
 * each ad back to this manager.
 */
package com.xiaomi.miglobaladsdk.internal.nativemanager;

import android.content.Context;
import android.view.View;

import com.fenririx.Logger;
import com.fenririx.play.helper.ThreadHelper;
import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.advalue.AdValue;
import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.internal.autoload.AutoLoader;
import com.xiaomi.miglobaladsdk.internal.config.AdConfigManager;
import com.xiaomi.miglobaladsdk.internal.config.ConfigBean;
import com.xiaomi.miglobaladsdk.internal.loader.AdLoader;
import com.xiaomi.miglobaladsdk.internal.mediation.AdapterRegistry;
import com.xiaomi.miglobaladsdk.internal.stats.ReportManager;
import com.xiaomi.miglobaladsdk.nativead.api.BaseNativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdAdapter;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRendererRegistry;
import com.xiaomi.miglobaladsdk.nativead.view.AdView;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.ReportEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the ads of one position. A request takes the position's DSPs from the config in order,
 * leaves out the disabled, smart-dropped and dynamic-floor ones, and loads them as a waterfall:
 * each DSP's loader tries its network through the adapter the config's DSP id names; a failure or
 * a timeout moves on to the next DSP, and the first success ends the request. Ads are taken from
 * the loaders in the same order.
 */
public class NativeAdManagerInternal implements AdLoader.AdLoaderListener, AdLoadManager, AdLoaderProvider {
    /**
     * Passed to adFailedToLoad when the config says the position is not open; requestAd then
     * returns without setting loading.
     */
    public static final int ERROR_POSITION_CLOSED = 10001;
    /**
     * Passed to adFailedToLoad when the waterfall runs out without a success, including when every
     * DSP was filtered out.
     */
    public static final int ERROR_NO_FILL = 10003;
    private static final String TAG = "NativeAdManagerInternal";

    protected final Context context;
    /**
     * Volatile because posted callbacks read it on other threads; destroy nulls it so queued
     * callbacks then do nothing.
     */
    protected volatile NativeAdManager.NativeAdManagerListener adListener;
    private final String positionId;
    private final AdRendererRegistry rendererRegistry = new AdRendererRegistry();
    /**
     * Keyed by DSP id and kept across requests. Insertion order is the order in which DSPs first
     * got a loader, and getAd, getAdList and getReadyDspName search in that order.
     */
    private final Map<String, AdLoader> loaders = new LinkedHashMap<>();
    /**
     * The DSPs still to try in the current request. loadNext consumes it from the head, and
     * success or destroy clears it.
     */
    private final LinkedList<ConfigBean> waterfall = new LinkedList<>();
    private final Set<String> disabledTypes = new HashSet<>();
    /**
     * Rebuilt on each request from setFloorPrice calls; these DSPs are left out of that request's
     * waterfall.
     */
    private final Set<String> flooredDsps = new HashSet<>();
    private final BiddingLoadingManager bidding = new BiddingLoadingManager();
    private final DynamicFloorAdManager dynamicFloor = new DynamicFloorAdManager();
    /**
     * Created on the first request that passes the open check, so it stays null until then and the
     * load callbacks check for null.
     */
    private SmartDropManager smartDrop;
    /**
     * True from a request's start until success, exhaustion or destroy; while true, further
     * requestAd calls return with no callback.
     */
    private boolean loading;
    private boolean openAd;
    private String sourceTag;
    private String preloadWhen;
    private String userAction;
    private String viewScene;
    private String readyScene;
    private String loadType;
    private LoadConfigBean loadConfig;
    /**
     * Shared by setInterstitialAdCallback and setAdCallback, so whichever was called last is what
     * the next load hands to the loader.
     */
    private Object callback;
    private OnAdPaidEventListener paidListener;

    public NativeAdManagerInternal(Context context, String positionId) {
        // Keeps the application context when there is one, so the manager does not hold on to a
        // passed Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void registerRenderer(AdRenderer renderer) {
        rendererRegistry.registerAdRenderer(renderer);
    }

    public void setAdListener(NativeAdManager.NativeAdManagerListener listener) {
        adListener = listener;
    }

    public void setSourceTag(String tag) {
        sourceTag = tag;
    }

    public void setPreloadWhen(String when) {
        preloadWhen = when;
    }

    public void setUserAction(String action) {
        userAction = action;
    }

    public void setReadyScene(String scene) {
        readyScene = scene;
    }

    public void setLoadType(String type) {
        loadType = type;
    }

    public void setLoadConfig(LoadConfigBean config) {
        loadConfig = config;
    }

    /** Ad types (DSP ids) this host does not want. */
    public synchronized void addExtraAds(List<String> types) {
        // A null list is ignored. The types stay disabled for every later request of this manager.
        if (types != null) {
            disabledTypes.addAll(types);
        }
    }

    public void setPaidEventListener(OnAdPaidEventListener listener) {
        paidListener = listener;
    }

    /** The host's interstitial callback, handed to the adapters with each load. */
    public void setInterstitialAdCallback(Object cb) {
        callback = cb;
    }

    public void setAdCallback(Object cb) {
        callback = cb;
    }

    /** App-open positions mark their loaders' ads as open ads. */
    protected void prepareRequest(boolean open) {
        openAd = open;
    }

    public void enableAutoRequest(boolean enable) {
        // Registering with AutoLoader is undone by destroy, which calls this with false.
        if (enable) {
            AutoLoader.getInstance().register(this);
        } else {
            AutoLoader.getInstance().unregister(this);
        }
    }

    public boolean isOpen() {
        // Read from AdConfigManager on every call, so a config change applies to the next request.
        return AdConfigManager.getInstance().isOpen(positionId);
    }

    public boolean isStreamMode() {
        return AdConfigManager.getInstance().isCarouselEnabled(positionId);
    }

    public void doRequestAd(boolean preload, String scene) {
        // Stored before the request so loadNext hands this scene to each loader it starts.
        viewScene = scene;
        requestAd(preload);
    }

    public void requestAd(boolean preload) {
        List<ConfigBean> dsps;
        synchronized (this) {
            // A request already in flight wins; this call is dropped and reports nothing.
            if (loading) {
                return;
            }
            if (!isOpen()) {
                notifyFailed(ERROR_POSITION_CLOSED);
                return;
            }
            if (smartDrop == null) {
                smartDrop = new SmartDropManager(context, positionId);
            }
            // The DSP list is read fresh each request. Floors are cleared before
            // resetDynamicFloorAdState so that any DSP it marks through setFloorPrice is still
            // left out below.
            dsps = AdConfigManager.getInstance().getDspConfigs(positionId);
            bidding.resetState();
            flooredDsps.clear();
            dynamicFloor.resetDynamicFloorAdState(dsps, this);
            waterfall.clear();
            // Order comes from the bidding manager's sort. For example, sorted [a, b, c] with b
            // disabled gives the waterfall [a, c].
            for (ConfigBean bean : bidding.getSortedDsps(dsps)) {
                if (!disabledTypes.contains(bean.requestId) && !flooredDsps.contains(bean.requestId)
                        && !smartDrop.shouldDrop(bean.requestId)) {
                    waterfall.add(bean);
                }
            }
            loading = true;
        }
        // Reported outside the lock, after loading is set, and before the first DSP is started.
        reportAction(preload ? "PRELOAD" : "LOAD");
        loadNext();
    }

    private void loadNext() {
        ConfigBean bean;
        AdLoader loader = null;
        synchronized (this) {
            // An empty waterfall ends the request: loading is cleared here and ERROR_NO_FILL is
            // posted after the lock is released.
            bean = waterfall.poll();
            if (bean == null) {
                loading = false;
            } else {
                // Reuses the loader from an earlier request; otherwise one is created only if
                // AdapterRegistry can make an adapter for this DSP id.
                loader = loaders.get(bean.requestId);
                if (loader == null) {
                    NativeAdAdapter adapter = AdapterRegistry.getInstance().createAdapter(bean.requestId);
                    if (adapter != null) {
                        loader = new AdLoader(context, positionId, bean.requestId, bean.adUnitId, bean.loadTimeout, adapter);
                        loader.setLoaderListener(this);
                        // The click and dislike relays read adListener when they fire, so a later
                        // setAdListener or destroy is honoured.
                        loader.setAdClickListener(ad -> {
                            if (adListener != null) adListener.adClicked(ad);
                        });
                        loader.setAdDislikeListener((ad, reason) -> {
                            if (adListener != null) adListener.adDisliked(ad, reason);
                        });
                        loader.setRendererRegistry(rendererRegistry);
                        loader.setAdPriorityIndex(bean.pricePoints);
                        loader.setDcId(positionId);
                        loader.setConfigBucketId(bean.requestId);
                        // Cached only when an adapter exists; a DSP without one gets no entry and
                        // is tried again on the next request.
                        loaders.put(bean.requestId, loader);
                    }
                }
                if (loader != null) {
                    // Per-request settings are applied every time, because the loader may be left
                    // over from an earlier request.
                    loader.setLoadWhen(sourceTag);
                    loader.setPreLoadWhen(preloadWhen);
                    loader.setUserAction(userAction);
                    loader.setViewWhen(viewScene);
                    loader.setLoadConfig(loadConfig);
                    // A fresh AdLoadParams per load, carrying the current loadConfig and callback.
                    loader.setLoadParams(new AdLoadParams(loadConfig, callback));
                    loader.setOpenAd(openAd);
                    // The interstitial flag is set only for an InterstitialAdCallback callback on
                    // a position that is not an app-open one.
                    loader.setInterstitialAd(callback instanceof com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdCallback && !openAd);
                    // Each DSP gets the floor the dynamic-floor manager gives for its config
                    // entry.
                    loader.setFloorPrice(dynamicFloor.getDynamicFloorPrice(bean));
                }
            }
        }
        if (bean == null) {
            notifyFailed(ERROR_NO_FILL);
        } else if (loader == null) {
            reportDspFailed(bean.requestId, false, "no adapter");
            loadNext();
        } else {
            // Loading runs outside the lock; the result comes back through onLoadFinished or
            // onLoadFailed.
            loader.loadAds();
        }
    }

    /**
     * The first success ends the request: the remaining waterfall is dropped, so lower DSPs are
     * not loaded.
     */
    @Override
    public void onLoadFinished(String adTypeName, boolean fromCache) {
        synchronized (this) {
            if (smartDrop != null) {
                smartDrop.updateLoadCount(adTypeName, true);
            }
            loading = false;
            waterfall.clear();
        }
        ThreadHelper.post(() -> {
            if (adListener != null) adListener.adLoaded();
        });
    }

    /**
     * A failure or timeout counts against this DSP in smart-drop, then the next DSP starts, or the
     * request ends with ERROR_NO_FILL if none remain.
     */
    @Override
    public void onLoadFailed(String adTypeName, String errorCode) {
        Logger.debug(TAG, positionId, " ", adTypeName, " failed: ", errorCode);
        if (smartDrop != null) {
            smartDrop.updateLoadCount(adTypeName, false);
        }
        loadNext();
    }

    /** The loader calls this when an ad it gave out logged its impression. */
    @Override
    public void onAdLoaded(INativeAd ad) {
        ReportManager.getInstance().recordEvent(positionId, 1);
        // A paid event is sent only for a BaseNativeAd with a non-negative value, which is paired
        // with its currency code.
        if (paidListener != null && ad instanceof BaseNativeAd && ((BaseNativeAd) ad).getAdValue() >= 0) {
            BaseNativeAd b = (BaseNativeAd) ad;
            paidListener.onAdPaidEvent(ad, new AdValue(b.getAdValue(), b.getAdCurrencyCode()));
        }
        ThreadHelper.post(() -> {
            if (adListener != null) adListener.adImpression(ad);
        });
    }

    private void notifyFailed(int code) {
        ThreadHelper.post(() -> {
            if (adListener != null) adListener.adFailedToLoad(code);
        });
    }

    /**
     * A copy taken under the lock, so the callers below can poll loaders without holding it while
     * the map changes.
     */
    private synchronized List<AdLoader> loaderList() {
        return new ArrayList<>(loaders.values());
    }

    public INativeAd getAd() {
        // Returns the first ad any loader yields, in loader creation order. It sets the view scene
        // and time on it and creates the view of a native ad that lacks one.
        for (AdLoader loader : loaderList()) {
            INativeAd ad = loader.pollAd();
            if (ad != null) {
                if (ad instanceof BaseNativeAd) {
                    ((BaseNativeAd) ad).setAdManager(this);
                }
                ad.setViewWhen(viewScene);
                ad.setGetAdTime(System.currentTimeMillis());
                if (ad.isNativeAd() && ad.getAdView() == null) {
                    ad.createAdView(context);
                }
                return ad;
            }
        }
        return null;
    }

    public INativeAd getAdWithViewScene(String scene) {
        viewScene = scene;
        return getAd();
    }

    /**
     * Fills up to size ads, asking each loader only for what is still missing. With size 3, if the
     * first loader gives 2, the next is asked for 1. A size of 0 or less returns an empty list.
     */
    public List<INativeAd> getAdList(int size) {
        List<INativeAd> ads = new ArrayList<>();
        for (AdLoader loader : loaderList()) {
            if (ads.size() >= size) {
                break;
            }
            for (Object o : loader.getAdsFromPool(size - ads.size(), ads)) {
                INativeAd ad = (INativeAd) o;
                if (ad instanceof BaseNativeAd) {
                    ((BaseNativeAd) ad).setAdManager(this);
                }
                ads.add(ad);
            }
        }
        return ads;
    }

    public List<INativeAd> getAdWithScene(int size, String scene) {
        viewScene = scene;
        return getAdList(size);
    }

    /**
     * The type is not read; this is true when at least one ad is pooled.
     */
    public boolean isReadyForType(int type) {
        return checkRangeReady(1);
    }

    /**
     * Sums the pooled ads over all loaders. For example, counts 1 and 2 with count 3 give true. A
     * count of 0 or less is always true.
     */
    public boolean checkRangeReady(int count) {
        int n = 0;
        for (AdLoader loader : loaderList()) {
            n += loader.getAdCount();
        }
        return n >= count;
    }

    /**
     * The type name of the first loader, in creation order, that has an ad pooled; null when none
     * has.
     */
    public String getReadyDspName() {
        for (AdLoader loader : loaderList()) {
            if (loader.getAdCount() > 0) {
                return loader.getAdTypeName();
            }
        }
        return null;
    }

    /** A view holding the next ad, rendered in the position's style; null when none is ready. */
    public AdView getAdView() {
        // The ad comes out of its pool through getAd, even when no view results and null is
        // returned.
        AdView adView = new AdView(context);
        adView.setNativeMangerInternal(this);
        View content = bindAdToView(adView);
        if (content == null) {
            return null;
        }
        adView.addView(content);
        return adView;
    }

    public View bindAdToView(AdView adView) {
        INativeAd ad = getAd();
        if (ad == null) {
            return null;
        }
        // Uses the ad's existing view, or builds one with the AdView's context.
        View view = ad.getAdView() != null ? ad.getAdView() : ad.createAdView(adView.getContext());
        if (view == null) {
            Logger.warn(TAG, "no view for ", ad.getAdTypeName());
            return null;
        }
        adView.setNative(ad);
        return view;
    }

    public void removeAd(INativeAd ad) {
        for (AdLoader loader : loaderList()) {
            // The ad is removed from every loader's pool, since this method does not know which
            // loader holds it.
            loader.getAdPool().remove(ad);
        }
        onAdRemoved(ad);
    }

    /** Called after an ad left the pools; subclasses forget it if they hold it. */
    public void onAdRemoved(INativeAd ad) {
    }

    public void unbindAd(INativeAd ad) {
        ad.unregisterView();
    }

    /** Releases what a shown ad holds; the base holds none. */
    public void recycle() {
    }

    public void reportAction(String action) {
        AdReportHelper.report(new ReportEvent.Builder().setEventType(action).setPositionId(positionId)
                .setLoadWhen(sourceTag).setPreLoadWhen(preloadWhen).setUserAction(userAction)
                .setExtra("viewWhen", viewScene).setExtra("readyScene", readyScene).setExtra("loadType", loadType).build());
    }

    /** type: 0 skipped, 1 completed, 2 clicked. */
    public void reportClose(long showMillis, int type) {
        AdReportHelper.report(new ReportEvent.Builder().setEventType("CLOSE").setPositionId(positionId)
                .setLoadTime(showMillis).setExtra("closeType", type).build());
    }

    @Override
    public synchronized void setFloorPrice(String requestId) {
        flooredDsps.add(requestId);
    }

    @Override
    public void reportDspFailed(String requestId, boolean timeout, String message) {
        AdReportHelper.report(new ReportEvent.Builder().setEventType("DSP_LOAD").setPositionId(positionId)
                .setAdTypeName(requestId).setNoFill(timeout).setErrorMessage(message).build());
    }

    @Override
    public synchronized AdLoader setConfigBucketId(String requestId) {
        return loaders.get(requestId);
    }

    public void destroy() {
        // Auto-request is stopped and the listener dropped first, so neither a new request nor a
        // pending callback reaches the host.
        enableAutoRequest(false);
        adListener = null;
        // Loaders are destroyed from a copy outside the lock; the map and state are then cleared
        // so a later request starts fresh.
        for (AdLoader loader : loaderList()) {
            loader.destroy();
        }
        synchronized (this) {
            loaders.clear();
            waterfall.clear();
            loading = false;
        }
    }
}
