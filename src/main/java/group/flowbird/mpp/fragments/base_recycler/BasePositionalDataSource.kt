/*
 * Positional data source that publishes load states through two LiveData fields, initialLoad for
 * the first load and networkState for later ranges. Subclasses report success with
 * initialLoadComplete or afterLoadComplete and failure with retryInitial or retryAfter, which
 * stores a closure repeating the failed load; retryAllFailed launches that closure once in scope.
 */
package group.flowbird.mpp.fragments.base_recycler

import androidx.lifecycle.MutableLiveData
import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BasePositionalDataSource<T>(protected val scope: CoroutineScope) : PositionalDataSource<T>() {

    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * At most one pending retry; completions clear it and failures overwrite it.
     */
    private var retry: (() -> Any)? = null

    fun retryAllFailed() {
        val prevRetry = retry
        // Cleared first, so calling this twice runs the stored load only once.
        retry = null
        prevRetry?.let {
            scope.launch {
                it.invoke()
            }
        }
    }

    protected fun initialLoadComplete() {
        retry = null
        initialLoad.postValue(NetworkState.LOADED)
    }

    protected fun afterLoadComplete(){
        retry = null
        networkState.postValue(NetworkState.LOADED)
    }
    /**
     * Posts loaded for both states and drops any retry, so no error lingers once the source is
     * invalidated.
     */
    override fun invalidate() {
        initialLoadComplete()
        afterLoadComplete()
        super.invalidate()
    }

    protected fun retryInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<T>,
        errorMsg: String
    ) {
        retry = {
            loadInitial(params, callback)
        }
        initialLoad.postValue(NetworkState.error(errorMsg))
    }

    protected fun retryAfter(
        params: LoadRangeParams,
        callback: LoadRangeCallback<T>,
        errorMsg: String
    ) {
        // Reuses the failed range's params and callback, so the retry loads the same positions.
        retry = {
            loadRange(params, callback)
        }
        networkState.postValue(NetworkState.error(errorMsg))
    }

    protected fun getRetry(): (() -> Any)? {
        return retry
    }

    protected fun setRetry(retry: (() -> Any)?) {
        this.retry = retry
    }
}
