/*
 * Adds a personal-info button to the active ticket details screen, with its visibility tied to the
 * enlarged QR state. Tapping the button shows a progress dialog and asks the model to prepare
 * account data. When the model's account-info LiveData emits, the progress is hidden and an
 * AccountInfoDialog opens. Enlarging or shrinking the QR code tells the model to show or hide the
 * button. The model then reports visibility back through a second LiveData.
 */
package group.flowbird.transit.fragment.details

import android.os.Bundle
import android.view.View
import lordeno.response.model.ProfileInfo
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.transit.fragment.dialog.AccountInfoDialog

class TransfolioActiveDetailsTicketFragment(override val trackScreenNameResId: Int? = null) :
    ActiveDetailsTicketFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Styles the button with the primary theme color and a translated label, and makes a tap
        // start the account-info request.
        getBinding().commonActiveLayout.showPersonalInfoLayout.showPersonalInfo.apply {
            applyTextColor(uiParams.primary100)
            text = getTranslatedString(2131955817)
            setOnClickListener {
                requestAccountPersonalInfo(it)
            }
        }

        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again for each new view.
        observeAccount()
    }

    override fun enlargeQrShow() {
        super.enlargeQrShow()
        // The model's answer comes back through observeAccountVisibility, which drives
        // updatePersonalInfoVisibility.
        model.showPersonalInfo()
    }

    override fun enlargeQrHide() {
        super.enlargeQrHide()
        model.hideActionForPersonalInfo()
    }

    private fun observeAccount() {
        model.observeAccountVisibility().observe(viewLifecycleOwner) {
            updatePersonalInfoVisibility(it)
        }

        model.observeAccountInfo().observe(viewLifecycleOwner) {
            showAccountInfoDialog(it)
        }
    }

    private fun updatePersonalInfoVisibility(visible: Boolean) {
        // The value is applied only when isSynchronizedWithQrState accepts it; otherwise the
        // layout keeps its current visibility. GONE also frees the layout space.
        if(isSynchronizedWithQrState(visible)) {
            getBinding().commonActiveLayout.showPersonalInfoLayout.root.visibility =
                if(visible) View.VISIBLE else View.GONE
        }
    }

    private fun requestAccountPersonalInfo(v: View) {
        // The progress dialog stays up until the next account-info emission reaches
        // showAccountInfoDialog.
        displayProgressDialog()
        model.prepareAccountPersonalInfo()
    }

    private fun showAccountInfoDialog(profile: ProfileInfo) {
        hideProgressDialog()
        // No dialog opens if the fragment has no activity. The cast requires the host to be an
        // AbstractActivity, and the class name serves as the fragment tag.
        activity?.supportFragmentManager?.let {
            val abstractActivity = (activity as AbstractActivity)
            AccountInfoDialog(abstractActivity, profile).show(
                it,
                AccountInfoDialog::class.java.name
            )
        }
    }
}
