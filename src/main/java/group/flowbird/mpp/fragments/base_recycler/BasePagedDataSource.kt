/*
 * Paged data source keyed by integer page that publishes load states through two LiveData fields,
 * initialLoad for the first page and networkState for later pages. Subclasses report success with
 * initialLoadComplete or afterLoadComplete and failure with retryInitial or retryAfter, which
 * stores a closure repeating the failed load; retryAllFailed runs that closure once in scope.
 */
package group.flowbird.mpp.fragments.base_recycler

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class BasePagedDataSource<T>(private val scope: CoroutineScope) : PageKeyedDataSource<Int, T>() {

    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()

    /**
     * Holds at most one pending retry; each completion clears it and each failure replaces it.
     */
    private var retry: (() -> Any)? = null

    fun retryAllFailed() {
        val prevRetry = retry
        // Cleared before launching so a second call can't rerun the same load.
        retry = null
        prevRetry?.let {
            scope.launch {
                it.invoke()
            }
        }
    }

    protected fun initialLoadComplete() {
        retry = null
        // postValue can be called from any thread; observers receive the value on the main thread.
        initialLoad.postValue(NetworkState.LOADED)
    }

    protected fun afterLoadComplete(){
        retry = null
        networkState.postValue(NetworkState.LOADED)
    }
    /**
     * Marks both states loaded and drops any pending retry before invalidating, so observers stop
     * showing an error for the source being replaced.
     */
    override fun invalidate() {
        initialLoadComplete()
        afterLoadComplete()
        super.invalidate()
    }

    protected fun retryInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, T>,
        errorMsg: String
    ) {
        // Keeps the same params and callback, so a retry requests the exact page that failed.
        retry = {
            loadInitial(params, callback)
        }
        initialLoad.postValue(NetworkState.error(errorMsg))
    }

    protected fun retryAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, T>,
        errorMsg: String
    ) {
        retry = {
            loadAfter(params, callback)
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
