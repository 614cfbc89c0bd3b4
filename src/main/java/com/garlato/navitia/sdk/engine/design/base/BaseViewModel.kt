/*
 * Collects a view model's failures in one LiveData: subclasses pass each Failure to handleFailure,
 * and screens observe failure until removeObservers detaches them.
 */
package com.garlato.navitia.sdk.engine.design.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlato.navitia.sdk.engine.toolbox.io.Failure
import java.util.UUID

abstract class BaseViewModel : ViewModel() {

    internal val failure = MutableLiveData<Failure>()

    protected fun handleFailure(failure: Failure) {
        // Setting value works only on the main thread, as LiveData requires.
        this.failure.value = failure
    }

    protected fun generateCallId(): String = UUID.randomUUID().toString()

    open fun removeObservers(owner: LifecycleOwner) {
        failure.removeObservers(owner)
    }
}
