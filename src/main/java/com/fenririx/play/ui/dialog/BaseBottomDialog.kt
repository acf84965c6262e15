package com.fenririx.play.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.fenririx.Logger
import com.fenririx.play.helper.ActionGuard
import com.fenririx.play.helper.SystemBarHelper
import com.fenririx.play.ui.base.EdgeInsetsAware
import com.xiaomi.glgm.R

/**
 * Base class for bottom dialogs
 * Handles window insets and system bar integration
 * Supports EdgeInsetsAware for custom insets handling and navigation bar color
 */
@Suppress("UNUSED")
abstract class BaseBottomDialog<VB : ViewBinding>(
    private val mContext: Context,
    private val inflate: (LayoutInflater) -> VB,
    themeResId: Int = R.style.a
) : BaseDialog(mContext, themeResId) {

    /**
     * Stays null until onCreate inflates it, so reading binding before onCreate throws.
     */
    private var _binding: VB? = null

    /**
     * Initialize view after binding is ready
     */
    protected open fun initView() {}

    /**
     * Initialize window configuration
     */
    @CallSuper
    protected open fun initWindow() {
        val win = window ?: return
        val params = win.attributes
        
        // Configure window chrome
        win.setBackgroundDrawableResource(R.color.n)
        params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        
        // Assigning the attributes back is what applies the width and height changes to the
        // window.
        win.attributes = params
        win.setGravity(Gravity.BOTTOM)

        // Pick the system bar appearance from the night mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Dark status and navigation icons in day mode, light icons in night mode.
            val shouldUseDarkIcons = !SystemBarHelper.INSTANCE.isNightMode()
            ActionGuard.setNavigationBarLightMode(win, shouldUseDarkIcons)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Initialize view binding
        _binding = inflate.invoke(LayoutInflater.from(mContext))
        // Content must be set before initView and initWindow, which rely on the binding and the
        // window.
        setContentView(requireNotNull(_binding).root)
        
        // Setup UI and configuration
        initView()
        // Runs after initView, so a subclass override must call super to keep the bottom gravity
        // and full width.
        initWindow()
        
        // Apply window insets handling
        setupWindowInsetsListener()
        
        // Apply initial navigation bar color if EdgeInsetsAware
        updateNavigationBarColor()
    }
    
    /**
     * Update navigation bar color based on EdgeInsetsAware
     */
    private fun updateNavigationBarColor() {
        // Only API 35+, only for EdgeInsetsAware dialogs, and only while the host activity is
        // neither finishing nor destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && 
            this is EdgeInsetsAware && 
            isActivityAlive(activity)) {
            
            try {
                val color = (this as EdgeInsetsAware).applyVisualNavigationBarColor()
                
                // A null color hands window setup to SystemBarHelper instead of painting the bar.
                if (color != null) {
                    val colorValue = color.toInt()
                    
                    // Clear flags that enable transparency
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                    
                    // Set the navigation bar color
                    window?.navigationBarColor = colorValue
                    
                } else {
                    // No color given: let the helper configure the window
                    SystemBarHelper.INSTANCE.enableCutoutLayout(window)
                }
                
            } catch (e: Exception) {
                // Failures are logged and swallowed so a bar color problem never breaks dialog
                // creation.
                Logger.d("BaseBottomDialog", "Exception occurred: ", e)
            }
        }
    }

    /**
     * Setup window insets listener for Android 35+
     */
    private fun setupWindowInsetsListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val dialog = this@BaseBottomDialog
            // Reads the root insets rather than the passed ones, ignoring visibility so hidden
            // bars still reserve space.
            binding.root.setOnApplyWindowInsetsListener { view, insets ->
                val rootInsets = ViewCompat.getRootWindowInsets(view)
                if (rootInsets != null) {
                    val barInsets = rootInsets.getInsetsIgnoringVisibility(
                        WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                    )

                    // Validate activity state before applying insets
                    if (isActivityAlive(dialog.activity)) {
                        try {
                            if (dialog is EdgeInsetsAware) {
                                dialog.applyVisualInsetsAdaptation(barInsets)
                            } else {
                                // Replaces only the bottom padding with the bar inset, so repeated
                                // inset passes do not stack; the other sides are kept.
                                val root = dialog.binding.root
                                root.setPadding(
                                    root.paddingLeft,
                                    root.paddingTop,
                                    root.paddingRight,
                                    barInsets.bottom
                                )
                            }
                        } catch (e: Exception) {
                            Logger.d("BaseBottomDialog", "Exception occurred: ", e)
                        }
                    }
                }
                
                // Insets are passed on unchanged
                return@setOnApplyWindowInsetsListener insets
            }
        }
    }
    
    /**
     * Validate if activity is still alive and not being destroyed
     */
    private fun isActivityAlive(activity: Activity?): Boolean {
        // A null activity counts as not alive.
        return activity != null && !activity.isDestroyed && !activity.isFinishing
    }

    /**
     * Get view binding instance
     */
    internal val binding: VB
        get() = _binding!!
}
