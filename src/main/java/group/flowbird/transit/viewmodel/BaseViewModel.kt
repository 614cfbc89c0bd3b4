package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import group.flowbird.transit.error.ErrorType

/** A transit view model whose screen shows the errors posted to getError. */
open class BaseViewModel : ViewModel() {
    val getError = MutableLiveData<ErrorType>()
}
