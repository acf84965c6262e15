/*
 * The factory returns a CategoryViewModel built with the optional NativeAdViewModel, whatever
 * class is requested, through an unchecked cast.
 */
package com.fenririx.play.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenririx.play.ad.NativeAdViewModel
import com.fenririx.play.category.CategoryViewModel

class CategoryViewModelFactory(
    private val nativeAdViewModel: NativeAdViewModel? = null
) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return CategoryViewModel(nativeAdViewModel) as T
    }
}
