/*
 * A screen where the user types an address, picks a suggestion and saves it as a favourite. Text
 * changes go to AutoCompletionViewModel, whose addresses LiveData fills the list or shows a
 * no-result message. Tapping a row saves that address with the type, name and database id held in
 * the fragment arguments. The saved LiveData then closes the screen.
 */
package com.garlato.navitia.sdk.ui.bookmark.presentation.ui.autocompletion

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlato.navitia.sdk.engine.design.component.Row
import com.garlato.navitia.sdk.engine.design.component.RowAdapter
import com.garlato.navitia.sdk.engine.design.extension.forceGone
import com.garlato.navitia.sdk.engine.design.extension.forceVisible
import com.garlato.navitia.sdk.engine.design.extension.observe
import com.garlato.navitia.sdk.ui.bookmark.R
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkNavigation
import com.garlato.navitia.sdk.ui.bookmark.core.BookmarkUI
import com.garlato.navitia.sdk.ui.bookmark.core.base.BookmarkBaseFragment
import com.garlato.navitia.sdk.ui.bookmark.domain.AddressDomain
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.AddressType
import com.garlato.navitia.sdk.ui.bookmark.presentation.model.FavoriteAddressModel

/**
 * Address entry of the favourites: search an address and save it as a new favourite, or as the
 * home / work / other address given to [newInstance].
 */
class AutoCompletionFragment : BookmarkBaseFragment() {

    /**
     * Set by the bookmark component in onAttach, so it is in place before onViewCreated reads it.
     */
    internal lateinit var viewModel: AutoCompletionViewModel

    private val adapter = RowAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        BookmarkUI.getInstance().bookmarkComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.navitia_bookmark_fragment_autocompletion, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = view.findViewById<TextView>(R.id.text_view_autocompletion_message)
        view.findViewById<RecyclerView>(R.id.recycler_view_autocompletion).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AutoCompletionFragment.adapter
        }
        view.findViewById<EditText>(R.id.edit_text_autocompletion).doAfterTextChanged {
            // Blank or whitespace-only text sends no request, so the last results stay listed.
            it?.toString()?.takeIf { query -> query.isNotBlank() }?.let(viewModel::fetchAutoCompletion)
        }
        // The query arrives with its results, so the empty message can name what was searched.
        observe(viewLifecycleOwner, viewModel.addresses) { (query, addresses) ->
            if (addresses.isEmpty()) {
                message.text = getString(R.string.navitia_no_place, query)
                message.forceVisible()
            } else {
                message.forceGone()
            }
            // The whole list is replaced on each result; for example, a row reads "12 Main Street,
            // 12345 Springfield".
            adapter.rows = addresses.map { address ->
                Row("${address.houseNumber} ${address.name}, ${address.zipCode} ${address.label}", onClick = { save(address) })
            }
        }
        // The saved address itself is not read: the screen reports the return to the favourites
        // and pops itself off the back stack.
        observe(viewLifecycleOwner, viewModel.saved) {
            onBack(BookmarkNavigation.ADD_ADDRESS_BACK_TO_FAVORITES)
            parentFragmentManager.popBackStack()
        }
    }

    private fun save(address: AddressDomain) {
        val type = requireArguments().getString(ARG_TYPE) ?: AddressType.OTHER.value
        val name = requireArguments().getString(ARG_NAME).orEmpty()
            .ifBlank { if (type == AddressType.OTHER.value) "${address.houseNumber} ${address.name}" else "" }
        // Defaults to -1 when the arguments hold no id.
        viewModel.saveAddress(address, name, type, requireArguments().getLong(ARG_DATABASE_ID, -1))
    }

    companion object {
        private const val ARG_TYPE = "bookmark:arg:addressType"
        private const val ARG_NAME = "bookmark:arg:addressName"
        private const val ARG_DATABASE_ID = "bookmark:arg:addressDatabaseId"

        /** A null [favoriteModel] adds a new address; a model has its slot or entry replaced. */
        @JvmStatic
        fun newInstance(favoriteModel: FavoriteAddressModel? = null) = AutoCompletionFragment().apply {
            // Every key is always written, so save never meets a missing type or name on an
            // instance from this factory.
            arguments = bundleOf(
                ARG_TYPE to (favoriteModel?.type ?: AddressType.OTHER).value,
                ARG_NAME to favoriteModel?.name.orEmpty(),
                ARG_DATABASE_ID to (favoriteModel?.databaseId ?: -1L)
            )
        }
    }
}
