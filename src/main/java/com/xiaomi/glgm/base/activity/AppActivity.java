/*
 * Base activity for the app's screens. onCreate applies the intent's theme before super.onCreate,
 * then reads refBase and caches the app context and component manager. For subclasses whose
 * shouldMonitorNetwork returns true, it also registers networkListener with MUNetMonitor, and
 * onDestroy removes it. setContentView applies the intent's background colour and binds views.
 * onResume and onPause toggle paused and report to SessionTracker only once
 * BaseApplication.initApp has run. Back presses go to the registered interceptors before default
 * handling.
 */
package com.xiaomi.glgm.base.activity;

import unnamed.ToastHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.raltarel.glgmcommon.net.MUNetMonitor;
import com.xiaomi.glgm.BaseApplication;
import com.xiaomi.glgm.R;
import com.xiaomi.glgm.base.core.CoreApplication;
import com.xiaomi.glgm.base.http.beans.RefBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.PermissionHandler;
import unnamed.ConnectivityEvent;
import com.fenririx.Logger;
import unnamed.SessionTracker;
import unnamed.MessageTabView;
import unnamed.ComponentManager;
import unnamed.StatusBarHelper;
import unnamed.ThemeHelper;

public abstract class AppActivity extends AppCompatActivity {
    /**
     * Starts as true and stays so until the first onResume, so code running during onCreate sees
     * the activity as paused.
     */
    public boolean paused = true;

    /**
     * Default reference, kept until an intent extra or setRefBase replaces it. getRefBase prefers
     * refProvider over it whenever one is set.
     */
    public RefBase refBase = new RefBase("ref_default_no_upload", null);
    public ComponentManager appComponents;
    public Context appContext;
    public AppActivity selfRef;
    public MessageTabView refProvider;
    /**
     * CopyOnWriteArrayList lets an interceptor add or remove entries while onBackPressed is
     * looping over the list, without ConcurrentModificationException.
     */
    public List<BackPressInterceptor> backPressInterceptors = new CopyOnWriteArrayList<>();
    /**
     * Held in a field so the same instance is passed to both addListener and removeListener. It
     * forwards each event to the overridable onNetworkEvent.
     */
    public ConnectivityEvent networkListener = new ConnectivityEvent() {

        @Override
        public void onNetworkEvent(ConnectivityEvent.Event event) {
            AppActivity.this.onNetworkEvent(event);
        }
    };

    public void onNetworkEvent(ConnectivityEvent.Event event) {
        // sub classes override this according to their interest
    }
    public int backgroundColor = Color.WHITE;


    public void addBackPressInterceptor(BackPressInterceptor intrc) {
        // New interceptors go to index 0, so the most recently added one is asked first. One
        // already present, by equals, is not added again.
        if (!backPressInterceptors.contains(intrc)) {
            backPressInterceptors.add(0, intrc);
        }
    }

    public final void applyBackgroundColor(Intent intent) {
        // The extra is hex without '#'. For example, "FF0000" becomes "#FF0000", which is red. A
        // value that fails to parse is caught and logged, and backgroundColor stays as it was.
        final String c = intent.getStringExtra("color");
        if (!TextUtils.isEmpty(c)) {
            try {
                backgroundColor = Color.parseColor("#" + c);
                final View root = findViewById(R.id.root);
                if (root != null) {
                    root.setBackgroundColor(backgroundColor);
                }

                StatusBarHelper.setStatusBarColor(this, backgroundColor);
                StatusBarHelper.setNavigationBarColor(this, backgroundColor);
            } catch (final Exception e) {
                Logger.warn("set background color error : " + e);
            }
        }
    }

    public final void applyRefBase(Intent intent) {
        final Parcelable raw = intent.getParcelableExtra("refBase");
        // A missing extra or one that is not a RefBase leaves the current refBase in place.
        if (raw instanceof RefBase) {
            setRefBase((RefBase) raw);
        }
    }

    public final void applyTheme(Intent intent) {
        // ThemeHelper.apply(this, true) always runs first. A non-zero key_theme replaces the
        // theme, and for the one id compared below apply runs again with false.
        ThemeHelper.apply(this, true);
        final int theme = intent.getIntExtra("key_theme", 0);
        if (theme != 0) {
            setTheme(theme);
            if (theme == 2131689774) {
                ThemeHelper.apply(this, false);
            }
        }
    }

    public boolean shouldMonitorNetwork() {
        return false;
    }

    public void showToast(final int resId) {
        ToastHelper.show(appContext, resId);
    }

    public void unregisterNetworkListener() {
        MUNetMonitor.getInstance().removeListener(networkListener);
    }

    public ComponentManager getAppComponents() {
        // Looked up again on every call; onCreate caches the result in appComponents.
        return ((CoreApplication) getApplication()).getComponentManager();
    }

    @Override
    public void onBackPressed() {
        // The first interceptor that returns true consumes the press. If none does, default back
        // handling runs.
        for (BackPressInterceptor interceptor : backPressInterceptors) {
            if (interceptor.intercept()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // need to apply theme before call super onCreate
        applyTheme(getIntent());
        super.onCreate(savedInstanceState);
        applyRefBase(getIntent());
        appContext = getApplicationContext();
        appComponents = getAppComponents();
        selfRef = this;
        if (shouldMonitorNetwork()) {
            MUNetMonitor.getInstance().addListener(networkListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shouldMonitorNetwork must return the same value here as in onCreate, or the listener is
        // never removed or was never added.
        if (shouldMonitorNetwork()) {
            unregisterNetworkListener();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only refBase follows the new intent. Theme and background colour keep the values read
        // from the intent the activity started with.
        applyRefBase(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (BaseApplication.getInstance().isInitialized()) {
            SessionTracker.getInstance().pause(this);
            SessionTracker.getInstance().pause(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grants) {
        super.onRequestPermissionsResult(reqCode, permissions, grants);
        PermissionHandler.onResult(this, reqCode, permissions, grants);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (BaseApplication.getInstance().isInitialized()) {
            SessionTracker.getInstance().resume(this);
            SessionTracker.getInstance().resume(this);
        }
    }


    /**
     * 获取传递带埋点
     */
    public RefBase getRefBase() {
        // Once set, refProvider's value is used in full instead of refBase.
        return refProvider != null ? refProvider.getRefBase() : refBase;
    }

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The colour is applied after inflation so that findViewById(R.id.root) can find the
        // inflated root. Views are bound after that. Only this int overload of setContentView does
        // this.
        applyBackgroundColor(getIntent());
        ButterKnife.bind(this);
    }

    public int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public void showToast(final String msg) {
        ToastHelper.show(appContext, msg);
    }

    public void setRefBase(RefBase refBase) {
        this.refBase = refBase;
    }

    /**
     * 设置上报埋点的提供者
     */
    public void setRefProvider(MessageTabView refProvider) {
        this.refProvider = refProvider;
    }

    public interface BackPressInterceptor {
        boolean intercept();
    }
}
