/*
 * Singleton helper for status and navigation bar sizes, night mode detection and window flags,
 * reached through INSTANCE because the constructor is private. The size methods read framework
 * dimension resources by name and return 0 when the activity is null or the resource is missing.
 * The light status bar methods change one bit of the decor view's system UI flags and keep the
 * others.
 */
package com.fenririx.play.helper;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.miui.AppContextHolder;
import app.util3.SystemUtil;

/**
 * 系统栏适配辅助类
 * 提供状态栏、导航栏相关功能
 */
public final class SystemBarHelper {

    /**
     * 获取状态栏高度
     *
     * @param activity Activity实例
     * @return 状态栏高度（像素）
     */
    public int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when no such resource exists, which is why only positive ids are
        // used.
        int statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android");
        
        if (statusBarHeightId > 0) {
            return resources.getDimensionPixelSize(statusBarHeightId);
        }
        return 0;
    }

    /**
     * 获取导航栏高度
     *
     * @param activity Activity实例
     * @return 导航栏高度（像素）
     */
    public int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        
        Resources resources = activity.getResources();
        // Same lookup for the navigation bar dimension; the configured size is returned without
        // checking whether a bar is currently shown.
        int navBarHeightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        
        if (navBarHeightId > 0) {
            return resources.getDimensionPixelSize(navBarHeightId);
        }
        return 0;
    }

    /**
     * 检查是否为暗黑模式
     *
     * @return true表示暗黑模式，false表示亮色模式
     */
    public boolean isNightMode() {
        Object service = AppContextHolder.getContext()
                .getSystemService(Context.UI_MODE_SERVICE);
        // A null service, or one that is not a UiModeManager, counts as light mode. Only
        // MODE_NIGHT_YES reports dark, so automatic or unset modes return false.
        UiModeManager uiModeManager = service instanceof UiModeManager ? (UiModeManager) service : null;
        return uiModeManager != null && 
               uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * 禁用浅色状态栏
     *
     * @param activity Activity实例
     */
    public void disableLightStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        
        Window window = activity.getWindow();
        // Clears only the light status bar bit, so layout and visibility flags set elsewhere are
        // kept.
        int flags = window.getDecorView().getSystemUiVisibility() 
                & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 启用浅色状态栏
     *
     * @param activity Activity实例
     */
    public void enableLightStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        
        Window window = activity.getWindow();
        // Sets the bit on top of the existing flags. DeviceInfo.setImmersive replaces all flags
        // and would undo this.
        int flags = window.getDecorView().getSystemUiVisibility() 
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 为窗口添加半透明导航栏标志
     * 仅在 Android 15+ (API 35) 且 SystemUtil.isXiaomiDevice() 为 true 时生效
     *
     * @param window Window 实例
     */
    public void enableCutoutLayout(Window window) {
        // The flag is only ever added here, never cleared, so once set it stays on the window
        // unless other code clears it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }

        if (!SystemUtil.isXiaomiDevice()) {
            return;
        }

        if (window == null) {
            return;
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    // 禁止外部实例化
    private SystemBarHelper() {
    }

    /**
     * Created eagerly when the class loads, and it is the only instance.
     */
    public static final SystemBarHelper INSTANCE = new SystemBarHelper();
}
