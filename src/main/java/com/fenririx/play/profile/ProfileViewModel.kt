/*
 * Holds profile-screen state that decides whether to offer the add-widget button. The decision
 * depends on the Android version, on existing desktop widgets and on the favourite count.
 */
package com.fenririx.play.profile

import android.os.Build
import androidx.lifecycle.ViewModel
import com.fenririx.play.appwidget.AppWidgetUtil
import com.fenririx.repository.livedata.UnPeekLiveData

class ProfileViewModel : ViewModel() {

    val showWidgetBtnLiveData = UnPeekLiveData<Boolean>()

    var hasWidgetInDesktop: Boolean? = null
    var favGameCount: Int? = null

    fun updateShowWidgetButton(favGameCount: Int) {
        // Below Android 10 the LiveData is never set, and favGameCount stays unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        // The widget count is queried once and cached. Later calls reuse that first answer.
        if (hasWidgetInDesktop == null) {
            hasWidgetInDesktop = AppWidgetUtil.getWidgetCount(AppWidgetUtil.WidgetType.FAVOURITE_AND_HISTORY) > 0
        }
        // With no widget and 2 favourites the button shows. With 1 favourite, or with an existing
        // widget, it hides.
        val state = !hasWidgetInDesktop!! && favGameCount >= 2
        showWidgetBtnLiveData.value = state

        this.favGameCount = favGameCount
    }
}
