/*
 * Shows a bottom sheet in one of two modes, chosen by the ModalMode argument that newInstance
 * stores: a delete menu, or a no-journey-found panel offering another search or cancel. The host
 * supplies the actions by posting a fragment result under TAG to the parent fragment manager.
 * restoreCallbacks reads serializable lambdas from that bundle and falls back to no-op objects for
 * absent keys. Each button goes through a static dispatch function to a handler that runs the
 * stored callback and then dismisses the sheet.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.journeys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.garlato.navitia.sdk.engine.design.extension.backgroundTint
import com.garlato.navitia.sdk.engine.design.extension.forceGone
import com.garlato.navitia.sdk.engine.design.extension.forceVisible
import com.garlato.navitia.sdk.engine.design.extension.rippleColor
import com.garlato.navitia.sdk.ui.journey.core.base.JourneyBaseBottomSheetDialogFragment
import com.garlato.navitia.sdk.ui.journey.databinding.NavitiaJourneyFragmentBottomSheetDialogFavoriteModalBinding

class FavoriteModalBottomSheetDialogFragment : JourneyBaseBottomSheetDialogFragment() {
    /**
     * Selects which of the two layout sections onViewCreated shows and which buttons it wires.
     */
    enum class ModalMode {
        DELETE,
        NO_JOURNEY_FOUND
    }

    /**
     * Set in onCreateView and cleared in onDestroy; the !! reads in onViewCreated rely on it being
     * set between those calls.
     */
    private var binding: NavitiaJourneyFragmentBottomSheetDialogFavoriteModalBinding? = null

    /**
     * The three callbacks are assigned only by restoreCallbacks, so a fragment result must arrive
     * before any click handler reads them.
     */
    private lateinit var onCancelClick: () -> Unit

    private lateinit var onDeleteClick: () -> Unit

    private lateinit var onSearch: () -> Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            NavitiaJourneyFragmentBottomSheetDialogFavoriteModalBinding.inflate(
                inflater,
                container,
                false
            )

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        binding = null
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The cast holds when the sheet is built through newInstance, which always puts a
        // ModalMode under this key.
        val modalMode =
            requireArguments().getSerializable(KEY_MODAL_MODE) as ModalMode

        // TAG doubles as the request key, and the fragment is the lifecycle owner, so the bundle
        // reaches restoreCallbacks once the sheet is started.
        parentFragmentManager.setFragmentResultListener(TAG, this) { _, bundle ->
            restoreCallbacks(bundle)
        }

        // The search button takes its ripple, background and text colours from the secondary
        // palette, contrast against value.
        if (modalMode == ModalMode.NO_JOURNEY_FOUND) {
            binding!!.materialButtonBottomSheetDialogFavoriteModalSearchOther.apply {
                rippleColor(colors.secondary.contrast)
                backgroundTint(colors.secondary.value)
                setTextColor(colors.secondary.contrast)

                // The qualified this is required because inside apply a plain this is the button,
                // not the fragment.
                setOnClickListener { dispatchSearchClick(this@FavoriteModalBottomSheetDialogFragment, it) }
            }

            binding!!.materialButtonBottomSheetDialogFavoriteModalCancel
                .setOnClickListener { dispatchCancelClick(this, it) }

            binding!!.constraintLayoutBottomSheetDialogFavoriteModalMenu
                .forceGone()

            binding!!.constraintLayoutBottomSheetDialogFavoriteModalUnavailableJourney
                .forceVisible()
        } else {
            // In DELETE mode only the delete button gets a listener, and the menu replaces the
            // unavailable-journey panel.
            binding!!.materialButtonBottomSheetDialogFavoriteModalDelete
                .setOnClickListener { dispatchDeleteClick(this, it) }

            binding!!.constraintLayoutBottomSheetDialogFavoriteModalMenu
                .forceVisible()

            binding!!.constraintLayoutBottomSheetDialogFavoriteModalUnavailableJourney
                .forceGone()
        }
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    private fun restoreCallbacks(bundle: Bundle) {
        // A bundle carrying only ON_DELETE_CLICK leaves the other two keys null, so cancel and
        // search become the no-op defaults.
        onCancelClick = (bundle.getSerializable(ON_CANCEL_CLICK)
            ?: DefaultCancelAction) as () -> Unit

        onDeleteClick = (bundle.getSerializable(ON_DELETE_CLICK)
            ?: DefaultDeleteAction) as () -> Unit

        onSearch = (bundle.getSerializable(ON_SEARCH_CLICK)
            ?: DefaultSearchAction) as () -> Unit
    }

    /**
     * The callback runs before dismiss, so it executes while the sheet is still shown.
     */
    private fun handleCancelClick(view: View) {
        onCancelClick.invoke()
        dismiss()
    }

    private fun handleDeleteClick(view: View) {
        onDeleteClick.invoke()
        dismiss()
    }

    private fun handleSearchClick(view: View) {
        onSearch.invoke()
        dismiss()
    }

    companion object {

        const val TAG = "journey:tag:FavoriteModalBottomSheetDialogFragment"

        private const val KEY_MODAL_MODE = "journey:arg:modalMode"

        /**
         * Public so the host can build the result bundle with matching keys.
         */
        const val ON_CANCEL_CLICK = "app:bundle:onCancelClick"

        const val ON_DELETE_CLICK = "app:bundle:onDeleteClick"

        const val ON_SEARCH_CLICK = "app:bundle:onSearch"

        fun newInstance(modalMode: ModalMode) =
            FavoriteModalBottomSheetDialogFragment().apply {
                arguments = bundleOf(
                    KEY_MODAL_MODE to modalMode
                )
            }

        @JvmStatic
        fun dispatchCancelClick(
            fragment: FavoriteModalBottomSheetDialogFragment,
            view: View
        ) = fragment.handleCancelClick(view)

        @JvmStatic
        fun dispatchDeleteClick(
            fragment: FavoriteModalBottomSheetDialogFragment,
            view: View
        ) = fragment.handleDeleteClick(view)

        /**
         * Ignores requestKey and hands the bundle straight to restoreCallbacks.
         */
        @JvmStatic
        fun dispatchFragmentResult(
            fragment: FavoriteModalBottomSheetDialogFragment,
            requestKey: String,
            bundle: Bundle
        ) = fragment.restoreCallbacks(bundle)

        @JvmStatic
        fun dispatchSearchClick(
            fragment: FavoriteModalBottomSheetDialogFragment,
            view: View
        ) = fragment.handleSearchClick(view)
    }

    /**
     * No-op fallbacks used when the result bundle has no entry for the matching key.
     */
    private object DefaultCancelAction : () -> Unit {

        override fun invoke() = Unit

    }

    private object DefaultDeleteAction : () -> Unit {

        override fun invoke() = Unit

    }

    private object DefaultSearchAction : () -> Unit {

        override fun invoke() = Unit

    }
}
