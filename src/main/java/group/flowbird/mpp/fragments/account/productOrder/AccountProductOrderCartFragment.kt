/*
 * Fetches the signed-in customer's carts and shows only the first: one line per article and the
 * total, with amounts formatted in the cart's currency. A progress dialog covers the request. A
 * failure goes to onUnSuccessResponse, and without a signed-in customer no request is made.
 */
package group.flowbird.mpp.fragments.account.productOrder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.AccountProductOrderCartFragmentBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.amountFormat.CurrencyAmountFormatter
import kotlinx.coroutines.launch

/** The customer's cart of products (parking rights): each product with its number and amount, and the total. */
class AccountProductOrderCartFragment : HeaderAbstractFragment() {

    override val headerStringResId: Int? = R.string.product_order_cart_header

    private val cartBinding get() = binding as AccountProductOrderCartFragmentBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        AccountProductOrderCartFragmentBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AbstractActivity)?.setDefaultToolbar(cartBinding.toolbar.root)
        val customerId = flowbirdRepository.accountRepository.currentCustomer?.customerId ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            displayProgressDialog()
            val result = BaseRepository.safeApiCall { Rest.api.getCartList(customerId) }
            hideProgressDialog()
            // A success with a null or empty list leaves both views untouched.
            when (result) {
                is HttpResult.Success -> result.data?.firstOrNull()?.let { cart ->
                    val format = { amount: String? -> amount?.let { a -> cart.currency?.let { CurrencyAmountFormatter(it).getFormattedAmount(a) } ?: a } ?: "" }
                    // Each article gives "name × quantity  amount", e.g. a name "Day pass" with
                    // quantity 2 gives "Day pass × 2  " and then the formatted amount; the lines
                    // are joined with newlines.
                    cartBinding.cartArticles.text = cart.articles.joinToString("\n") { "${it.name} × ${it.quantity}  ${format(it.amount)}" }
                    // The formatted total is the argument of the product_order_cart_total string.
                    cartBinding.cartTotal.text = getString(R.string.product_order_cart_total, format(cart.totalAmount))
                }
                is HttpResult.Error -> onUnSuccessResponse(result.parkeonApiError)
            }
        }
    }
}
