/*
 * Decides at splash time whether privacy consent already holds and publishes the result through
 * privacyLiveData, and keeps a history of the days the privacy dialog was shown.
 * updatePrivacyDialogRecord loads that history from preferences as JSON into recordList and adds
 * at most one timestamp per calendar day. When consent is given, onAgreeBtnClick records agreement
 * and then reportPrivacyDialogRecord sends, with the agree event, how many days ago each stored
 * timestamp was, before clearing the preference. recordList is the state shared between these
 * steps; if it was never loaded, the event is sent without a value. Most work runs in
 * viewModelScope on the IO dispatcher.
 */
package com.fenririx.play

import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.miui.AppContextHolder
import com.google.gson.Gson
import com.fenririx.Logger
import com.fenririx.play.firebase.FirebaseReportHelper
import com.fenririx.play.helper.PrefHelper
import com.fenririx.play.helper.PrefHelper.KEY
import com.fenririx.repository.livedata.UnPeekLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.privacy.PrivacyManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class SplashViewModel : ViewModel() {
    val privacyLiveData = UnPeekLiveData<Boolean>()
    val TAG = "oobe_log"
    /**
     * Stays null until updatePrivacyDialogRecord has loaded it, and the report attaches a "value"
     * parameter only when it is non-null.
     */
    var recordList: MutableList<Long>? = null
    /**
     * Upper bound on stored dialog timestamps; once the list is full, the newest entry overwrites
     * the last slot instead of growing the list.
     */
    private val maxCount = 20

    /**
     * Compares year, month and day of month in the default Calendar, so two instants count as the
     * same day by local date, not by a 24-hour window.
     */
    private fun isSameDay(time1: Long, time2: Long): Boolean {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        calendar1.timeInMillis = time1
        calendar2.timeInMillis = time2

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
    }

    private fun reportPrivacyDialogRecord(fromValue: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val map = mutableMapOf("event_type" to "click", "event_from" to fromValue, "setting_secure" to if (PrivacyManager.getInstance()
                    .isAdditionalTermsAgreed(AppContextHolder.get())) "1" else "0")
            // Copied into a local val so the null check below still holds while the list is
            // iterated.
            var records = recordList
            if (records == null) {
                FirebaseReportHelper.reportWithParams("agree_privacy", map)
            } else {
                val currentTime = System.currentTimeMillis()
                var totalValue = ""
                // Builds a comma-separated list of whole days since each timestamp, for example
                // stored times 3.5 days and 2 hours ago give "3,0"; abs keeps timestamps that lie
                // in the future positive.
                records.forEachIndexed { index, record ->
                    val delta = TimeUnit.MILLISECONDS.toDays(abs(currentTime - record))
                    totalValue += delta
                    if (index != records.size - 1) {
                        totalValue += ","
                    }
                }
                map["value"] = totalValue
                FirebaseReportHelper.reportWithParams("agree_privacy", map)
            }
            // The stored history is cleared after every report, but the in-memory recordList is
            // not reset.
            PrefHelper.remove(KEY.PRIVACY_DIALOG_SHOW.value)
        }
    }


    @MainThread
    fun checkPrivacyApproved() {
        // Fast path on the main thread sets the value synchronously, so observers see true without
        // waiting for a coroutine.
        if (PrivacyManager.getInstance().isPrivacyAgreed()) {
            Logger.log(TAG, "already agree privacy in app")
            privacyLiveData.value = true
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            // When the system-level privacy flag for this package is off, the result is false
            // without checking the app's own agreement.
            if (!PrivacyManager.getInstance()
                    .isSystemPrivacyEnabled(AppContextHolder.get(), AppContextHolder.get().packageName)) {
                Logger.log(TAG, "has revoked privacy in app before")
                privacyLiveData.postValue(false)
            } else {
                Logger.log(TAG, "never revoked privacy in app before")
                if (!PrivacyManager.getInstance()
                        .isAdditionalTermsAgreed(AppContextHolder.get())) {
                    Logger.log(TAG, "approve state in system is unavailable")
                    // Posts the app's current agreement flag, which was false at the fast-path
                    // check above.
                    privacyLiveData.postValue(PrivacyManager.getInstance().isPrivacyAgreed())
                } else {
                    Logger.log(TAG, "already agree privacy in system")
                    if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
                        // The system already shows agreement while the app does not, so the
                        // app-side agreement and its report are carried out here under the "oobe"
                        // source.
                        onAgreeBtnClick("oobe")
                    }
                    delay(500)
                    privacyLiveData.postValue(true)
                }
            }
        }
    }

    /**
     * Starts two independent coroutines, one that sets the system privacy flag on IO and one that
     * agrees and reports on Main, with no ordering between them; the broadcast registration only
     * happens when the application object is a MainApplication.
     */
    fun onAgreeBtnClick(from: String) {
        (AppContextHolder.get() as? MainApplication)?.registerBroadcast()
        viewModelScope.launch(Dispatchers.IO) {
            PrivacyManager.getInstance()
                .setSystemPrivacyEnabled(AppContextHolder.get(), AppContextHolder.get().packageName, true)
        }
        viewModelScope.launch(Dispatchers.Main) {
            PrivacyManager.getInstance().agreePrivacy()
            reportPrivacyDialogRecord(from)
        }
    }

    fun updatePrivacyDialogRecord() {
        viewModelScope.launch(Dispatchers.IO) {
            // An empty stored string, the default, and JSON that fails to parse both lead to a
            // fresh empty list.
            val oldRecords = PrefHelper.getString(KEY.PRIVACY_DIALOG_SHOW.value, "")
            recordList = if (TextUtils.isEmpty(oldRecords)) {
                mutableListOf()
            } else {
                try {
                    Gson().fromJson(oldRecords, RecordListTypeToken().type)
                } catch (e: Exception) {
                    mutableListOf()
                }
            }
            // If any stored timestamp falls on today, the coroutine returns without changing or
            // saving anything, so each calendar day is recorded once.
            recordList?.let {
                // 一天只记录一次
                it.forEach { record ->
                    if (isSameDay(
                            System.currentTimeMillis(),
                            record
                        )
                    ) {
                        return@launch
                    }
                }
                // With 5 entries a sixth is appended; with exactly 20 the entry at index 19 is
                // replaced; if more than 20 were stored, neither branch runs and the list is saved
                // back unchanged.
                if (it.size < maxCount) {
                    it.add(System.currentTimeMillis())
                } else if (it.size == maxCount) {
                    // 本地只记录最后一天
                    it[maxCount - 1] = System.currentTimeMillis()
                }
                // Saves the whole list back as a JSON array under the same key that
                // updatePrivacyDialogRecord reads from and reportPrivacyDialogRecord removes.
                PrefHelper.putString(KEY.PRIVACY_DIALOG_SHOW.value, Gson().toJson(it))
            }
        }

    }
}
