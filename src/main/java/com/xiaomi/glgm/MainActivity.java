/*
 * Hosts the app's bottom tab bar and swaps the tab fragments in and out of one container. It
 * routes a launch intent's "page" extra either to a tab or to a separate activity, and it reacts
 * to update and notification callbacks. On startup, onCreate either calls initialize directly or
 * delays it while the must-have page is open. initialize then builds the tab bar from a cached or
 * fetched PageInfo: either the base tabs, or the same tabs plus a video tab at position 1, which
 * moves the rank, forum and personal indices one place right. Two BehaviorSubjects hold back work
 * until the tab view or the home fragment exists. All Rx subscriptions go into one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.xiaomi.glgm;

import unnamed.PrefUtils;

import unnamed.ToastHelper;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.raltarel.widget.TabChooseView;
import com.xiaomi.glgm.base.activity.AppActivity;
import com.xiaomi.glgm.base.http.beans.RefBase;
import com.xiaomi.glgm.forum.ui.ForumFragment;
import com.xiaomi.glgm.forum.ui.PostDetailActivity;
import com.xiaomi.glgm.gamedetail.ui.GameDetailActivity;
import com.xiaomi.glgm.home.model.Recommend;
import com.xiaomi.glgm.home.musthave.MustHaveActivity;
import com.xiaomi.glgm.home.ui.AlbumActivity;
import com.xiaomi.glgm.home.ui.FeatureFragment;
import com.xiaomi.glgm.home.ui.HomePagerFragment;
import com.xiaomi.glgm.home.ui.NewUserRewardPopupActivity;
import com.xiaomi.glgm.home.ui.NewUserTaskActivity;
import com.xiaomi.glgm.message.ui.MessagePagerActivity;
import com.xiaomi.glgm.personal.ui.PersonalFragment;
import com.xiaomi.glgm.search.ui.SearchActivity;
import com.xiaomi.glgm.selectedarticle.ui.ArticleActivity;
import com.xiaomi.glgm.setting.ui.UpdateDialog;
import com.xiaomi.glgm.setting.update.UpdateService;
import com.xiaomi.glgm.videostream.ui.VideoStreamFragment;

import java.util.HashSet;
import java.util.Set;

import unnamed.UrlChecker;
import unnamed.AccountReporter;
import unnamed.ForceUpdateDialog;
import io.reactivex.subjects.BehaviorSubject;
import unnamed.ServiceModule;
import unnamed.TabPages;
import unnamed.ApiClient;
import unnamed.ConnectivityEvent;
import unnamed.ExposureHelper;
import unnamed.VolatileBinder;
import unnamed.AppSettings;
import unnamed.LoadingListener;
import unnamed.PageNameHelper;
import unnamed.RefEventTracker;
import com.fenririx.Logger;
import io.reactivex.Single;
import unnamed.AppLifecycle;
import unnamed.TabTracker;
import unnamed.IntentExtras;
import unnamed.PageInfo;
import unnamed.NetworkUtils;
import unnamed.PushTopicManager;
import unnamed.WebNavigator;
import unnamed.ActivityUtils;
import unnamed.AccountSyncComponent;
import unnamed.AccountConfigMgr;
import unnamed.ConfigManager;
import io.reactivex.functions.Consumer;
import unnamed.MessageTabView;
import unnamed.PostListener;
import unnamed.MainTabHost;
import unnamed.UpdateBadge;
import unnamed.TabConfigApi;
import unnamed.CountFormatter;
import unnamed.StartupTasks;
import unnamed.AppContext;
import unnamed.ConnectionChecker;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.xiaomi.glgm.rank.ui.RankFragment;
import unnamed.Dispatcher;
import unnamed.StatusBarHelper;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * F is the fragment type that showFragment and getOrCreateFragment cast to through unchecked
 * casts; the binders passed in receive it and cast it on to the concrete fragment class.
 */
public class MainActivity<F extends MessageTabView> extends AppActivity implements PostListener, ServiceModule.UpdateListener, MainTabHost, LoadingListener {

    /**
     * Static, so every instance shares it; in the shown code it is only read, by onNewIntent,
     * which reports a main page view unless the value is "launcher".
     */
    public static String currentPage = "launcher";
    /**
     * Static flag handed to every newly created home fragment as its featured-refresh-pending
     * state.
     */
    public static boolean homeFlag;
    @BindView(R.id.tab_choose_view)
    public TabChooseView mTabChooseView;
    @BindView(android.R.id.content)
    public ViewGroup mActivityContent;
    /**
     * Position of the tab now shown; 0 is always home. It is compared with the index fields below,
     * and applyTabIcons moves it when the video tab is inserted.
     */
    public int currentTab;
    public VideoStreamFragment videoStreamFragment;
    public ForumFragment forumFragment;
    public RankFragment rankFragment;
    public PersonalFragment personalFragment;
    public HomePagerFragment homeFragment;

    /**
     * Created in initServices, so it is null before initialize runs; onNetworkEvent passes every
     * connectivity event to each entry, and onDestroy clears the set.
     */
    public Set<VolatileBinder<ConnectivityEvent.Event>> listeners;
    /**
     * Defaults for the base layout are home 0, rank 1, forum 2 and personal 3; a videoTabIndex of
     * -1 means no video tab exists until assignTabIndices moves the indices.
     */
    public int rankTabIndex = 1;
    public int forumTabIndex = 2;
    public int personalTabIndex = 3;
    public int videoTabIndex = -1;
    public boolean isResumed = false;
    /**
     * True from openMustHavePage until onResume sees the must-have page return; while it is set,
     * showNewUserReward only stores the recommendation.
     */
    public boolean mustHaveShowing;
    public Recommend pendingRecommend;
    /**
     * Both timestamps start at 0, so the first press is compared against the epoch and is never
     * treated as a quick second press.
     */
    public long lastBackPressTime = 0;
    public long lastTabClickTime = 0;
    public ServiceModule updateManager;
    public ForceUpdateDialog updateDialog;
    /**
     * Read from the "back" extra in dispatchIntent, default true; when true, pages launched from
     * an intent finish this activity, and a back press finishes it at once.
     */
    public boolean finishAfterPage = false;
    /**
     * Emits each newly created home fragment; because it is a BehaviorSubject, late subscribers in
     * withHomeFragment also get the latest one.
     */
    public BehaviorSubject<HomePagerFragment> homeFragmentSubject = BehaviorSubject.create();
    /**
     * Guards setupTabs and setupIncreasedTabs so the tab bar data is set at most once;
     * applyTabIcons adds to an already built bar instead.
     */
    public boolean tabsInitialized = false;
    /**
     * Ensures home content is loaded only once, either as empty content or with the video tab
     * icons.
     */
    public boolean homeLoaded = false;
    /**
     * Emits the tab view once it is configured; withTabView and subscribeToTabs wait on it.
     */
    public BehaviorSubject<TabChooseView> tabViewSubject = BehaviorSubject.create();
    public CompositeDisposable disposables;
    /**
     * Last positive notification count; newly created home and forum fragments are given it, and
     * clearBadgeCount resets it to 0.
     */
    public int badgeCount = 0;
    public View maskView;
    /**
     * Runs the delayed initialize and dispatchIntent calls; onDestroy removes all its callbacks.
     */
    public Handler handler = new Handler();
    /**
     * Set to 2000 while initialize is held back behind the must-have page, and back to 0 at the
     * end of initialize; onNewIntent delays dispatch by this amount.
     */
    public long startDelay = 0;
    public StartupTasks bootstrapper;
    /**
     * Last PageInfo taken from the cache or the network; it supplies the video tab title and the
     * name used when tracking video tab clicks.
     */
    public PageInfo tabConfig;

    /**
     * needHomeUpdate true builds the base tabs and hands the icons to the home fragment; false
     * adds the video tab to the bar straight away.
     */
    public final void loadTabConfig(boolean needHomeUpdate) {
        fetchTabConfig(pageInfo -> handleTabConfig(pageInfo, needHomeUpdate));
    }

    /**
     * An inactive config falls back to the base tabs; otherwise the icon pair is loaded, and load
     * errors go to handleError, which also falls back.
     */
    public final void handleTabConfig(PageInfo pageInfo, boolean needHomeUpdate) {
        if (!pageInfo.isActive()) {
            fallbackToTabs();
            return;
        }

        PageNameHelper.loadIcons(appContext, disposables, pageInfo, pair -> applyIcons(pair, pageInfo, needHomeUpdate), this::handleError, needHomeUpdate);
    }

    /**
     * Stores the result in tabConfig before passing it on, so switchTab and showVideoStreamTab can
     * read it; the request is held in disposables so onDestroy cancels it, and failures go to
     * handleError.
     */
    public final void fetchTabConfig(VolatileBinder<PageInfo> binder) {
        disposables.add(ApiClient.request(ApiClient.get().create(TabConfigApi.class).getTabConfig(),
                result -> {
                    tabConfig = result.getData();
                    binder.accept(tabConfig);
                }, this::handleError));
    }

    /**
     * Missing icons fall back to the base tabs. Otherwise, with needHomeUpdate true the bar keeps
     * four tabs and the home fragment gets the icons; with false the bar gets five tabs with video
     * at index 1, and home content loads empty.
     */
    public final void applyIcons(Pair<Drawable, Drawable> pair, PageInfo pageInfo, boolean needHomeUpdate) {
        if (PageNameHelper.isIconMissing(pair, pageInfo)) {
            fallbackToTabs();
            PageNameHelper.log("error parsing icon");
        } else {
            if (needHomeUpdate) {
                setupTabs();
                applyIconsOrFallback(pair, pageInfo);
            } else {
                setupIncreasedTabs(pair.first, pair.second, PageNameHelper.getTitle(appContext, pageInfo));
                loadHomeFragmentOnce();
            }
        }
    }

    /**
     * Indices are moved before the click listener is set, so selectTab and switchTab already map
     * positions to the five-tab layout; note that the pair's second drawable is passed ahead of
     * the first.
     */
    public final void setupIncreasedTabs(Drawable first, Drawable second, String videoTitle) {
        if (!tabsInitialized) {
            assignTabIndices();

            TabTracker.trackExposure(videoTitle, "tab_bottom");
            mTabChooseView.setDataForIncreasedTabCount(2130903041, 2130903042, 2130903040, 0, second, first, videoTitle);
            mTabChooseView.setOnTabItemClickListener(this::selectTab);
            tabsInitialized = true;
            // Emitting here releases any callbacks waiting in withTabView and the badge
            // subscription in subscribeToTabs.
            tabViewSubject.onNext(mTabChooseView);
        }
    }

    // the video tab takes the second position and shifts the other tabs right
    public final void assignTabIndices() {
        videoTabIndex = 1;
        rankTabIndex = 2;
        forumTabIndex = 3;
        personalTabIndex = 4;
    }

    /**
     * TabPages.NAMES is indexed by the clicked position, so it needs an entry for every tab
     * position; the click is tracked before the switch and the page view after it, once the ref
     * provider points at the new fragment.
     */
    public final void selectTab(int index) {
        RefEventTracker.trackClick(getRefBase(), TabPages.NAMES[index]);
        showFragmentForTab(index);
        RefEventTracker.trackPage(getRefBase());
    }

    /**
     * The ref provider is chosen from the index before switching; showFragment sets it again to
     * whichever fragment it actually shows.
     */
    public final void showFragmentForTab(int tabIndex) {
        if (tabIndex == 0) {
            setRefProvider(homeFragment);
        } else if (tabIndex == rankTabIndex) {
            setRefProvider(rankFragment);
        } else if (tabIndex == forumTabIndex) {
            setRefProvider(forumFragment);
        } else {
            setRefProvider(personalFragment);
        }
        switchTab(tabIndex);
    }

    /**
     * Base layout with four tabs; the indices keep their defaults and videoTabIndex stays -1.
     */
    public final void setupTabs() {
        if (!tabsInitialized) {
            mTabChooseView.setDataForBaseTabCount(2130903041, 2130903042, 2130903040, 0);
            mTabChooseView.setOnTabItemClickListener(this::selectTab);
            tabsInitialized = true;

            tabViewSubject.onNext(mTabChooseView);
        }
    }

    /**
     * Runs the binder at once if the bar is ready; otherwise it runs on the main thread when
     * tabViewSubject emits, and the subscription is held in disposables.
     */
    public final void withTabView(VolatileBinder<TabChooseView> binder) {
        if (tabsInitialized) {
            binder.accept(mTabChooseView);
        } else {
            this.disposables.add(tabViewSubject.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(binder::accept));
        }
    }

    /**
     * The family tab selection is posted so that it runs after the current main-thread work; the
     * null check covers the case where no home fragment exists.
     */
    public final void showHomeAndRefresh() {
        switchTab(0);
        getAppComponents().post(()->{
            if (homeFragment != null) {
                homeFragment.selectFamilyTab();
            }
        });
    }

    /**
     * Same pattern as showHomeAndRefresh: switch to forum, then post the sub-tab selection to run
     * afterwards.
     */
    public final void showForumAndRefresh() {
        switchTab(forumTabIndex);
        getAppComponents().post(()->{
            if (forumFragment != null) {
                forumFragment.showFollowingTab();
            }
        });
    }

    public final void showRankTab() {
        switchTab(rankTabIndex);
    }

    /**
     * Unlike showHomeAndRefresh, this goes through showFragmentForTab, so the ref provider is set
     * before switching; it is the default action when dispatchIntent finds no usable page.
     */
    public final void showHomeAndReload() {
        showFragmentForTab(0);
        getAppComponents().post(()->{
            if (homeFragment != null) {
                homeFragment.clampCurrentItem();
            }
        });
    }

    public final void showForumAndReload() {
        switchTab(forumTabIndex);
        getAppComponents().post(()->{
            if (forumFragment != null) {
                forumFragment.showForumTab();
            }
        });
    }

    public final void showPersonalTab() {
        switchTab(personalTabIndex);
    }

    /**
     * Passing true makes getOrCreateFragment replace any existing home fragment with a fresh one;
     * the update check follows.
     */
    public final void refreshHome() {
        attachHomeFragment(true);
        scheduleStartupCheck();
    }

    /**
     * Sets the stored count to 0 and tells any existing home and forum fragments to clear their
     * notification display.
     */
    public void clearBadgeCount() {
        badgeCount = 0;
        if (homeFragment != null) {
            homeFragment.updateNotificationBadge();
        }
        if (forumFragment != null) {
            forumFragment.clearNotification();
        }
    }

    /**
     * Runs through Dispatcher, and only checks for an update when update checks are enabled in
     * settings and not disabled for the app.
     */
    public final void scheduleStartupCheck() {
        Dispatcher.execute(() -> {
            if (AppSettings.isUpdateCheckEnabled() && !AppContext.isUpdateDisabled()) {
                checkForUpdate(this);
            }
        });
    }

    /**
     * initServices must run first because it creates disposables and listeners, which the later
     * steps add to; dispatchIntent runs after the home fragment is attached, and startDelay is
     * reset so later new intents dispatch immediately.
     */
    public final void initialize() {
        initServices();
        subscribeToTabs();

        refreshHome();
        syncAccount();

        dispatchIntent(getIntent());

        startDelay = 0;
    }

    /**
     * True only when the device is online and the stored flag in its EVERY_LUNCH scope is still
     * unset; openMustHavePage sets that flag.
     */
    public final boolean shouldShowMustHave() {
        // 如果网络连接不可用
        if (!NetworkUtils.isConnected(this)) {
            return false;
        }

        boolean showed = PrefUtils.getBoolean("key_must_have_page_showed", false, PrefUtils.Scope.EVERY_LUNCH);
        return !showed;
    }

    /**
     * The update manager gets this activity as listener, and onDestroy removes it; the startup
     * tasks start 300 ms later on appComponents, and onDestroy disposes them.
     */
    public final void initServices() {
        disposables = new CompositeDisposable();
        listeners = new HashSet<>();

        if (ConnectionChecker.check(appContext)) {
            AppSettings.setNetworkChecked(true);
        }
        updateManager = (ServiceModule) getAppComponents().get(ServiceModule.class);
        updateManager.addListener((ServiceModule.UpdateListener) this);

        bootstrapper = new StartupTasks(this);
        appComponents.postDelayed(() -> bootstrapper.start(), 300);

        ConnectionChecker.start(appContext);
    }

    /**
     * The first subscription waits for the tab bar, then shows the update badge count on the last
     * tab only when the config allows it.
     */
    public final void subscribeToTabs() {
        disposables.add(tabViewSubject.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view -> ConfigManager.getInstance().getConfig(config -> {
                    if (config.isSupportShowUpdateBadgeByMarket()) {
                        view.post(() -> {
                            view.setLastTabBadge(UpdateBadge.getCount());
                        });
                    }
                })));

        // The cache flag starts loadStartupContent; if the observable errors,
        // AppLifecycle.coldStart is used as the flag instead.
        disposables.add(PageNameHelper.observeCache(appContext)
                .subscribe((Consumer<Boolean>) this::loadStartupContent, e -> loadStartupContent(AppLifecycle.coldStart)));
    }

    /**
     * There are three paths. A usable cached config loads its icons on an IO thread. No network
     * builds the base tabs, shows the home error scene and waits for a connection. Otherwise the
     * config is fetched, with hasCache used as needHomeUpdate.
     */
    public final void loadStartupContent(boolean hasCache) {
        if (PageNameHelper.hasCachedConfig(appContext, hasCache)) {
            PageInfo config = PageNameHelper.getCachedConfig();
            // Stored even when inactive, so tabConfig reflects the cached config.
            this.tabConfig = config;

            if (!config.isActive()) {
                PageNameHelper.log("VideoStream inactive");
                fallbackToTabs();
                return;
            }

            disposables.add(Single.fromCallable(() -> {
                return PageNameHelper.loadCachedIcons(appContext, hasCache);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmaps -> applyIcons(bitmaps, config, hasCache), this::handleError));
        } else if (NetworkUtils.isDisconnected(appContext)) {
            // Offline start always begins with the base tabs; the video tab can only be added
            // later through handleTabConfigDefault.
            setupTabs();
            withHomeFragment(HomePagerFragment::showErrorScene);
            // wait for the network to come back before loading the tabs
            listeners.add(event -> {
                if (!event.isConnected()) {
                    return;
                }

                if (!hasCache) {
                    loadHomeFragmentOnce();

                    if (tabsInitialized) {
                        if (videoTabIndex == -1) {
                            fetchTabConfig(this::handleTabConfigDefault);
                        }
                    } else {
                        loadTabConfig(false);
                    }
                } else {
                    if (!homeLoaded) {
                        loadTabConfig(true);
                    }
                }
            });
        } else {
            loadTabConfig(hasCache);
        }
    }

    /**
     * Base tabs plus empty home content; used for every failure or inactive-config path.
     */
    public final void fallbackToTabs() {
        setupTabs();
        loadHomeFragmentOnce();
    }

    /**
     * Used once the bar is already built, so an active config inserts the video tab through
     * applyTabIcons instead of rebuilding the bar.
     */
    public final void handleTabConfigDefault(PageInfo pageInfo) {
        if (!pageInfo.isActive()) {
            fallbackToTabs();
        } else {
            PageNameHelper.loadIcons(appContext, disposables, pageInfo, pair ->
                            applyTabIcons(pair.first, pair.second, PageNameHelper.getTitle(appContext, pageInfo)),
                    this::handleError, false);
        }
    }

    /**
     * Maps the "page" string to a code and the code to an action. For example, "AlbumDetail" gives
     * 11, which opens the album and then finishes this activity unless "back" is false. An unknown
     * page keeps -1 and shows home.
     */
    public final void dispatchIntent(Intent intent) {
        String page = intent.getStringExtra("page");
        Logger.info("JoinActivity", "dispatchMessage page is " + page);
        int pageInt = -1;

        // Returns before "back" is read, so finishAfterPage keeps its earlier value in this case.
        if (TextUtils.isEmpty(page)) {
            showHomeAndReload();
            return;
        }

        finishAfterPage = IntentExtras.getBoolean(intent, "back", true);
        switch (page) {
            case "Rank":
                pageInt = 0;
                break;
            case "RankLocal":
                pageInt = 1;
                break;
            case "RankGlobal":
                pageInt = 2;
                break;
            case "family":
                pageInt = 3;
                break;
            case "Category":
                pageInt = 4;
                break;
            case "CategoryDetail":
                pageInt = 5;
                break;
            case "Plaza":
                pageInt = 6;
                break;
            case "Favorite":
                pageInt = 7;
                break;
            case "Profile":
                pageInt = 8;
                break;
            case "FindFriend":
                pageInt = 9;
                break;
            case "ZoneDetail":
                pageInt = 10;
                break;
            case "AlbumDetail":
                pageInt = 11;
                break;
            case "GameDetail":
                pageInt = 12;
                break;
            case "PostDetail":
                pageInt = 13;
                break;
            case "Article":
                pageInt = 14;
                break;
            case "Message":
                pageInt = 15;
                break;
            case "MustHave":
                pageInt = 16;
                break;
            case "NewUserTask":
                pageInt = 17;
                break;
            case "Search":
                pageInt = 18;
                break;
            case "web":
                pageInt = 19;
                break;
        }

        // Codes that only change the tab leave the activity open; codes that start another
        // activity call finishIfRequested afterwards.
        switch (pageInt) {
            case -1:
                showHomeAndReload();
                break;
            case 0:
            case 1:
            case 2:
                showHomeWithPage(page);
                break;
            case 3:
                showHomeAndRefresh();
                break;
            case 4:
            case 5:
                /**
                 * 跳转到对应categoryId页面
                 */
                openCategory(intent);
                break;
            case 6:
                showForumAndReload();
                break;
            case 7:
                showForumAndRefresh();
                break;
            case 8:
                showPersonalTab();
                break;
            case 9:
                showRankTab();
                break;
            case 10:
                openFeaturePage(this, intent);
                finishIfRequested(finishAfterPage);
                break;
            case 11:
                openAlbum(this, intent);
                finishIfRequested(finishAfterPage);
                break;
            case 12:
                // Each detail case overwrites any refBase extra already on the incoming intent
                // before forwarding it.
                intent.putExtra("refBase", new RefBase("games_details", null));
                startActivityWithClass(intent, GameDetailActivity.class);
                finishIfRequested(finishAfterPage);
                break;
            case 13:
                intent.putExtra("refBase", new RefBase("games_topic", null));
                startActivityWithClass(intent, PostDetailActivity.class);
                finishIfRequested(finishAfterPage);
                break;
            case 14:
                intent.putExtra("refBase", new RefBase("games_article", null));
                startActivityWithClass(intent, ArticleActivity.class);
                finishIfRequested(finishAfterPage);
                break;
            case 15:
                intent.putExtra("refBase", new RefBase("games_reply", null));
                startActivityWithClass(intent, MessagePagerActivity.class);
                finishIfRequested(finishAfterPage);
                break;
            case 16:
                // The must-have page opens only when shouldShowMustHave agrees; otherwise this
                // falls back to home like an unknown page.
                if (shouldShowMustHave()) {
                    openMustHavePage();
                    finishIfRequested(finishAfterPage);
                } else {
                    showHomeAndReload();
                }
                break;
            case 17:
                intent.putExtra("key_theme", 2131689774);
                startActivityWithClass(intent, NewUserTaskActivity.class);
                finishIfRequested(finishAfterPage);
                break;
            case 18:
                SearchActivity.Companion.start(this, "type_game", new RefBase("games_search", null));
                finishIfRequested(finishAfterPage);
                break;
            case 19:
                // An invalid URL returns with no navigation and without finishing.
                final String url = WebNavigator.Companion.getUrl(intent, "url");
                if (!UrlChecker.isValid(url)) {
                    return;
                }
                WebNavigator.Companion.open(this, url);
                finishIfRequested(finishAfterPage);
                break;
        }
    }

    public void finishIfRequested(boolean finish) {
        if (finish) {
            finish();
        }
    }

    /**
     * Treats a missing or empty "page" extra as absent; onCreate uses this to skip the must-have
     * page for intents that name a page.
     */
    public final boolean hasPageExtra(Intent intent) {
        String page = intent.getStringExtra("page");
        return !TextUtils.isEmpty(page);
    }

    /**
     * A repeat tap on the current tab within 500 ms is treated like a back press. Leaving home or
     * forum reports that fragment's exposure. A fragment is attached only when the tab changes or
     * its field is null, and then currentTab is updated. Example: forum tapped at 1000 and again
     * at 1300 gives 300 < 500, so handleBack runs.
     */
    public final void switchTab(int tab) {
        // a second tap on the current tab within 500 ms is handled like a back press
        if (tab == this.currentTab) {
            long oldTime = lastTabClickTime;
            lastTabClickTime = System.currentTimeMillis();
            // Because lastTabClickTime is updated only on same-tab taps, the first repeat after
            // switching compares against an older tap time.
            if (lastTabClickTime - oldTime < 500) {
                handleBack();
            }
        }

        if (currentTab == 0 && tab != 0) {
            // report home fragment exposure
            ExposureHelper.report(homeFragment);
        } else if (currentTab == forumTabIndex && tab != forumTabIndex) {
            // report forum fragment exposure
            ExposureHelper.report(forumFragment);
        }

        if (tab == 0) {
            if (this.currentTab != tab || homeFragment == null) {
                attachHomeFragment(false);
            }
            this.currentTab = tab;
        } else if (tab == rankTabIndex) {
            if (this.currentTab != tab || rankFragment == null) {
                attachRankFragment();
            }
            this.currentTab = tab;
        } else if (tab == forumTabIndex) {
            if (this.currentTab != tab || forumFragment == null) {
                showForumTab();
            }
            this.currentTab = tab;
        } else if (tab == personalTabIndex) {
            if (this.currentTab != tab || personalFragment == null) {
                // Opening the personal tab clears the badge shown on the last tab.
                attachPersonalFragment();
                if (mTabChooseView != null) {
                    mTabChooseView.setLastTabBadge(0);
                }
            }
            this.currentTab = tab;
        } else if (tab == videoTabIndex) {
            // Click tracking is skipped when no config has been stored.
            if (tabConfig != null) {
                TabTracker.trackClick(tabConfig.getTabInfo().getName(), "tab_bottom");
            }

            if (this.currentTab != tab || videoStreamFragment == null) {
                showVideoStreamTab();
            }
            this.currentTab = tab;
        }
    }

    /**
     * The flag is written before starting the activity, so shouldShowMustHave returns false from
     * then on within its scope; mustHaveShowing holds back the reward popup until onResume.
     */
    public final void openMustHavePage() {
        mustHaveShowing = true;
        PrefUtils.putBoolean("key_must_have_page_showed", true, PrefUtils.Scope.EVERY_LUNCH);
        Intent intent = new Intent();
        RefBase refBase = new RefBase("must_have", null);
        intent.putExtra("refBase", refBase);
        startActivityWithClass(intent, MustHaveActivity.class);
    }

    /**
     * The binder only runs when getOrCreateFragment creates a new instance; it disposes the old
     * reference and stores the new one.
     */
    public final void attachRankFragment() {
        showFragment(rankTabIndex, RankFragment.class, fragment -> {
            ActivityUtils.dispose(rankFragment);
            rankFragment = (RankFragment) fragment;
        }, false);
    }

    public final void attachPersonalFragment() {
        showFragment(personalTabIndex, PersonalFragment.class, fragment -> {
            ActivityUtils.dispose(personalFragment);
            personalFragment = (PersonalFragment) fragment;
        }, false);
    }

    /**
     * A newly created forum fragment receives the current badge count and this activity as its
     * post listener.
     */
    public final void showForumTab() {
        showFragment(forumTabIndex, ForumFragment.class, fragment -> {
            ActivityUtils.dispose(forumFragment);
            forumFragment = (ForumFragment) fragment;
            forumFragment.setNotificationCount(badgeCount);
            forumFragment.setPostListener(this);
        }, false);
    }

    /**
     * The video fragment gets its title from tabConfig when one is stored.
     */
    public final void showVideoStreamTab() {
        showFragment(videoTabIndex, VideoStreamFragment.class, fragment -> {
            ActivityUtils.dispose(videoStreamFragment);
            videoStreamFragment = (VideoStreamFragment) fragment;
            if (tabConfig != null) {
                videoStreamFragment.setTitleText(PageNameHelper.getTitle(appContext, tabConfig));
            }
        }, false);
    }

    /**
     * cacheEnabled true replaces an existing tagged home fragment with a new one. Each new
     * instance gets the static flag and badge count and is emitted on homeFragmentSubject, which
     * releases withHomeFragment callers.
     */
    public final void attachHomeFragment(boolean cacheEnabled) {
        showFragment(0, HomePagerFragment.class, fragment -> {
            ActivityUtils.dispose(homeFragment);

            homeFragment = (HomePagerFragment) fragment;
            homeFragment.setFeaturedRefreshPending(homeFlag);
            homeFragment.showNotification(badgeCount);

            homeFragmentSubject.onNext(homeFragment);
        }, cacheEnabled);
    }

    /**
     * The rank sub-page selection is posted so it runs after the home tab switch.
     */
    public final void showHomeWithPage(String page) {
        switchTab(0);
        getAppComponents().post(() -> {
            if (homeFragment != null) {
                homeFragment.selectRankTabReset(page);
            }
        });
    }

    /**
     * The theme is 0 for a white color in any of the three spellings; otherwise a textColorType of
     * "1" chooses the first value and anything else the second. For example, color "FFFFFF" with
     * textColorType "1" gives 0. An empty ref becomes "games_zone_" plus name, and an empty
     * posChain becomes "noChain".
     */
    public static void openFeaturePage(Context context, Intent intent) {
        String name = intent.getStringExtra("name");
        String textColorType = intent.getStringExtra("textColorType");
        String color = intent.getStringExtra("color");
        int theme = 0;
        if ("FFF".equals(color) || "FFFFFF".equals(color) || "FFFFFFFF".equals(color)) {
            theme = 0;
        } else if ("1".equals(textColorType)) {
            theme = 2131689774;
        } else {
            theme = 2131689775;
        }

        Bundle args = new Bundle();
        args.putString("zoneId", intent.getStringExtra("zoneId"));

        String ref = intent.getStringExtra("ref");
        String posChain = intent.getStringExtra("posChain");
        if (TextUtils.isEmpty(ref)) {
            ref = "games_zone_" + name;
        }
        if (TextUtils.isEmpty(posChain)) {
            posChain = "noChain";
        }
        RefBase refBase = new RefBase(ref, intent.getStringExtra("refs"));
        refBase.setPosChain(posChain);


        FragmentContainerActivity.startWithSearch(context, refBase, name, theme, color, FeatureFragment.class, args,
                true);
    }

    /**
     * The incoming intent is reused, so all its extras reach the target activity.
     */
    public final void startActivityWithClass(Intent intent, Class<?> clazz) {
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    /**
     * Gives the same theme result as openFeaturePage in a different order: the text-color choice
     * first, then a white color overrides it to 0. An existing refBase extra is kept, and the
     * caller's intent is reused.
     */
    public static void openAlbum(Context context, Intent intent) {
        String textColorType = intent.getStringExtra("textColorType");
        String color = intent.getStringExtra("color");
        int theme = 0;
        if ("1".equals(textColorType)) {
            theme = 2131689774;
        } else {
            theme = 2131689775;
        }

        if ("FFF".equals(color) || "FFFFFF".equals(color) || "FFFFFFFF".equals(color)) {
            theme = 0;
        }

        if (intent.getParcelableExtra("refBase") == null) {
            intent.putExtra("refBase", new RefBase("games_album", null));
        }

        intent.putExtra("key_theme", theme);
        intent.setClass(context, AlbumActivity.class);
        context.startActivity(intent);
    }

    /**
     * Category ids are read before switching, and the category is selected in a posted call once
     * the home tab is shown.
     */
    public final void openCategory(Intent intent) {
        final String category = intent.getStringExtra("categoryId");
        final String categoryName = intent.getStringExtra("categoryName");
        switchTab(0);
        getAppComponents().post(() -> {
            if (homeFragment != null) {
                homeFragment.selectCategoryReset(category, categoryName);
            }
        });
    }

    /**
     * Sends "Plaza", which dispatchIntent maps to code 6, which shows the forum tab.
     */
    public static void openPlaza(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("page", "Plaza");
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing pending callbacks stops a delayed initialize or dispatchIntent from running
        // after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ConnectionChecker.setEnabled(this, false);

        if (updateManager != null) {
            updateManager.removeListener(this);
        }

        ActivityUtils.dispose(updateDialog);
        // Disposing here cancels every tracked Rx subscription, including waits on the tab view
        // and home fragment subjects.
        ActivityUtils.dispose(disposables);

        if (listeners != null) {
            listeners.clear();
        }

        if (bootstrapper != null) {
            bootstrapper.dispose();
        }
    }

    /**
     * Runs 500 ms later and returns if the activity is finishing or destroyed. An account with a
     * non-empty name is reported and registered for push topics with the UID; otherwise the
     * reported account is cleared.
     */
    public final void syncAccount() {
        appComponents.postDelayed(() -> {
            if (isFinishingOrDestroyed()) {
                return;
            }

            Account account = AccountSyncComponent.account(getBaseContext());
            if (account != null && CountFormatter.isNotEmpty(account.name)) {
                AccountReporter.setAccount(account.name);
                PushTopicManager.register(appContext, AccountConfigMgr.getUID());
            } else {
                AccountReporter.clearAccount();
            }
        }, 500);
    }

    /**
     * Waits for a home fragment if none exists yet; homeLoaded makes repeated calls, such as those
     * from the network listener, load content only once.
     */
    public final void loadHomeFragmentOnce() {
        withHomeFragment(homeFragment -> {
            if (homeLoaded) {
                return;
            }
            homeLoaded = true;
            homeFragment.loadEmptyContent();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // isResumed decides whether onForceUpdate may show the dialog.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // When the tracked page is still the must-have page, this resume means that page has
        // closed, so the main page is tracked again and any held reward recommendation is shown.
        if ("must_have".equals(RefEventTracker.getCurrentPage())) {
            RefEventTracker.trackPage(getRefBase());//补发自己的tracker
            if (mustHaveShowing) {
                mustHaveShowing = false;
                showNewUserReward(pendingRecommend);
            }
        }
    }

    @Override
    public void onForceUpdate() {
        // scheduleUpdateJob creates the dialog only on the first call; the dialog is shown only
        // while resumed and not already showing.
        scheduleUpdateJob();
        boolean show = !updateDialog.isShowing();
        if (isResumed && show) {
            updateDialog.show();
        }
    }

    @Override
    public void onNoUpdate() {
    }

    /**
     * A transparent, clickable view covering the content consumes all touches during the 2 s
     * before the force-update path finishes the activity.
     */
    public final void addTouchMask() {
        maskView = new View(appContext);
        maskView.setClickable(true);
        maskView.setFocusable(true);
        maskView.setBackgroundColor(Color.TRANSPARENT);
        maskView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mActivityContent.addView(maskView);
    }


    /**
     * Only one dialog is ever created. Its action schedules UpdateService to run on any network,
     * masks the UI and finishes after 2000 ms; if no JobScheduler is returned, nothing happens.
     */
    public final void scheduleUpdateJob() {
        if (updateDialog != null) {
            return;
        }
        updateDialog = new ForceUpdateDialog(this, () -> {
            JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                return;
            }
            JobInfo updateJob = new JobInfo.Builder(504, new ComponentName(MainActivity.this, UpdateService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();
            jobScheduler.schedule(updateJob);
            addTouchMask();
            appComponents.postDelayed(this::finish, 2 * 1000);
        });
    }

    @Override
    public void onUpdateAvailable() {
        // When not on Wi-Fi or auto update is off, the dialog is shown only if the manager reports
        // an update; otherwise the manager runs as a Runnable.
        if (!NetworkUtils.isWifiConnected(appContext) || !AppSettings.isAutoUpdateEnabled()) {
            if (!updateManager.hasUpdate()) {
                return;
            }
            Dialog dialog = new UpdateDialog(this, appComponents, "display_auto", updateManager, updateManager.getVersionInfo(), updateManager.getUpdateNotes());
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        } else {
            ActivityUtils.runSafely((Runnable) updateManager);
        }
    }

    /**
     * Only home, forum and the video tab delegate the back press to their fragment; the result
     * tells whether the fragment consumed it.
     */
    @Override
    public boolean handleBack() {
        if (currentTab == 0) {
            return LoadingListener.Helper.handle(homeFragment);
        } else if (currentTab == forumTabIndex) {
            return LoadingListener.Helper.handle(forumFragment);
        } else if (currentTab == videoTabIndex) {
            return LoadingListener.Helper.handle(videoStreamFragment);
        } else {
            return false;
        }
    }

    @Override
    public void onNotificationCountChanged(int count) {
        // Non-positive counts are ignored, so the badge is only cleared through clearBadgeCount.
        if (count <= 0) {
            return;
        }
        badgeCount = count;
        if (homeFragment != null) {
            homeFragment.showNotification(count);
        }

        if (forumFragment != null) {
            forumFragment.setNotificationCount(count);
        }
    }

    /**
     * When no fragment consumes the press, finishAfterPage finishes at once. Otherwise two presses
     * within 1000 ms are needed: a press at 5000 shows the toast, and one at 5600 gives 600 < 1000
     * and finishes.
     */
    @Override
    public void onBackPressed() {
        if (handleBack()) {
            return;
        }
        if (finishAfterPage) {
            finish();
        } else {
            long oldTime = lastBackPressTime;
            lastBackPressTime = System.currentTimeMillis();
            if (lastBackPressTime - oldTime < 1000) {
                finish();
            } else {
                ToastHelper.show(appContext, 2131624163, 1000);
            }
        }
    }

    @Override
    public void openPersonalPage() {
        // The tab switch creates the personal fragment if needed, so the null check only matters
        // if creation failed.
        showFragmentForTab(personalTabIndex);
        if (personalFragment != null) {
            personalFragment.openPersonalPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427361);
        StatusBarHelper.setStatusBarColor(this, Color.WHITE);
        StatusBarHelper.setNavigationBarColor(this, Color.WHITE);


        RefEventTracker.trackPage(new RefBase("main", null));
        // Intents naming a page skip the must-have page. Otherwise it opens first and initialize
        // waits 2000 ms, with startDelay recording that wait for onNewIntent.
        if (!hasPageExtra(getIntent()) && shouldShowMustHave()) {
            openMustHavePage();

            startDelay = 2 * 1000;
            handler.postDelayed(this::initialize, startDelay);
        } else {
            initialize();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!"launcher".equals(currentPage)) {
            RefEventTracker.trackPage(new RefBase("main", "main"));
        }
        // While initialize is still pending, the dispatch is delayed by the same 2000 ms so it
        // does not run before the tabs and home fragment exist.
        if (startDelay > 0) {
            handler.postDelayed(() -> dispatchIntent(intent), startDelay);
        } else {
            dispatchIntent(intent);
        }
    }

    /**
     * A null recommendation is ignored. While the must-have page is open, the recommendation is
     * stored for onResume. The popup shows at most once in its ONLY_ONCE scope, because the flag
     * is written before starting the activity.
     */
    public void showNewUserReward(Recommend recommend) {
        if (recommend == null) {
            return;
        }

        if (mustHaveShowing) {
            pendingRecommend = recommend;
            return;
        }

        boolean rewardShowed = PrefUtils.getBoolean("key_new_user_reward_showed", false, PrefUtils.Scope.ONLY_ONCE);

        if (!rewardShowed) {
            PrefUtils.putBoolean("key_new_user_reward_showed", true, PrefUtils.Scope.ONLY_ONCE);

            Intent intent = new Intent(this, NewUserRewardPopupActivity.class);
            intent.putExtra("refBase", new RefBase("new_user_reward_popup", null));
            intent.putExtra("url_prefix", recommend.getThumbnailUrlPrefix());
            intent.putExtra("reward_popup_bg", recommend.getNewUserTaskInfo().getActivityPopupBackground());
            intent.putExtra("reward_popup_image", recommend.getNewUserTaskInfo().getActivityPopupImage());
            intent.putExtra("reward_popup_jump_url", recommend.getNewUserTaskInfo().getActivityUrl());
            if (ActivityUtils.isNotInstance(this, Activity.class)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            // Passing 0 for both animations opens the popup without a transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean shouldMonitorNetwork() {
        return true;
    }

    @Override
    public void onNetworkEvent(ConnectivityEvent.Event event) {
        // Forwards every connectivity event to the listeners registered in loadStartupContent.
        ActivityUtils.dispatch(listeners, event);
    }

    /**
     * Inserts the video tab at index 1 into a bar already built without it. currentTab is moved so
     * it still points at the same tab: on forum (2) it becomes 3, which matches the new
     * forumTabIndex, while home (0) stays 0.
     */
    public void applyTabIcons(Drawable inactive, Drawable active, String videoTitle) {
        assignTabIndices();

        TabTracker.trackExposure(videoTitle, "tab_bottom");
        mTabChooseView.addTab(active, inactive, videoTitle, videoTabIndex);
        mTabChooseView.setOnTabItemClickListener(this::selectTab);

        if (currentTab >= videoTabIndex) {
            currentTab++;
            mTabChooseView.setChoosePosition(currentTab);
        }
    }

    public final void checkForUpdate(Context context) {
        // Passes the application context rather than the activity.
        updateManager.checkUpdate(context.getApplicationContext());
    }

    /**
     * Marks the tab as chosen, possibly after the bar is ready, then hides every fragment, shows
     * the found or created one and makes it the ref provider. The commit allows state loss, and
     * the pending transactions run synchronously, so the fragment is attached before any posted
     * follow-up runs.
     */
    public final void showFragment(
            int tabIndex,
            Class<?> fragmentClazz,
            VolatileBinder<F> binder,
            boolean cacheEnabled) {
        withTabView(view -> {
            view.setChoosePosition(tabIndex);
        });

        F fragmentToShow = null;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        try {
            fragmentToShow = getOrCreateFragment(fragmentTransaction, fragmentClazz, binder, cacheEnabled);
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            Logger.exception(e);
        }
        fragmentTransaction.show(fragmentToShow);
        setRefProvider(fragmentToShow);
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public final void hideFragments(FragmentTransaction transaction) {
        FragmentManager manager = getSupportFragmentManager();

        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Fragments are tagged with the class's simple name, so there is one per class. With none
     * found, a new instance is bound and added. With one found and cacheEnabled true, a new bound
     * instance replaces it. Otherwise the existing one is returned and the binder is not called.
     * newInstance needs a public no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public final F getOrCreateFragment(
            FragmentTransaction transaction,
            Class<?> fragmentClazz,
            VolatileBinder<F> binder,
            boolean cacheEnabled) throws IllegalAccessException, InstantiationException {

        FragmentManager manager = getSupportFragmentManager();

        F fragmentToShow = (F) manager.findFragmentByTag(fragmentClazz.getSimpleName());

        if (fragmentToShow == null) {
            fragmentToShow = (F) fragmentClazz.newInstance();
            if (binder != null) {
                binder.accept(fragmentToShow);
            }
            transaction.add(R.id.container, fragmentToShow, fragmentClazz.getSimpleName());
        } else {
            if (cacheEnabled) {
                F newFragment = (F) fragmentClazz.newInstance();
                if (binder != null) {
                    binder.accept(newFragment);
                }
                transaction.replace(R.id.container, newFragment, fragmentClazz.getSimpleName());
                transaction.remove(fragmentToShow);
                fragmentToShow = newFragment;
            }
        }
        return fragmentToShow;
    }

    /**
     * Runs the binder at once if a home fragment exists; otherwise it subscribes on the main
     * thread. The subscription is not limited to one item, so it also runs for every later home
     * fragment emitted until onDestroy disposes it.
     */
    public final void withHomeFragment(VolatileBinder<HomePagerFragment> fragmentVolatileBinder) {
        if (homeFragment != null) {
            fragmentVolatileBinder.accept(homeFragment);
        } else {
            disposables.add(
                    homeFragmentSubject.subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(fragmentVolatileBinder::accept)
            );
        }
    }

    /**
     * Missing icons here are logged and give empty home content; otherwise the home fragment loads
     * the icons and config once, guarded by homeLoaded.
     */
    public final void applyIconsOrFallback(Pair<Drawable, Drawable> pair, PageInfo pageInfo) {
        if (PageNameHelper.isIconMissing(pair, pageInfo)) {
            Logger.error("MainActivity",
                    "error logic flow, the content all must not null");
            loadHomeFragmentOnce();
        } else {
            withHomeFragment(homeFragment -> {
                if (!homeLoaded) {
                    homeLoaded = true;
                    homeFragment.loadContentWithInfo(pair, pageInfo);
                }
            });
        }
    }

    /**
     * Every tab-config or icon error is logged and ends in the base tabs with empty home content.
     */
    public final void handleError(Throwable throwable) {
        PageNameHelper.log(throwable.toString());
        fallbackToTabs();
    }
}
