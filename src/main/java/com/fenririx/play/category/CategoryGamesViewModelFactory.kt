/*
 * Builds a CategoryGamesViewModel with the given ad view model for any requested class, and casts
 * it to the requested type without a check.
 */
package com.fenririx.play.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenririx.play.ad.NativeAdViewModel

class CategoryGamesViewModelFactory(
    private val nativeAdViewModel: NativeAdViewModel? = null
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CategoryGamesViewModel(nativeAdViewModel) as T
    }
}
