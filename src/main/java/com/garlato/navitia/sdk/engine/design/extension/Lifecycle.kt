package com.garlato.navitia.sdk.engine.design.extension

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Calls [body] with each non-null value of [liveData] while [owner] is active. */
fun <T : Any> observe(owner: LifecycleOwner, liveData: LiveData<T>, body: (T) -> Unit) {
    liveData.observe(owner) { value -> value?.let(body) }
}
