/*
 * Base for activities that inflate their ViewBinding through bindingInflater, draw content under a
 * colored status bar and push the toolbar below it. onResume asks NotificationQueue for pending
 * notifications and sets the bar icon modes; onPause dismisses its dialogs, which ties them to the
 * resumed state. Open hooks let subclasses change each step, and ViewModels can be scoped to the
 * activity or to the application.
 */
package com.fenririx.play.ui.base

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.fenririx.play.helper.ActionGuard
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.ui.dialog.NotificationQueue
import com.xiaomi.glgm.R

/**
 * The binding exists only from onCreate to onDestroy; binding outside that window yields null
 * through an unchecked cast, so check isBindingValid first.
 */
abstract class BaseActivity<VB : ViewBinding>(private val layoutRes: Int) : AppCompatActivity(),
    View.OnClickListener {


    // 使用private var _binding来存储ViewBinding对象，确保只能在类内部修改
    private var _binding: VB? = null

    // 添加一个getter方法来获取ViewBinding对象，确保对象不为空
    internal val binding: VB get() = _binding as VB

    // 当视图绑定对象有效时返回true，否则返回false
    fun isBindingValid(): Boolean = _binding != null

    // 抽象方法，子类必须实现该方法以提供ViewBinding的inflate方法
    abstract val bindingInflater: (LayoutInflater) -> VB


    /**
     * Read once in onCreate; true gives the view with id c1 a top margin equal to the status-bar
     * height.
     */
    protected open fun addStatusBarMarginByToolBar(): Boolean {
        return true
    }


    // 设置界面onClick点击事件
    abstract override fun onClick(v: View)

    // 非夜间模式时状态栏使用浅色模式
    protected open fun isLightStatusBar(): Boolean {
        return !SystemBarHelper.INSTANCE.isNightMode()
    }

    /**
     * Transparent by default, so with the full-screen layout flags the content shows behind the
     * status bar.
     */
    protected open fun statsBarColor(): Int {
        return Color.TRANSPARENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The translucent flag ends up cleared; the color from statsBarColor shows only because
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added below.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Content is laid out beneath the status bar, which is why the toolbar gets a top margin
        // below.
        window.decorView.systemUiVisibility =
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.statusBarColor = statsBarColor()

        // 调用绑定类的 inflate 方法，完成视图绑定
        _binding = bindingInflater.invoke(this.layoutInflater) as VB

        val rootView = (_binding as VB).root

        // 工具栏是否需要添加状态栏高度的上边距
        if (addStatusBarMarginByToolBar()) {
            // If c1 exists, its layout params must be MarginLayoutParams or the cast throws
            // ClassCastException; layouts without c1 are left unchanged.
            val toolbarView = rootView.findViewById<View>(R.id.c1)
            if (toolbarView != null) {
                (toolbarView.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    SystemBarHelper.INSTANCE.getStatusBarHeight(this)
            }
        }

        // 设置界面为根视图
        setContentView(
            _binding?.root ?: throw IllegalArgumentException("Required value was null.")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // 在销毁 root 视图时，将 _binding 置为空
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // 展示消息通知
        if (enableInnerPushDialog()) {
            NotificationQueue.getInstance().showPendingNotifications()
        }

        // Checked on every resume, so the status and navigation bar icons follow a night-mode
        // change made while the activity was away.
        if (isLightStatusBar()) {
            SystemBarHelper.INSTANCE.enableLightStatusBar(this)
            ActionGuard.setNavigationBarLightMode(window, true)
        } else {
            SystemBarHelper.INSTANCE.disableLightStatusBar(this)
            ActionGuard.setNavigationBarLightMode(window, false)
        }

    }

    protected open fun enableInnerPushDialog(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        // 隐藏消息通知
        NotificationQueue.getInstance().dismissActiveDialogs()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    fun startActivityWithTransition(intent: Intent) {
        super.startActivity(intent)
    }

    /**
     * The application, cast to BaseDataBindingApplication, is the ViewModelStoreOwner, so these
     * ViewModels are shared by every activity and outlive each one; the cast throws for any other
     * application class.
     */
    private val applicationProvider by lazy {
        ViewModelProvider(
            this.application as BaseDataBindingApplication,
            ViewModelProvider.AndroidViewModelFactory.getInstance(this.application)
        )
    }

    /**
     * 获取ViewModels - 当前Activity范围,和Application的生命周期绑定
     */
    fun <T : ViewModel> getApplicationScopeViewModel(modelClass: Class<T>): T {
        return applicationProvider.get(modelClass)
    }

    /**
     * 获取ViewModels - 当前Activity范围,和Application的生命周期绑定
     */
    fun <T : ViewModel> getApplicationScopeViewModel(
        factory: ViewModelProvider.NewInstanceFactory,
        modelClass: Class<T>
    ): T {
        // A new provider is built on each call, but the store keeps one instance per class, so the
        // factory runs only when none is stored yet; a later call with another factory returns the
        // first instance.
        val provider =
            ViewModelProvider(this.application as BaseDataBindingApplication, factory)
        return provider.get(modelClass)
    }

    /**
     * 获取当前Activity内的ViewModel - 当前Activity范围
     */
    private val activityProvider by lazy {
        ViewModelProvider(this)
    }

    /**
     * 获取当前Activity内的ViewModel - 当前Activity范围
     */
    fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        return activityProvider.get(modelClass)
    }

    /**
     * 获取当前Activity内的ViewModel - 当前Activity范围
     */
    fun <T : ViewModel> getViewModel(
        factory: ViewModelProvider.NewInstanceFactory,
        modelClass: Class<T>
    ): T {
        return ViewModelProvider(this, factory).get(modelClass)
    }
}
