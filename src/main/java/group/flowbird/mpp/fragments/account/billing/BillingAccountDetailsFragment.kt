/*
 * Loads one payment method by the uid that createArguments puts in the arguments, and fills the
 * label, holder and delivery views from it. The request runs in the view's lifecycle scope; a
 * failure goes to onUnSuccessResponse, and a success with no body leaves the fields as the layout
 * has them.
 */
package group.flowbird.mpp.fragments.account.billing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.BillingAccountDetailsFragmentBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import kotlinx.coroutines.launch

/** A billing (smooth payment) account read from the server: its name, holder and invoice delivery. */
class BillingAccountDetailsFragment : HeaderAbstractFragment() {

    override val headerStringResId: Int? = R.string.payment_type_smooth_payment

    private val detailsBinding get() = binding as BillingAccountDetailsFragmentBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        BillingAccountDetailsFragmentBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AbstractActivity)?.setDefaultToolbar(detailsBinding.toolbar.root)
        // Without a uid, no request is made and only the header and toolbar are shown.
        val uid = requireArguments().getString(ARG_UID) ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            // The second argument of getPaymentMethod is an empty map.
            when (val result = BaseRepository.safeApiCall { Rest.api.getPaymentMethod(uid, emptyMap()) }) {
                is HttpResult.Success -> result.data?.let { account ->
                    detailsBinding.accountLabel.text = account.label
                    detailsBinding.accountHolder.text = account.data.holder
                    // The server's name is matched case-insensitively, e.g. "EMAIL" gives EMAIL
                    // and shows the title text directly followed by the email text; an unknown or
                    // missing name sets the text to null.
                    detailsBinding.accountDelivery.text = account.data.deliveryMethod
                        ?.let { DeliveryMethod.getDeliveryMethod(it) }
                        ?.let { getTranslatedString(R.string.DeliveryMethodTitle) + getTranslatedString(it.textId) }
                }
                is HttpResult.Error -> onUnSuccessResponse(result.parkeonApiError)
            }
        }
    }

    companion object {
        private const val ARG_UID = "uid"

        /**
         * Callers build the arguments here so that the uid lands under the key that onViewCreated
         * reads.
         */
        fun createArguments(uid: String): Bundle = bundleOf(ARG_UID to uid)
    }
}
