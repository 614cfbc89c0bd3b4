/*
 * A bottom sheet of actions for one favourite, whose buttons depend on the mode: delete for every
 * mode, edit only for addresses, roadmap only for journeys, and journey planning for all modes
 * except addresses. The opener passes the names and travel id through newInstance, then supplies
 * the click callbacks as a fragment result under TAG using the ON_* keys. Until that result
 * arrives each callback does nothing. Every button runs its callback before it dismisses the
 * sheet.
 */
package com.garlato.navitia.sdk.ui.bookmark.presentation.ui.bookmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.garlato.navitia.sdk.engine.design.extension.forceGone
import com.garlato.navitia.sdk.ui.bookmark.R

/**
 * Actions on one favourite, opened from the favourites pages: delete it, edit an address, show a
 * saved journey's roadmap, or plan a journey from it. The callbacks arrive as a fragment result
 * under [TAG].
 */
class FavoriteModalBottomSheetDialogFragment : BottomSheetDialogFragment() {

    enum class ModalMode { TRANSPORTS_PLACES, JOURNEYS, ADDRESSES }

    private var onDeleteClick: () -> Unit = {}
    private var onEditClick: () -> Unit = {}
    private var onNavigateToJourneys: () -> Unit = {}
    private var onNavigateToRoadmap: (String) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.navitia_bookmark_fragment_bottom_sheet_dialog_favorite_modal, container, false)

    /**
     * The suppressions cover the deprecated getSerializable overload and the unchecked casts of
     * the callbacks read back from the bundle.
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        // The mode has no default: newInstance always stores it, and a sheet built without it
        // fails on this cast.
        val mode = arguments.getSerializable(ARG_MODE) as ModalMode
        val from = arguments.getString(ARG_FROM_NAME).orEmpty()
        val to = arguments.getString(ARG_TO_NAME).orEmpty()
        val travelId = arguments.getString(ARG_TRAVEL_ID).orEmpty()

        // Registered on the parent's manager with this sheet as lifecycle owner, so a result set
        // before the sheet starts is still delivered once it starts. A key that is missing or
        // holds another type leaves its callback unchanged.
        parentFragmentManager.setFragmentResultListener(TAG, this) { _, bundle ->
            (bundle.getSerializable(ON_DELETE_CLICK) as? () -> Unit)?.let { onDeleteClick = it }
            (bundle.getSerializable(ON_EDIT_CLICK) as? () -> Unit)?.let { onEditClick = it }
            (bundle.getSerializable(ON_NAVIGATE_TO_JOURNEYS) as? () -> Unit)?.let { onNavigateToJourneys = it }
            (bundle.getSerializable(ON_NAVIGATE_TO_ROADMAP) as? (String) -> Unit)?.let { onNavigateToRoadmap = it }
        }

        // Journeys show both ends, for example "Home → Work"; other modes show only the from name.
        view.findViewById<TextView>(R.id.text_view_bookmark_modal_title).text =
            if (mode == ModalMode.JOURNEYS) "$from → $to" else from
        view.findViewById<MaterialButton>(R.id.material_button_bookmark_modal_delete).setOnClickListener {
            onDeleteClick()
            dismiss()
        }
        view.findViewById<MaterialButton>(R.id.material_button_bookmark_modal_edit).apply {
            if (mode == ModalMode.ADDRESSES) setOnClickListener { onEditClick(); dismiss() } else forceGone()
        }
        view.findViewById<MaterialButton>(R.id.material_button_bookmark_modal_roadmap).apply {
            // The travel id from the arguments is handed to the roadmap callback.
            if (mode == ModalMode.JOURNEYS) setOnClickListener { onNavigateToRoadmap(travelId); dismiss() } else forceGone()
        }
        view.findViewById<MaterialButton>(R.id.material_button_bookmark_modal_journeys).apply {
            if (mode != ModalMode.ADDRESSES) setOnClickListener { onNavigateToJourneys(); dismiss() } else forceGone()
        }
    }

    companion object {
        const val TAG = "bookmark:tag:ModalBottomSheetDialogFragment"

        /**
         * These keys are public so the opener can build the result bundle with matching names.
         */
        const val ON_DELETE_CLICK = "app:bundle:onDeleteClick"
        const val ON_EDIT_CLICK = "app:bundle:onEditClick"
        const val ON_NAVIGATE_TO_JOURNEYS = "app:bundle:onNavigateToJourneys"
        const val ON_NAVIGATE_TO_ROADMAP = "app:bundle:onNavigateToRoadmap"

        private const val ARG_MODE = "bookmark:arg:modalMode"
        private const val ARG_FROM_NAME = "bookmark:arg:fromName"
        private const val ARG_TO_NAME = "bookmark:arg:toName"
        private const val ARG_TRAVEL_ID = "bookmark:arg:travelId"

        /** The journey's line ids, modes and bike flag are not used by this sheet. */
        @JvmStatic
        fun newInstance(
            mode: ModalMode,
            from: Pair<String, String>,
            to: Pair<String, String>,
            travelId: String,
            lineIds: List<String>,
            connectionModes: Set<String>,
            isBikeSpecific: Boolean
        ) = FavoriteModalBottomSheetDialogFragment().apply {
            // Only the second element of each end pair is kept, as the title text.
            arguments = bundleOf(
                ARG_MODE to mode,
                ARG_FROM_NAME to from.second,
                ARG_TO_NAME to to.second,
                ARG_TRAVEL_ID to travelId
            )
        }
    }
}
