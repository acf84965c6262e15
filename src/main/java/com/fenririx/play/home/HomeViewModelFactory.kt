/*
 * Builds a HomeViewModel with the given, possibly null, ad view model for whatever class is
 * requested, casting it unchecked to that type.
 */
package com.fenririx.play.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenririx.play.ad.NativeAdViewModel

class HomeViewModelFactory(
    private val nativeAdViewModel: NativeAdViewModel? = null
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HomeViewModel(nativeAdViewModel) as T
    }
}
