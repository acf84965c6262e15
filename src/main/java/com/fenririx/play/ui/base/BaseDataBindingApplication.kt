package com.fenririx.play.ui.base

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The application as a ViewModel store: ViewModels got through it (getApplicationScopeViewModel)
 * live as long as the process and are shared by every screen.
 */
open class BaseDataBindingApplication : Application(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
}
