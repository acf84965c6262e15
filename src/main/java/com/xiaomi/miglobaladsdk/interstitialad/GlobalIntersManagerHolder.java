/*
 * Keeps one interstitial ad manager and one state observable per tag id inside a process-wide enum
 * singleton. Several screens can share one manager this way and listen to its events. getAdManager
 * creates the pair on first request and wires the manager's callback so that it pushes IntersState
 * values into the observable. addObserver creates the pair if it is missing and then subscribes
 * the observer. removeObserver recycles the ad and unsubscribes. destroyManager destroys the
 * manager and drops both map entries. Each map is guarded by its own monitor, and whenever both
 * monitors are held, the manager map's is taken first.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import com.fenririx.Logger;

import app.miui.AppContextHolder;

public enum GlobalIntersManagerHolder {

    /**
     * The single instance holds all state in its two maps, so a manager outlives any one screen
     * until destroyManager is called for its tag.
     */
    INSTANCE;

    private static final String TAG = "GlobalRewardManagerHolder";

    /**
     * Filled and emptied together with mInterstitialObservableMap, so each tag has either both
     * entries or neither.
     */
    private final Map<String, InterstitialAdManager> mInterstitialAdManagerMap = new HashMap<>();
    private final Map<String, StateObservable> mInterstitialObservableMap = new HashMap<>();

    /**
     * Bridges each callback method to one IntersState dispatched on the given observable. For
     * example, onAdLoadedFailed(3) only logs the code and dispatches FAIL; the error code, the
     * disliked ad and the reason are not passed on to observers.
     */
    private InterstitialAdManager createInterstitialAdManager(String tagId, final StateObservable observable, String loadWhen) {
        InterstitialAdManager interstitialAdManager = new InterstitialAdManager(AppContextHolder.getContext(), tagId, loadWhen);
        interstitialAdManager.setInterstitialAdCallback(new InterstitialAdCallback() {
            @Override
            public void adDisliked(INativeAd nativeAd, int reason) {
                Logger.info(TAG, "AdDisliked nativeAd");
                observable.dispatchState(IntersState.DISLIKE);
            }

            @Override
            public void onAdClicked() {
                Logger.info(TAG, "onAdClicked");
                observable.dispatchState(IntersState.CLICK);
            }

            @Override
            public void onAdDismissed() {
                Logger.info(TAG, "onAdDismissed");
                observable.dispatchState(IntersState.DISMISS);
            }

            @Override
            public void onAdDisplayed() {
                Logger.info(TAG, "onAdDisplayed");
                observable.dispatchState(IntersState.DISPLAY);
            }

            @Override
            public void onAdLoaded() {
                Logger.info(TAG, "onAdLoaded");
                observable.dispatchState(IntersState.LOADED);
            }

            @Override
            public void onAdLoadedFailed(int errorCode) {
                Logger.info(TAG, "onAdLoadedFailed " + errorCode);
                observable.dispatchState(IntersState.FAIL);
            }
        });
        return interstitialAdManager;
    }


    public void addObserver(Observer observer, String tagId) {
        if (null == observer) {
            Logger.warn(TAG, "observer is null!");
            return;
        }
        if (TextUtils.isEmpty(tagId)) {
            Logger.warn(TAG, "tagId is null!");
            return;
        }
        // Uses the same lock order as getAdManager and destroyManager, which avoids deadlock
        // between them. The nested getAdManager call re-enters monitors already held, which Java
        // allows.
        synchronized (mInterstitialAdManagerMap) {
            synchronized (mInterstitialObservableMap) {
                StateObservable observable = mInterstitialObservableMap.get(tagId);
                if (null == observable) {
                    // The first observer for a tag creates its manager with a null loadWhen as a
                    // side effect.
                    getAdManager(tagId);
                }
                observable = mInterstitialObservableMap.get(tagId);
                if (observable != null) {
                    observable.addObserver(observer);
                }
            }
        }
    }

    public void destroyManager(@NonNull String tag) {
        synchronized (mInterstitialAdManagerMap) {
            synchronized (mInterstitialObservableMap) {
                final InterstitialAdManager interstitialAdManager = mInterstitialAdManagerMap.get(tag);
                if (interstitialAdManager != null) {
                    // destroyAd clears the manager's callback first, so no further states reach
                    // the observable before its observers are dropped below.
                    interstitialAdManager.destroyAd();
                    mInterstitialAdManagerMap.remove(tag);
                }
                StateObservable stateObservable = mInterstitialObservableMap.get(tag);
                if (stateObservable != null) {
                    stateObservable.deleteObservers();
                    mInterstitialObservableMap.remove(tag);
                }
            }
        }

    }


    public InterstitialAdManager getAdManager(@NonNull String tagId) {
        return getAdManager(tagId, null);
    }


    public void removeObserver(Observer observer, String tagId) {
        if (null == observer) {
            Logger.warn(TAG, "observer is null!");
            return;
        }
        if (TextUtils.isEmpty(tagId)) {
            Logger.warn(TAG, "tagId is null!");
            return;
        }
        // Recycles the ad on every removal, even while other observers of the same tag remain
        // subscribed.
        final InterstitialAdManager interstitialAdManager = mInterstitialAdManagerMap.get(tagId);
        if (interstitialAdManager != null) {
            Logger.info(TAG, "recycle ad!");
            interstitialAdManager.recycleAd();
        }
        synchronized (mInterstitialObservableMap) {
            StateObservable observable = mInterstitialObservableMap.get(tagId);
            if (observable != null) {
                observable.deleteObserver(observer);
            } else {
                Logger.warn(TAG, "observable is null, no need to remove!");
            }
        }
    }


    public InterstitialAdManager getAdManager(@NonNull String tagId, String loadWhen) {
        synchronized (mInterstitialAdManagerMap) {
            synchronized (mInterstitialObservableMap) {
                // Presence in the manager map decides creation. A repeated tag id returns the
                // existing manager and ignores the new loadWhen: getAdManager("a", "x") after
                // getAdManager("a") keeps the null loadWhen.
                if (!mInterstitialAdManagerMap.containsKey(tagId)) {
                    StateObservable observable = new StateObservable();
                    final InterstitialAdManager interstitialAdManager = createInterstitialAdManager(tagId, observable, loadWhen);
                    mInterstitialAdManagerMap.put(tagId, interstitialAdManager);
                    mInterstitialObservableMap.put(tagId, observable);
                    return interstitialAdManager;
                }
                return mInterstitialAdManagerMap.get(tagId);
            }
        }
    }


    private class StateObservable extends Observable {

        private void dispatchState(IntersState state) {
            // Observable.notifyObservers does nothing unless the changed flag is set, and it
            // clears the flag again afterwards, so each dispatch must set it anew.
            setChanged();
            notifyObservers(state);
        }

    }
}
