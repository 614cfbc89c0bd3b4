package group.flowbird.transit.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.error.MediaErrorType
import group.flowbird.transit.media.MediaHandler
import javax.inject.Inject

/**
 * A transit view model whose calls need the phone's media id; a failure to get it is posted to
 * errorMediaId.
 */
open class MediaHandlerViewModel : ViewModel() {
    @Inject
    lateinit var mediaHandler: MediaHandler

    val getError = MediatorLiveData<ErrorType>()
    val errorMediaId = MutableLiveData<ErrorType>()

    init {
        ApplicationParkeon.rootComponent?.inject(this)
    }

    fun getMediaId(callback: (String) -> Unit) {
        mediaHandler.getMediaId(callback) { error -> errorMediaId.postValue(MediaErrorType(error.message)) }
    }
}
