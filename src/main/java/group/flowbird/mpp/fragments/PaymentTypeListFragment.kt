package group.flowbird.mpp.fragments

import group.flowbird.mpp.fragments.payment.BasePaymentTypeListFragment

/** The payment type choice of the program's payment methods list. */
class PaymentTypeListFragment : BasePaymentTypeListFragment()
