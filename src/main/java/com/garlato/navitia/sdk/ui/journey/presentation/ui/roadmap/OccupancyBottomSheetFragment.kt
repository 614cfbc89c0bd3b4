/*
 * Shows a bottom sheet dialog that stays open until its close button is tapped, because back
 * presses and outside taps are turned off. The view binding is created in onCreateView and cleared
 * in onDestroy. Dependencies are injected in onAttach, before onCreate runs.
 */
package com.garlato.navitia.sdk.ui.journey.presentation.ui.roadmap

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlato.navitia.sdk.ui.journey.core.JourneyUI
import com.garlato.navitia.sdk.ui.journey.databinding.NavitiaJourneyFragmentOccupancyBottomSheetBinding

class OccupancyBottomSheetFragment : BottomSheetDialogFragment() {

    private var _binding: NavitiaJourneyFragmentOccupancyBottomSheetBinding? = null
    /**
     * Non-null access to _binding. The cast throws if this is read before onCreateView or after
     * onDestroy.
     */
    private val binding get() = _binding as NavitiaJourneyFragmentOccupancyBottomSheetBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Requests injection from the journey component of JourneyUI before onCreate runs.
        JourneyUI.instance.journeyComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops the sheet from being dismissed by a back press or a touch outside it.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = NavitiaJourneyFragmentOccupancyBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, passes -1 as the animation resource for the dialog window once
            // the fragment stops.
            dialog?.window?.setWindowAnimations(-1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.imageButtonDialogOccupancyClose.setOnClickListener {
            dismiss()
        }
    }

    companion object {

        const val TAG = "journey:tag:OccupancyBottomSheetFragment"

        @JvmStatic
        fun newInstance() = OccupancyBottomSheetFragment()
    }
}
