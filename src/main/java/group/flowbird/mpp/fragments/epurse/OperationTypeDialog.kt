/*
 * A bottom sheet for choosing which e-purse operation type to filter by. The starting type comes
 * from the constructor. onViewCreated binds and colours the three filter buttons, then highlights
 * that starting type. Tapping a filter only changes selectedOperationType and the highlight.
 * Nothing leaves the dialog until apply posts the current type through NotificationCenter and
 * dismisses. Close dismisses without posting.
 */
package group.flowbird.mpp.fragments.epurse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.EPurseActivity
import group.flowbird.mpp.model.epurse.EPurseOperationType
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyStrokeHighlight
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.removeStroke

class OperationTypeDialog(var selectedOperationType: EPurseOperationType) : BottomSheetDialogFragment() {

    /**
     * These are assigned only in onViewCreated, so getFilterButtons and updateSelection throw
     * UninitializedPropertyAccessException if they run earlier.
     */
    private lateinit var title: TextView
    private lateinit var allButton: TextView
    private lateinit var parkingButton: TextView
    private lateinit var topUpButton: TextView

    private fun getFilterButtons(): List<TextView> = listOf(allButton, parkingButton, topUpButton)

    // Stores the choice and highlights only the matching button.
    private fun updateSelection(context: EPurseActivity, selectedOperationType: EPurseOperationType) {
        this.selectedOperationType = selectedOperationType
        getFilterButtons().forEach { it.removeStroke() }
        // UNDEFINED highlights the "all" button. Any other unlisted value is still stored but
        // leaves all three buttons without a stroke.
        when (selectedOperationType) {
            EPurseOperationType.UNDEFINED -> allButton.applyStrokeHighlight(context, context.uiParams.primary100)
            EPurseOperationType.TOP_UP -> topUpButton.applyStrokeHighlight(context, context.uiParams.primary100)
            EPurseOperationType.PARKING -> parkingButton.applyStrokeHighlight(context, context.uiParams.primary100)
            else -> Unit
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated with the host activity as context instead of the supplied
        // inflater, and attachToRoot is false.
        return LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_fragment_operation_type_filter, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no attached activity this returns early and the views stay unbound. A host of
        // another activity type makes this cast throw ClassCastException.
        val activity = (activity as EPurseActivity?) ?: return
        val uiParams = activity.uiParams

        title = view.findViewById(R.id.title)
        allButton = view.findViewById(R.id.button_all)
        parkingButton = view.findViewById(R.id.button_parking)
        topUpButton = view.findViewById(R.id.button_top_up)

        val closeButton = view.findViewById<ImageView>(R.id.close)
        val applyButton = view.findViewById<Button>(R.id.save)

        applyButton.applyColorOnButton(uiParams.primary100)
        title.applyTextColor(uiParams.black100)
        getFilterButtons().forEach { it.applyTextColor(uiParams.secondary100) }

        closeButton.setOnClickListener { dismiss() }
        allButton.setOnClickListener { updateSelection(activity, EPurseOperationType.UNDEFINED) }
        parkingButton.setOnClickListener {
            updateSelection(
                activity,
                EPurseOperationType.PARKING
            )
        }
        topUpButton.setOnClickListener { updateSelection(activity, EPurseOperationType.TOP_UP) }
        // Publishes the chosen type, then closes the sheet.
        applyButton.setOnClickListener {
            // The number is passed as-is. The posted value is whatever selectedOperationType holds
            // at tap time, which is the constructor value if no filter was tapped.
            NotificationCenter.notify(53, selectedOperationType)
            dismiss()
        }
        // This runs last so the starting value is highlighted once every button exists.
        updateSelection(activity, selectedOperationType)

    }

}
