package group.flowbird.mpp.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.CreditCardAction
import group.flowbird.mpp.fragments.account.BasePaymentMethodsRecyclerFragment
import group.flowbird.mpp.model.models.PaymentMethodData
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.models.PaymentMethodType
import group.flowbird.mpp.model.order.json.PaymentMethodInterface
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import kotlinx.coroutines.launch

/**
 * Card registration: a new card (number, expiry month/year, holder) stored as a payment account of
 * the customer with the chosen payment service provider, or, for an existing card (edit), its
 * label changed or the card deleted. Answers RESULT_OK (the method's type under
 * KEY_PAYMENT_METHOD_TYPE; paymentMethodDeleted and defaultPaymentMethodDeleted after a deletion).
 */
class CreditCardRegistrationActivity : AbstractActivity() {

    private var editedMethod: PaymentMethodModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credit_card_registration)
        editedMethod = intent.getParcelableExtra(EXTRA_PAYMENT_METHOD)
        val isEditing = editedMethod != null
        listOf(R.id.card_number_input, R.id.card_expiry_input, R.id.card_holder_input).forEach {
            findViewById<View>(it).visibility = if (isEditing) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.card_delete_button).visibility = if (isEditing) View.VISIBLE else View.GONE
        editedMethod?.let { findViewById<EditText>(R.id.card_label_input).setText(it.label) }
        findViewById<Button>(R.id.card_save_button).setOnClickListener { if (isEditing) saveLabel() else addCard() }
        findViewById<Button>(R.id.card_delete_button).setOnClickListener { deleteCard() }
    }

    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun addCard() {
        val number = text(R.id.card_number_input).filter { it.isDigit() }
        val expiry = text(R.id.card_expiry_input)
        if (number.length !in 12..19 || !EXPIRY.matches(expiry)) {
            displayAlertDialog(getString(R.string.card_error))
            return
        }
        val customer = flowbirdRepository.accountRepository.currentCustomer ?: return
        val card = PaymentMethodModel(
            paymentMethodType = PaymentMethodType.BANK_CARD.type,
            label = text(R.id.card_label_input).ifEmpty { null },
            paymentMethodData = PaymentMethodData(
                maskedPANNumber = number.take(6) + "X".repeat(number.length - 10) + number.takeLast(4),
                expiryDate = "20${expiry.substring(3)}-${expiry.substring(0, 2)}",
                holder = text(R.id.card_holder_input).ifEmpty { null },
                method = intent.getStringExtra(EXTRA_PSP) ?: customer.defaultPspReference?.firstOrNull()
            )
        )
        call({ Rest.api.createPaymentAccount(card) }) {
            finishWith(Intent().putExtra(BasePaymentMethodsRecyclerFragment.KEY_PAYMENT_METHOD_TYPE, PaymentMethodType.BANK_CARD))
        }
    }

    private fun saveLabel() {
        val uid = editedMethod?.uid ?: return
        val patch = listOf(group.flowbird.mpp.model.epurse.PatchReqModel("replace", "/label", text(R.id.card_label_input)))
        call({ Rest.api.updatePayment(uid, patch) }) { finishWith(Intent()) }
    }

    private fun deleteCard() {
        val method = editedMethod ?: return
        call({ Rest.deletePaymentAccount(method.uid!!, false) }) {
            finishWith(Intent().putExtra("paymentMethodDeleted", true).putExtra("defaultPaymentMethodDeleted", method.isDefault))
        }
    }

    private fun <T> call(request: suspend () -> retrofit2.Response<T>, onSuccess: () -> Unit) {
        displayProgressDialog()
        lifecycleScope.launch {
            val result = BaseRepository.safeApiCall(request)
            hideProgressDialog()
            when (result) {
                is HttpResult.Success -> onSuccess()
                is HttpResult.Error -> onUnSuccessResponse(result.parkeonApiError)
            }
        }
    }

    private fun finishWith(data: Intent) {
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        private const val EXTRA_ACTION = "card_action"
        private const val EXTRA_PSP = "paymentSystemId"
        private const val EXTRA_PAYMENT_METHODS = "payment methods"
        private const val EXTRA_SAVING_NEEDED = "saving_functionality_needed"
        private const val EXTRA_PAYMENT_METHOD = "payment_method"
        private const val EXTRA_DEFAULT_SHOWN = "default_shown"
        private val EXPIRY = Regex("(0[1-9]|1[0-2])/\\d{2}")

        fun getIntent(
            context: Context,
            action: CreditCardAction,
            paymentMethodInterfaces: ArrayList<PaymentMethodInterface>?,
            selectedPaymentSystemId: String?,
            savingFunctionalityNeeded: Boolean
        ): Intent = Intent(context, CreditCardRegistrationActivity::class.java)
            .putExtra(EXTRA_ACTION, action)
            .putExtra(EXTRA_PSP, selectedPaymentSystemId)
            .putParcelableArrayListExtra(EXTRA_PAYMENT_METHODS, paymentMethodInterfaces)
            .putExtra(EXTRA_SAVING_NEEDED, savingFunctionalityNeeded)

        /** A card to pay the order with, not kept on the account. */
        fun getIntent(
            context: Context,
            action: CreditCardAction,
            paymentMethods: List<PaymentMethodInterface>?,
            selectedPaymentSystemId: String?,
            orderId: String?,
            productType: String?
        ): Intent = getIntent(context, action, paymentMethods?.let { ArrayList(it) }, selectedPaymentSystemId, false)

        /** Opens the card to edit its label or delete it; showDefault: whether it shows as the default one. */
        fun getIntentForEdit(context: Context, paymentMethod: PaymentMethodModel, showDefault: Boolean): Intent =
            Intent(context, CreditCardRegistrationActivity::class.java)
                .putExtra(EXTRA_ACTION, CreditCardAction.EDITING)
                .putExtra(EXTRA_PAYMENT_METHOD, paymentMethod)
                .putExtra(EXTRA_DEFAULT_SHOWN, showDefault)
    }
}
