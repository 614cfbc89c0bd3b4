/*
 * Connects AutoCompletionFragment to its two use cases. A search result is published in addresses
 * together with its query, and a successful save publishes the saved address in saved. Failures go
 * to handleFailure.
 */
package com.garlato.navitia.sdk.ui.bookmark.presentation.ui.autocompletion

import androidx.lifecycle.MutableLiveData
import com.garlato.navitia.sdk.engine.design.base.BaseViewModel
import com.garlato.navitia.sdk.ui.bookmark.domain.AddressDomain
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.FetchAutoCompletionUseCase
import com.garlato.navitia.sdk.ui.bookmark.domain.interactor.SaveFavoriteAddressUseCase
import javax.inject.Inject

/** Address search and saving for the add / edit address screen. */
class AutoCompletionViewModel @Inject constructor(
    private val fetchAutoCompletionUseCase: FetchAutoCompletionUseCase,
    private val saveFavoriteAddressUseCase: SaveFavoriteAddressUseCase
) : BaseViewModel() {

    /** The query and the addresses found for it. */
    internal val addresses = MutableLiveData<Pair<String, List<AddressDomain>>>()
    internal val saved = MutableLiveData<AddressDomain>()

    fun fetchAutoCompletion(query: String) {
        // Each call starts its own search, and each result overwrites whatever addresses held
        // before, together with the query that produced it.
        fetchAutoCompletionUseCase(FetchAutoCompletionUseCase.Params(query)) { result ->
            result.done(::handleFailure) { addresses.value = query to it }
        }
    }

    fun saveAddress(address: AddressDomain, name: String, type: String, databaseId: Long) {
        // Uses value rather than postValue, which relies on onResult running on the main thread.
        saveFavoriteAddressUseCase(SaveFavoriteAddressUseCase.Params(address, name, type, databaseId)) { result ->
            result.done(::handleFailure) { saved.value = address }
        }
    }
}
