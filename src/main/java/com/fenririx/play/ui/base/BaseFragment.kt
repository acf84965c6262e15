/*
 * Base for fragments that inflate their ViewBinding in onCreateView, keep it until onDestroyView
 * and handle the system bars through open hooks. The view is built first; then, on API 35+,
 * fragments implementing EdgeInsetsAware get an insets listener and a navigation bar color.
 * onViewCreated then adds an optional back handler and status-bar padding, and onResume sets the
 * icon modes and the color again. ViewModels can be scoped to the fragment, its activity or the
 * application, and wrappers return null instead of throwing.
 */
package com.fenririx.play.ui.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import com.fenririx.play.helper.ActionGuard
import com.fenririx.play.helper.ActivityStateHelper
import com.fenririx.play.helper.SystemBarHelper

abstract class BaseFragment<VB : ViewBinding>(private val layoutRes: Int) : Fragment(), View.OnClickListener {


    private var _binding: VB? = null
    private var _context: Context? = null


    // 抽象方法，子类必须实现该方法以提供ViewBinding的inflate方法
    abstract val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB

    // 页面初始化方法，子类可根据需要重写该方法
    protected open fun initView() {}

    // 根视图是否需要状态添加padding？
    protected open fun addStatusBarMarginByToolBar(): Boolean {
        // Off by default, unlike the activity; when true, onViewCreated adds the status-bar height
        // to the root's top padding rather than to a toolbar margin.
        return false
    }

    // 非夜间模式时状态栏使用浅色模式
    protected open fun isLightStatusBar(): Boolean {
        return !SystemBarHelper.INSTANCE.isNightMode()
    }

    // 添加一个getter方法来获取ViewBinding对象，确保对象不为空
    internal val binding: VB get() = _binding as VB

    // 当视图绑定对象有效时返回true，否则返回false
    fun isBindingValid(): Boolean = _binding != null

    // 可以根据需求决定是否使用，重写本方法，处理返回事件!
    protected open fun interceptBackPressed(): Boolean {
        // Returning true makes onViewCreated register a back callback tied to the view lifecycle,
        // so it is removed with the view; onBackPressed then decides whether default handling
        // follows.
        return false
    }

    // 可以根据需求决定是否使用，重写本方法，处理返回事件!
    /**
     * @return true 继续默认返回 false 自动处理了返回键
     */
    open fun onBackPressed(): Boolean {
        return true
    }

    // 标题或者Tab是否展示
    protected open fun shouldShowToolBar(): Boolean {
        return true
    }

    protected open fun shouldShowTabBar(): Boolean {
        return true
    }

    // 设置界面onClick点击事件
    override fun onClick(view: View) {}

    /**
     * Passes attachToParent false so the fragment manager adds the root itself; a null binding
     * throws IllegalArgumentException, and initView runs before the view is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // 调用绑定类的 inflate 方法，完成视图绑定
        _binding = bindingInflater.invoke(inflater, container, false) as VB?

        // 获取 root 视图
        val rootView = _binding?.root ?: throw IllegalArgumentException("Required value was null.")

        // 初始化界面view
        initView()

        // Registered before the view is attached, so the listener is in place when insets are
        // first dispatched; the color is applied now and again on each onResume.
        applyVisualInsetsIfNeed()
        applyVisualColorIfNeed()

        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _context = context
    }


    private val activityProvider: ViewModelProvider by lazy {
        ViewModelProvider(requireActivity())
    }

    /**
     * 获取ViewModels - 当前Activity范围,和Activity的生命周期绑定
     */
    fun <T : ViewModel> getActivityViewModel(modelClass: Class<T>): T {
        return activityProvider.get(modelClass)
    }

    /**
     * 获取ViewModels - 当前Activity范围,和Activity的生命周期绑定
     */
    fun <T : ViewModel> getActivityViewModel(
        factory: ViewModelProvider.NewInstanceFactory,
        modelClass: Class<T>
    ): T {
        // Uses the host activity's store, so sibling fragments asking for the same class get one
        // instance; the factory is used only if none exists yet.
        val provider = ViewModelProvider(requireActivity(), factory)
        return provider.get(modelClass)
    }

    /**
     * 获取ViewModels - 当前Application范围,和Application的生命周期绑定
     */
    private val applicationProvider by lazy {
        // The cast throws unless the application is a BaseDataBindingApplication; instances are
        // shared with BaseActivity's application scope.
        ViewModelProvider(
            this.requireActivity().application as BaseDataBindingApplication,
            ViewModelProvider.AndroidViewModelFactory.getInstance(this.requireActivity().application)
        )
    }

    /**
     * 获取ViewModels - 当前Application范围,和Application的生命周期绑定
     */
    fun <T : ViewModel> getApplicationScopeViewModel(modelClass: Class<T>): T {
        return applicationProvider.get(modelClass)
    }

    /**
     * 获取ViewModels - 当前Application范围,和Application的生命周期绑定
     */
    fun <T : ViewModel> getApplicationScopeViewModel(
        factory: ViewModelProvider.NewInstanceFactory,
        modelClass: Class<T>
    ): T {
        val provider =
            ViewModelProvider(requireActivity().application as BaseDataBindingApplication, factory)
        return provider.get(modelClass)
    }

    /**
     * 获取当前Fragment内的ViewModel - 当前Fragment范围
     */
    private val fragmentProvider: ViewModelProvider by lazy {
        ViewModelProvider(this)
    }

    /**
     * 获取当前Fragment内的ViewModel - 当前Fragment范围
     */
    fun <T : ViewModel> getFragmentViewModel(modelClass: Class<T>): T {
        return fragmentProvider.get(modelClass)
    }

    /**
     * 获取当前Fragment内的ViewModel - 当前Fragment范围
     */
    fun <T : ViewModel> getFragmentViewModel(
        factory: ViewModelProvider.NewInstanceFactory,
        modelClass: Class<T>
    ): T {
        val provider = ViewModelProvider(this, factory)
        return provider.get(modelClass)
    }

    /**
     * parentFragmentManager throws while the fragment has no manager and childFragmentManager
     * throws before attach; both exceptions are swallowed, so null means both lookups failed and
     * callers must check.
     */
    fun safelyFragmentManager(): FragmentManager? {
        var fragmentManager: FragmentManager? = null
        try {
            fragmentManager = parentFragmentManager
        } catch (ignore: Exception) {
        }
        if (fragmentManager == null) {
            try {
                fragmentManager = childFragmentManager
            } catch (ignore: Exception) {
            }
        }
        return fragmentManager
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 处理 findNavController() 可能出现的异常
     */
    fun findNavControllerSafe(): NavController? {
        // findNavController throws when no NavController is found for this fragment; that and any
        // other exception become null.
        return try {
            // 尝试获取 NavController
            findNavController()
        } catch (e: Exception) {
            // 捕获异常，返回 null
            null
        }
    }

    /**
     * The fragment may live on in the back stack after this, but binding then yields null, so late
     * callbacks must check isBindingValid.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 在销毁 root 视图时，将 _binding 置为空
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        if (isLightStatusBar()) {
            SystemBarHelper.INSTANCE.enableLightStatusBar(activity)
        } else {
            SystemBarHelper.INSTANCE.disableLightStatusBar(activity)
        }

        applyVisualColorIfNeed()
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    fun startActivityWithTransition(intent: Intent) {
        super.startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 处理返回事件
        if (interceptBackPressed()) {
            // When onBackPressed returns true, the callback disables itself and calls the
            // activity's onBackPressed, which then skips it and runs the next handler or the
            // default; it stays disabled for this view's life. Returning false consumes the press
            // and keeps it enabled.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
                OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val result = onBackPressed()
                    if (result) {
                        isEnabled = false
                        requireActivity().onBackPressed()
                    }
                }
            })
        }

        // 是否工具栏添加padding - for ToolBar
        if (addStatusBarMarginByToolBar()) {
            // Adds to the padding already in the layout; since a fresh binding is inflated for
            // each view, the height is added once per view rather than accumulating.
            binding.root.setPadding(
                binding.root.paddingLeft,
                binding.root.paddingTop + ActionGuard.getStatusBarHeight(requireContext()),
                binding.root.paddingRight,
                binding.root.paddingBottom
            )
        }
    }

    /**
     * Android 15 及以上，为实现 EdgeInsetsAware 的 Fragment 设置导航栏颜色
     */
    private fun applyVisualColorIfNeed() {
        // only processing Android 15 and later versions (API Level 35+)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return
        // Fragments not implementing EdgeInsetsAware leave the navigation bar untouched; the cast
        // below relies on this check.
        if (this !is EdgeInsetsAware) return
        val activity = activity
        if (activity == null || ActivityStateHelper.isFinishingOrDestroyed(activity)) return
        val window = activity.window ?: return
        val color = (this as EdgeInsetsAware).applyVisualNavigationBarColor()
        // A non-null color drops the translucent-navigation flag so the color shows, and it is
        // converted with toInt(); null instead calls enableCutoutLayout on the window.
        if (color != null) {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.navigationBarColor = color.toInt()
        } else {
            SystemBarHelper.INSTANCE.enableCutoutLayout(window)
        }
    }

    private fun applyVisualInsetsIfNeed() {
        // only processing Android 15 and later versions (API Level 35+)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return
        if (this !is EdgeInsetsAware) return

        // register onApplyWindowInsetsListener on the rootView
        binding.root.setOnApplyWindowInsetsListener { v, windowInsets ->
            ViewCompat.getRootWindowInsets(v)?.let { root ->
                // get insets
                val insets = root.getInsetsIgnoringVisibility(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                )
                // Insets arriving after the activity starts finishing are passed on without
                // calling applyVisualInsetsAdaptation.
                if (ActivityStateHelper.isFinishingOrDestroyed(activity)) return@setOnApplyWindowInsetsListener windowInsets
                // apply insets to self
                (this as EdgeInsetsAware).applyVisualInsetsAdaptation(insets)
            }
            // Insets are read from the root window, ignoring visibility, so hidden bars and the
            // cutout still count; the incoming insets are returned unchanged, and null root insets
            // apply nothing.
            windowInsets
        }
    }
}
