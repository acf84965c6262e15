/*
 * Builds a UserViewModel bound to the given ShareViewModel whatever modelClass is, so the cast to
 * T matches only when UserViewModel is requested.
 */
package com.fenririx.play.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenririx.play.ShareViewModel

class UserViewModelFactory(private val shareViewModel: ShareViewModel?) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UserViewModel(shareViewModel) as T
    }
}
