/*
 * Splash screen that stores its launching intent as a deep link and then decides whether to stay
 * open. onCreate saves the intent in an application-scoped view model, then asks
 * checkNormalLaunch; a false result finishes the splash. When the main activity has already
 * started, checkNormalLaunch may reopen MainActivity instead of showing the splash again.
 */
package com.xiaomi.glgm.home.ui

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.fenririx.play.ActivityStackManager
import com.fenririx.play.MainActivity
import com.fenririx.play.ShareViewModel
import com.fenririx.play.ui.base.BaseActivity
import com.xiaomi.glgm.R
import com.xiaomi.glgm.databinding.ActivitySplashBinding

class SplashActivity : BaseActivity<ActivitySplashBinding>(R.layout.activity_splash) {
    private lateinit var shareViewModel: ShareViewModel

    override val bindingInflater: (LayoutInflater) -> ActivitySplashBinding get() = ActivitySplashBinding::inflate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareViewModel = getApplicationScopeViewModel(ShareViewModel::class.java)
        // The intent is stored before the launch check, so it is kept even when the splash
        // finishes at once.
        shareViewModel.deeplinkIntent = this@SplashActivity.intent
        if (!checkNormalLaunch()) {
            finish()
        }
    }

    //解决在出现刘海屏情况下启动时候的背景不是全屏
    private fun adapterCutout() {
        // Display cutout modes exist only from API 28, so older devices return without changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        val lp = window.attributes
        try {
            // The field is set by reflection; a lookup or access failure is only printed, and the
            // attributes are still written back.
            val layoutParamsExCls = Class.forName("android.view.WindowManager\$LayoutParams")
            val cutoutModeField = layoutParamsExCls.getField("layoutInDisplayCutoutMode")
            cutoutModeField.setInt(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // Reassigning the attributes makes the window apply the modified layout params.
        window.attributes = lp
        hideSystemUI()
    }

    /**
     * Returns true to keep the splash open, including whenever the main activity has not started.
     * Example: main already started, action MAIN with category LAUNCHER and a non-empty schema
     * extra starts MainActivity and returns false; the same launch with neither schema nor data
     * also returns false but starts nothing.
     */
    private fun checkNormalLaunch(): Boolean {
        val extraIntent = intent
        if (extraIntent != null && ActivityStackManager.instance.mainActivityStarted) {
            val intentAction = intent.action
            return if (intentAction != null && intentAction == Intent.ACTION_MAIN) {//1、通过Icon启动
                // A MAIN action without the LAUNCHER category keeps the splash open.
                if (!extraIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    true
                } else {
                    // open MainActivity when a schema extra or a data uri is present
                    val extras = extraIntent.extras
                    val schemaUrl = extras?.getString("schema")
                    if (!schemaUrl.isNullOrEmpty()) {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    } else if (extraIntent.data != null) {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    }
                    false
                }
            } else {//非Icon方式启动
                // Any other action, including a null one, starts MainActivity with basic options
                // and closes the splash.
                startActivity(Intent(this@SplashActivity,
                    MainActivity::class.java),
                    ActivityOptions.makeBasic().toBundle())
                false
            }
        }
        return true
    }

    private fun hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Empty without calling super, so the back key does not close the splash.
     */
    override fun onBackPressed() {

    }

    override fun onClick(view: View) {

    }
}
