/*
 * Dialog that shows a user profile: a photo loaded with Glide, the full name, and one button that
 * closes it. Colors and the button label come from the host activity's uiParams and translations.
 * The binding is created in onCreateView, and onViewCreated fills it from the profile passed to
 * the constructor.
 */
package group.flowbird.transit.fragment.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import lordeno.response.model.ProfileInfo
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.TransitAccountInfoDialogBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColorOnButton

class AccountInfoDialog(
    private val activity: AbstractActivity,
    private val profile: ProfileInfo
) : DialogFragment() {
    /**
     * Stays null until onCreateView inflates the layout. bindProfile reaches the views through it.
     */
    private var binding: TransitAccountInfoDialogBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TransitAccountInfoDialogBinding.inflate(inflater, container, false)

        // Safe to force-unwrap here because the binding was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.run {
            // A transparent window background leaves only the inflated layout visible, without the
            // default dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        bindProfile(profile)
    }

    private fun bindProfile(profile: ProfileInfo) {
        binding?.run {

            // Each view is optional in the binding, so a missing view is skipped. Glide loads
            // photoUrl into the image and shows the error drawable if the load fails.
            imageAccount?.let { item ->
                Glide.with(item.context)
                    .load(profile.photoUrl)
                    .error(2131231952).into(
                        item
                    )
            }
            nameAccount?.let { item ->
                item.text = "${profile.firstName} ${profile.lastName}"
                item.applyTextColor(activity.uiParams.black100)
            }

            bottomButtonLayout?.button?.let { button ->
                button.text = activity.getTranslatedText(2131953391)
                button.applyColorOnButton(activity.uiParams.primary100)
                button.applyTextColorOnButton(activity.uiParams.white100)
                button.setOnClickListener {
                    // The button only closes the dialog and sends no result anywhere.
                    dismissDialog(it)
                }
            }
        }


    }

    private fun dismissDialog(v: View) {
        dismiss()
    }


}
