/*
 * Styles the payment step screen. After setting the container background, it works through three
 * groups reached via nested bindings: the header texts, the saved bank card block and the
 * add-payment-method block. Text views go through a shared helper with uiParams and their field
 * name. Buttons get a background colour paired with a text colour. primary100 buttons carry
 * primaryButton100 text, while the secondary100 button carries textSecondaryButton100 text and
 * icon tint.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment

import androidx.compose.g_2
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.databinding.FragmentPaymentStepBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.setBackgroundColorForView

class PaymentStepFragmentSetter : FragmentUiParamsBehaviour {
    override fun setParams(
        binding: ViewBinding?,
        uiParams: UiParams
    ) {
        // The binding must be a non-null FragmentPaymentStepBinding, or this cast throws.
        val paymentStepFragmentBinding =
            binding as FragmentPaymentStepBinding
        paymentStepFragmentBinding.container.setBackgroundColorForView( uiParams.background100)

        // with makes gasHeaderLayout the receiver, so headerText and headerMessageTextView resolve
        // inside that included layout. Each key string is the view's field name within it.
        with(paymentStepFragmentBinding.gasHeaderLayout) {
            g_2.d(
                headerText,
                "headerText",
                uiParams,
                headerText
            )
            g_2.d(
                headerMessageTextView,
                "headerMessageTextView",
                uiParams,
                headerMessageTextView
            )
        }

        // Inside cardContainer, six text views follow the same call shape. The continue button and
        // the card container are then coloured separately.
        with(paymentStepFragmentBinding.cardContainer) {
            g_2.d(
                bankCardTitle,
                "bankCardTitle",
                uiParams,
                bankCardTitle
            )

            g_2.d(
                bankCardMaskedNumber,
                "bankCardMaskedNumber",
                uiParams,
                bankCardMaskedNumber
            )

            g_2.d(
                expiryDateText,
                "expiryDateText",
                uiParams,
                expiryDateText
            )

            g_2.d(
                cardHolderText,
                "cardHolderText",
                uiParams,
                cardHolderText
            )
            g_2.d(
                cardHolderTitle,
                "cardHolderTitle",
                uiParams,
                cardHolderTitle
            )

            g_2.d(
                expiryDateTitle,
                "expiryDateTitle",
                uiParams,
                expiryDateTitle
            )

            // The continue button uses primary100 for its background and primaryButton100 for its
            // text, the same pair used for directDebitButton below.
            btnBankCardContinue.applyColorOnButton(uiParams.primary100)

            btnBankCardContinue.applyTextColor(uiParams.primaryButton100)

            // The bank card container is drawn through UiParamsSetter with directDebitColor, not
            // with a colour named for bank cards.
            UiParamsSetter.applySmallRadiusBackgroundColor(
                itemBankCardContainer,
                uiParams.directDebitColor
            )

        }

        // Add bank card uses the secondary palette, with its text and icon both set to
        // textSecondaryButton100. Direct debit uses the primary palette.
        with(paymentStepFragmentBinding.addPaymentMethodContainer) {
            addBankCardButton.applyColorOnButton(uiParams.secondary100)
            addBankCardText.applyTextColor(uiParams.textSecondaryButton100)
            addBankCardIcon.applyTintColorOnImageView(uiParams.textSecondaryButton100)
            directDebitButton.applyColorOnButton(uiParams.primary100)
            directDebitText.applyTextColor(uiParams.primaryButton100)
        }
    }
}
