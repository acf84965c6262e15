package unnamed

import androidx.lifecycle.ViewModel

/** The older screens' view-model base. */
abstract class BaseViewModel : ViewModel()
