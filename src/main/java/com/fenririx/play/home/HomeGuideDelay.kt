/*
 * After a 200 ms delay, switches to the main thread and shows the home guide only if the fragment
 * is still resumed.
 */
package com.fenririx.play.home

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun showGuideDelay(fragment: HomeFragment) {
    delay(200)
    withContext(Dispatchers.Main) {
        if (fragment.isResumed) {
            fragment.showGuideView()
            fragment.homeViewModel.showHomePageGuideLiveData.value = false
        } else {
            // When not resumed, the guide is skipped and only this flag is cleared.
            fragment.mainViewModel.isShowGuide = false
        }

    }
}
