package group.flowbird.transit.fragment.dialog

import androidx.fragment.app.Fragment

/**
 * The summary of a paid basket shown by the checkout (fragment); only OK closes it, and goes on
 * with the purchase flow.
 */
class TransactionConfirmationDialog(
    fragment: Fragment? = null,
    parameters: MutableList<Triple<Int, String, String>> = mutableListOf(),
    okCallback: () -> Unit = {}
) : ConfirmationDialog(parameters, okCallback) {
    init {
        isCancelable = false
    }
}
