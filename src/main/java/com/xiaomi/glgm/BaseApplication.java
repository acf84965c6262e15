/*
 * Sets up the app process: it registers components, runs a one-time start-up sequence, and passes
 * process events (configuration, memory, termination) on to helpers. onCreate stores the
 * application context in the static appContext. getAppContext, getInstance, isMainProcess and the
 * delayed start-up tasks all read that field, so onCreate must run before them. initApp is guarded
 * by the initialized flag. It sets up preferences, session tracking and lifecycle, then calls
 * super.initComponents, then posts delayed work and background cleanup. attachComponent registers
 * four components, and detachComponent hands AppModule to replaceComponent.
 */
package com.xiaomi.glgm;

import unnamed.PrefUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.HandlerThread;

import com.raltarel.glgmcommon.net.MUNetMonitor;
import com.xiaomi.glgm.base.core.CoreApplication;
import com.xiaomi.glgm.base.download.AppDownloadReceiver;
import com.xiaomi.glgm.data.MyPackageMonitor;
import com.xiaomi.glgm.localpush.scheduler.ActiveNotificationScheduler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.LogInitializer;
import unnamed.JobPriority;
import unnamed.MemoryManager;
import unnamed.ServiceModule;
import unnamed.RxErrorListener;
import unnamed.LogBridge;
import com.fenririx.play.helper.ThreadHelper;
import unnamed.AppSettings;
import unnamed.AppModule;
import unnamed.ModuleFactory;
import unnamed.CacheCleaner;
import com.fenririx.Logger;
import io.reactivex.exceptions.UndeliverableException;
import unnamed.SessionTracker;
import unnamed.AppLifecycle;
import unnamed.LocaleManager;
import unnamed.PushTopicManager;
import unnamed.ActivityUtils;
import unnamed.LogCallback;
import unnamed.PackageFilter;
import unnamed.DateFormatter;
import unnamed.Component;
import unnamed.ComponentManager;
import unnamed.AppContext;
import unnamed.ConnectionChecker;
import io.reactivex.plugins.RxJavaPlugins;
import unnamed.Dispatcher;
import unnamed.AppStatusChecker;
import unnamed.AccountSyncComponent;
import unnamed.ComponentAware;

public class BaseApplication extends CoreApplication implements ComponentAware {

    /**
     * Null until onCreate assigns it. isMainProcess dereferences it and throws
     * NullPointerException if called earlier, and getInstance returns null before then.
     */
    public static Context appContext;
    /**
     * Set once by initApp. isInitialized exposes it so that AppActivity skips SessionTracker calls
     * until start-up has run.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Created and registered only in the main process, inside initApp. onTerminate unregisters it
     * and sets it back to null.
     */
    public AppDownloadReceiver downloadReceiver;

    @Override
    public final HandlerThread createWorkerThread(String name) {
        return new HandlerThread(BaseApplication.class.getName());
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }

    @Override
    public void attachComponent(final ComponentManager wg) {
        wg.register(new AccountSyncComponent(wg));
        wg.register(new AppStatusChecker(wg));
        wg.register((Component) new ServiceModule(wg));
        // AppModule is initialised with ModuleFactory.create() before it is registered, so the
        // manager only ever holds it already set up.
        final AppModule appModule = new AppModule(wg);
        appModule.init(ModuleFactory.create());
        wg.register(appModule);
    }

    @Override
    public void detachComponent(final ComponentManager wg) {
        // Only AppModule is passed to replaceComponent; the other components registered in
        // attachComponent are not touched here.
        replaceComponent(wg, AppModule.class);
    }

    public static BaseApplication getInstance() {
        // The cast works only if the application context is this BaseApplication instance itself.
        return (BaseApplication) getAppContext();
    }

    @SuppressWarnings("deprecation")
    public static boolean isMainProcess() {
        final ActivityManager am = (ActivityManager) getAppContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // The main process runs under the package name, so an entry like "pkg:remote" with this
        // pid fails the name check. A null process list also gives false.
        final List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        final String mainProcessName = getAppContext().getPackageName();
        final int myPid = android.os.Process.myPid();
        if (processInfos == null) {
            return false;
        }
        for (final ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        AppLifecycle.dispose();
    }

    public void initApp() {
        if (initialized.get()) {
            // we apply this check to ensure initApp is only called once (and only once)
            return;
        }

        // Set before any later step, so a nested or repeated call returns at the check above.
        initialized.set(true);

        PrefUtils.init(AppSettings.getPrefsConfig());
        SessionTracker.init(this, new LogBridge(), new RxErrorListener(this));
        AppLifecycle.init();
        super.initComponents();
        // Two seconds after start-up, background Dispatcher work drops to LOW priority.
        getComponentManager().postDelayed(() -> Dispatcher.setPriority(JobPriority.LOW), 2000);
        if (isMainProcess()) {
            // Runs 500 ms later, in the main process only. The work itself runs on a ThreadHelper
            // thread, with prepare before update and the logger set up between them.
            getComponentManager().postDelayed(() -> {
                // only refresh push topics when connected or when no connection is required
                if (!ConnectionChecker.isConnected(BaseApplication.this) && AppSettings.requiresConnection()) {
                    return;
                }
                ThreadHelper.execute(() -> {
                    PushTopicManager.prepare(appContext);
                    setupLogger();
                    PushTopicManager.update(appContext, DateFormatter.format(System.currentTimeMillis()));
                });
            }, 500);
            // The null check keeps a receiver that is already held from being registered a second
            // time.
            if (downloadReceiver == null) {
                downloadReceiver = new AppDownloadReceiver();
                registerReceiver(downloadReceiver, new IntentFilter(
                        "com.xiaomi.market.DOWNLOAD_INSTALL_RESULT"));
            }
        }
        // Replaces RxJava's global error handler for the whole process.
        setupRxErrorHandler();
        Dispatcher.execute(new Runnable() {

            @Override
            public void run() {
                // These four steps run in this order inside one Dispatcher task, off the calling
                // thread.
                CacheCleaner.clean();
                MyPackageMonitor.init();
                PackageFilter.getInstance().load();
                ActiveNotificationScheduler.scheduleJob();
            }
        });
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    @Override
    public void startNetworkMonitor() {
        super.startNetworkMonitor();
        MUNetMonitor.getInstance().start(this);
    }

    @Override
    public void stopNetworkMonitor() {
        super.stopNetworkMonitor();
        MUNetMonitor.getInstance().stop();
    }

    public final void setupRxErrorHandler() {
        // Unwraps only one level of UndeliverableException. If it has no cause, throwable becomes null,
        // matches none of the checks, and ends in the final error log.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                throwable = throwable.getCause();
            }
            // IOException, InterruptedException and their subclasses are only logged at warn level
            // and then dropped.
            if (throwable instanceof IOException) {
                // fine, irrelevant network problem or API that throws
                // on cancellation
                Logger.warn("GLGM:BaseApplication", "fine, irrelevant network problem or API that throws on cancellation");
                return;
            }
            if (throwable instanceof InterruptedException) {
                // fine, some blocking code was interrupted by a dispose call
                Logger.warn("GLGM:BaseApplication", "fine, some blocking code was interrupted by a dispose call");
                return;
            }
            // These types, and IllegalStateException below, are passed to the current thread's
            // uncaught-exception handler instead of being swallowed.
            if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                // that's likely a bug in the application
                Logger.warn("GLGM:BaseApplication", "that's likely a bug in the application");
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException
                        (Thread.currentThread(), throwable);
                return;
            }
            if (throwable instanceof IllegalStateException) {
                // that's a bug in RxJava or in a custom operator
                Logger.warn("GLGM:BaseApplication", "that's a bug in RxJava or in a custom operator");
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException
                        (Thread.currentThread(), throwable);
                return;
            }
            // Any other type, for example a plain RuntimeException, is logged at error level and
            // goes no further.
            Logger.error("GLGM:BaseApplication", "Undeliverable exception received, not sure what to do",
                    throwable, new Object[0]);
        });
    }

    /**
     * Both callback overloads log at error level under the same tag. It is called from the
     * push-topic task between prepare and update.
     */
    public final void setupLogger() {
        LogInitializer.init(this, new LogCallback() {

            @Override
            public void log(final String msg, final Throwable e) {
                Logger.error("GLGM:BaseApplication", msg, new Object[]{e});
            }

            @Override
            public void log(final String msg) {
                Logger.error("GLGM:BaseApplication", msg);
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is updated only when LocaleManager reports that the new configuration's
        // locale differs from the one it holds.
        if (LocaleManager.get(appContext).hasChanged(newConfig.locale)) {
            LocaleManager.get(appContext).update();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // AppContext is set up before appContext, both after super.onCreate.
        AppContext.init(this);
        synchronized (this) {
            appContext = this.getApplicationContext();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MemoryManager.onLowMemory(this);
        // Low memory and trim events both notify MemoryManager and then clean through the stored
        // appContext.
        MemoryManager.clean(appContext);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        dispose();
        ActivityUtils.unregisterReceiver(this, downloadReceiver);
        // Clearing the field lets a later registration create a new receiver.
        downloadReceiver = null;
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        // The trim level is not passed on, so every level is handled the same way as low memory.
        MemoryManager.onTrimMemory(this);
        MemoryManager.clean(appContext);
    }
}
