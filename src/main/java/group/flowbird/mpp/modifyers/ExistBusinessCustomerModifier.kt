package group.flowbird.mpp.modifyers

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.validation.inputLayout.ZipCodeFieldValidator
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter

/**
 * The company address form of an existing business customer: its ZIP code is checked as the field
 * is left, by the business rules (in a post-payment country the company must give one).
 */
class ExistBusinessCustomerModifier(context: Context, view: View, coroutineScope: LifecycleCoroutineScope) {

    init {
        val country = view.findViewById<TextInputLayout>(R.id.ti_country)?.editText?.text?.toString()
        val repository = ApplicationParkeon.rootComponent!!.flowbirdRepository()
        ZipCodeFieldValidator(
            context, view.findViewById(R.id.ti_zip_code), R.string.validation_zipcode_empty, R.string.validation_zipcode_digits,
            coroutineScope, country = country?.let { ParkeonUtils.getCountryCode(it) } ?: "", isBusinessUser = true,
            isPostCountry = MigrationUtils.isPostPaymentCountry(UiParamsPresenter().uiParams, repository)
        )
    }
}
