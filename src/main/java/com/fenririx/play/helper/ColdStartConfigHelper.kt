/*
 * Holds a remote config in memory. refreshGluConfig runs the loads only after privacy consent and
 * at most once per process: first an encrypted copy from PrefHelper, then a network fetch that
 * replaces it. isAllowed and isFeatureEnabled read whichever config is current. The saved copy has
 * no bpkgs list, so until a fetch succeeds isAllowed accepts every non-empty name.
 */
package com.fenririx.play.helper

import android.text.TextUtils
import app.privacy.PrivacyManager
import app.gamecenter.config.GluConfigRequest
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.StringCipher
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.local.GluRemoteConfig
import java.util.concurrent.atomic.AtomicBoolean

object ColdStartConfigHelper {

    private val loadStarted = AtomicBoolean(false)
    var gluConfig: GluRemoteConfig? = null
        private set

    fun isAllowed(pkgName: String?): Boolean {
        if (TextUtils.isEmpty(pkgName)) return false

        gluConfig?.bpkgs?.apply {
            if (isEmpty()) return true

            val lowerCasePkgName = pkgName?.lowercase()
            // Entries match as case-insensitive substrings: the name "com.Foo.game" with the entry
            // "foo" gives false.
            val result = this.none { pkg ->
                lowerCasePkgName?.contains(pkg.lowercase()) == true
            }
            return result
        }

        return true
    }

    fun isFeatureEnabled(): Boolean {
        return gluConfig?.enablePubsubRec == 1
    }

    private fun loadColdStartConfig() {
        if (gluConfig != null) return
        val encryptText = PrefHelper.coldStartConfig
        if (!encryptText.isNullOrEmpty()) {
            // A decrypt or parse failure leaves gluConfig null instead of throwing.
            gluConfig = try {
                val text = StringCipher.decrypt(EC_KEY, PrefHelper.coldStartConfig)
                Gson().fromJson(text, GluRemoteConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    private fun loadGluConfig() {
        Logger.info("ColdStartConfigHelper", "loadGluConfig start...")
        GluConfigRequest().fetch { config ->
            handleGluConfig(config)
        }
    }

    private fun handleGluConfig(config: GluRemoteConfig?) {
        config?.let {
            gluConfig = it
            // The copy with bpkgs cleared is what gets encrypted and saved, while the config in
            // memory keeps the list.
            val config2 = it.copy().apply {
                bpkgs = null
            }
            PrefHelper.coldStartConfig = StringCipher.encrypt(EC_KEY, Gson().toJson(config2))
            if (TextUtils.isEmpty(it.lid)) {
                FirebaseReportHelper.reportWithParam("lid_empty", "from", "push")
            }
        }
        Logger.info("ColdStartConfigHelper", "loadGluConfig = $config")
    }

    fun refreshGluConfig() {
        // Consent is checked before the flag, so calls made before consent do not use up the
        // one-time load.
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) return

        // 只在第一次刷新时加载
        if (!loadStarted.compareAndSet(false, true)) return
        loadColdStartConfig()
        loadGluConfig()
    }

    private const val EC_KEY = "CHANGEME"
}
