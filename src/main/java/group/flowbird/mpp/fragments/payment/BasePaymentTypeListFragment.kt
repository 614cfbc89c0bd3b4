/*
 * Lists the payment method kinds the customer can pick and reports the picked one. Rows come
 * either from a list of payment methods passed in the arguments or, when no list was passed, from
 * the current customer's default PSP references as bank cards. A tap sends the row's
 * PaymentTypeSelectionData on notification 35 plus the ordinal of the mode argument, then leaves
 * the screen. Subclasses supply the rest of AbstractRecyclerViewFragment's contract.
 */
package group.flowbird.mpp.fragments.payment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.SimpleListFragmentBinding
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode
import group.flowbird.mpp.fragments.base_recycler.AbstractRecyclerViewFragment
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.models.PaymentTypeSelectionData
import group.flowbird.mpp.model.order.json.PaymentMethodInterface
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.utils.RecyclerItemDecoration

/**
 * The kinds of payment method the customer can add, one row per payment service provider of the
 * account (or per given method still missing its token); a tap tells the choice (notification 35,
 * a PaymentTypeSelectionData) and goes back.
 */
abstract class BasePaymentTypeListFragment : AbstractRecyclerViewFragment<PaymentTypeSelectionData>() {

    override val headerStringResId: Int? = R.string.payment_type_list_title

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SimpleListFragmentBinding.inflate(inflater, container, false)

    /**
     * The toolbar cast relies on initViewBinding returning a SimpleListFragmentBinding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AbstractActivity)?.setDefaultToolbar((binding as SimpleListFragmentBinding).toolbar.root)
        @Suppress("DEPRECATION")
        val interfaces = arguments?.getParcelableArrayList<PaymentMethodInterface>(ARG_PAYMENT_METHODS)
        // The fallback applies only when no list was passed at all. An empty list passed in gives
        // no rows, and so does a missing current customer.
        val choices = interfaces?.map { PaymentTypeSelectionData(typeOf(it), it.pspId) }
            ?: flowbirdRepository.accountRepository.currentCustomer?.defaultPspReference.orEmpty()
                .map { PaymentTypeSelectionData(PaymentMethodType.BANK_CARD, it) }
        adapter.setItems(choices)
    }

    /** Each mode's choice goes out as its own notification (35, 36, 37). */
    private val mode: PaymentMethodInteractionMode
        @Suppress("DEPRECATION")
        get() = arguments?.getParcelable(ARG_MODE) ?: PaymentMethodInteractionMode.ADD_N_EDIT

    /**
     * Matches the method's type string against each constant's type, ignoring case. A type that no
     * constant matches is shown as BANK_CARD.
     */
    private fun typeOf(method: PaymentMethodInterface): PaymentMethodType =
        PaymentMethodType.values().firstOrNull { it.type.equals(method.type, ignoreCase = true) } ?: PaymentMethodType.BANK_CARD

    /**
     * TypeHolder casts the row to TextView, so the root view of payment_type_row must be a
     * TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        TypeHolder(LayoutInflater.from(parent.context).inflate(R.layout.payment_type_row, parent, false))

    /**
     * An index with no item does nothing. Otherwise the listener gets the choice before
     * onBackPressed closes the screen. For example, a mode with ordinal 0 sends 35 and ordinal 2
     * sends 37.
     */
    override fun getOnClickAction(): ((Int) -> Unit) = { position ->
        adapter.getItemByIndex(position)?.let {
            NotificationCenter.notify(NOTIFICATION_PAYMENT_TYPE_SELECTED + mode.ordinal, it)
            activity?.onBackPressed()
        }
    }

    /**
     * Returning null keeps the recycler's default background, and the null item decoration below
     * means no dividers.
     */
    override fun getRecyclerBGColor(): Int? = null

    override fun getItemDecoration(context: Context): RecyclerItemDecoration? = null

    private inner class TypeHolder(view: View) : ViewHolder(view) {
        /**
         * The row reads the translated display name and the PSP id joined by " · ", for example
         * "Name · id". A null PSP id leaves just the name.
         */
        override fun updateUI(position: Int) {
            val choice = adapter.getItemByIndex(position) ?: return
            (itemView as TextView).text = listOfNotNull(getTranslatedString(choice.paymentType.displayNameId), choice.pspId).joinToString(" · ")
        }
    }

    companion object {
        private const val ARG_MODE = "com.parkeon-mpp.androidapp.mode_edit"
        private const val ARG_PAYMENT_METHODS = "payment methods"
        private const val NOTIFICATION_PAYMENT_TYPE_SELECTED = 35

        /**
         * A null paymentMethods list makes the fragment fall back to the customer's default PSP
         * references.
         */
        fun createArguments(mode: PaymentMethodInteractionMode, paymentMethods: ArrayList<out PaymentMethodInterface>?) = Bundle().apply {
            putParcelable(ARG_MODE, mode)
            putParcelableArrayList(ARG_PAYMENT_METHODS, paymentMethods)
        }
    }
}
