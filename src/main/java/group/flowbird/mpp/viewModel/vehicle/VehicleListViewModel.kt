package group.flowbird.mpp.viewModel.vehicle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.fragments.base_recycler.BasePositionalDataSource
import group.flowbird.mpp.model.pojo.vehicle.LocalVehicle
import group.flowbird.mpp.model.pojo.vehicle.toLocalVehicle
import group.flowbird.mpp.repository.VehicleRepository
import group.flowbird.mpp.rest.HttpResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The customer's vehicles, loaded from the server a page at a time (loadVehicles, driven by the
 * list's pagination) and narrowed by a search text; pagedListLiveData shows every page loaded so
 * far. Each load ends with a hasLoadedAllItems value: true once a page comes back short, or on an
 * error.
 */
open class VehicleListViewModel(
    private val flowbirdRepository: FlowbirdRepository,
    private val vehicleRepository: VehicleRepository
) : ViewModel() {

    /** The next page to load, from 1. */
    var page = 1

    private var query = ""
    private val loaded = ArrayList<LocalVehicle>()
    private var source: LoadedVehicles? = null

    val hasLoadedAllItems = MutableLiveData<Boolean>()
    val limitOfVehicles = MutableLiveData<Int?>()
    val isInitialLoad = MutableLiveData<Boolean>()

    private val sourceFactory = object : DataSource.Factory<Int, LocalVehicle>() {
        override fun create(): DataSource<Int, LocalVehicle> = LoadedVehicles(viewModelScope, ArrayList(loaded)).also { source = it }
    }

    val pagedListLiveData: LiveData<PagedList<LocalVehicle>> = LivePagedListBuilder(sourceFactory, PAGE_SIZE).build()

    fun getQuery(): String = query

    fun onSearchVehicle(text: String) {
        if (text == query) return
        query = text
        page = 1
        loadVehicles(page++)
    }

    /** The account's vehicle limit (null: none). */
    fun initLimitAmount() {
        limitOfVehicles.value = flowbirdRepository.accountRepository.currentCustomer?.vehicleLimit
    }

    fun loadVehicles(page: Int) {
        val login = flowbirdRepository.accountRepository.currentCustomer?.login
        if (login == null) {
            hasLoadedAllItems.value = true
            return
        }
        val keyword = query
        if (page == 1) isInitialLoad.value = true
        viewModelScope.launch {
            val result = vehicleRepository.getVehicles(login, keyword.ifEmpty { null }, page, PAGE_SIZE)
            // A search changed while the page was on its way: the newer load answers instead.
            if (keyword != query) return@launch
            if (page == 1) isInitialLoad.value = false
            if (result is HttpResult.Success) {
                val vehicles = result.data.orEmpty()
                if (page == 1) loaded.clear()
                loaded.addAll(vehicles.map { it.toLocalVehicle() })
                source?.invalidate()
                hasLoadedAllItems.value = vehicles.size < PAGE_SIZE
            } else {
                hasLoadedAllItems.value = true
            }
        }
    }

    /** The vehicles loaded so far, as the list shows them. */
    private class LoadedVehicles(scope: CoroutineScope, private val vehicles: List<LocalVehicle>) :
        BasePositionalDataSource<LocalVehicle>(scope) {

        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<LocalVehicle>) {
            val start = computeInitialLoadPosition(params, vehicles.size)
            val size = computeInitialLoadSize(params, start, vehicles.size)
            callback.onResult(vehicles.subList(start, start + size), start, vehicles.size)
            initialLoadComplete()
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<LocalVehicle>) {
            val end = minOf(vehicles.size, params.startPosition + params.loadSize)
            callback.onResult(if (params.startPosition < end) vehicles.subList(params.startPosition, end) else emptyList())
            afterLoadComplete()
        }
    }

    companion object {
        const val PAGE_SIZE = 10
    }
}
