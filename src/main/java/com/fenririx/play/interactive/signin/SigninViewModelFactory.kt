/*
 * Always returns a new SigninViewModel whatever class is requested. The unchecked cast relies on
 * callers asking for that type.
 */
package com.fenririx.play.interactive.signin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SigninViewModelFactory : ViewModelProvider.NewInstanceFactory() {
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		@Suppress("UNCHECKED_CAST")
		return SigninViewModel() as T
	}
}
