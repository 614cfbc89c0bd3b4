/*
 * Builds a vertical form from a product's parameters and reports its state to the parent. The
 * product comes from the product property, from saved state, or from the product argument, and
 * each set redraws the form when a view exists. Field listeners write into the product with
 * setValue and then call sendResult. sendResult posts the product JSON with all_conditions and
 * all_mandatory under REQUEST_KEY. A result is also posted each time the form is drawn, so the
 * parent starts with the current state. Card buttons never edit the product: they post
 * notification 219 with their CreditCardOption.
 */
package group.flowbird.transit.fragment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.transit.customview.ContainerParametersStyle
import lordeno.response.model.Parameters
import lordeno.response.model.Product
import lordeno.response.model.TypeProductParameter
import lordeno.response.model.options.CreditCardOption
import lordeno.response.model.options.TextOption

/**
 * A product's parameters as a form: a field per visible parameter (a box for a condition, a
 * button for a card). Every change goes back to the parent under "parameters_request_code" with
 * the product and whether all conditions are accepted and all mandatory values given.
 */
class TransitParametersFragment : Fragment() {

    var product: Product? = null
        set(value) {
            field = value
            // Before the view exists the value is only stored, and onViewCreated draws it.
            view?.let { showParameters(it as LinearLayout) }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sources are taken in order: a product already set, then saved state (which carries
        // edits), then the argument.
        if (product == null) product = (savedInstanceState?.getString(ARG_PRODUCT) ?: arguments?.getString(ARG_PRODUCT))?.let { Product(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        product?.let { outState.putString(ARG_PRODUCT, it.jsonDataAsString) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showParameters(view as LinearLayout)
    }

    private fun showParameters(form: LinearLayout) {
        // The form is cleared first, so a new product's fields do not pile onto the old ones.
        form.removeAllViews()
        val product = product ?: return
        // Hidden parameters get no field, but sendResult still counts them.
        product.parametersListPair.orEmpty().filter { !it.first.isHidden }.forEach { (parameter, value) ->
            form.addView(fieldFor(product, parameter, value))
        }
        sendResult()
    }

    private fun fieldFor(product: Product, parameter: Parameters, value: String?): View {
        // Every visible parameter needs a code. A null code throws here.
        val code = parameter.code!!
        return when (parameter.type) {
            TypeProductParameter.CHECK -> CheckBox(requireContext()).apply {
                text = parameter.label
                // toBoolean is true only for "true" (any case), so a null or other value leaves
                // the box clear.
                isChecked = value.toBoolean()
                isEnabled = parameter.isEditable
                setOnCheckedChangeListener { _, checked -> product.setValue(code, checked.toString()); sendResult() }
            }
            TypeProductParameter.CARD -> Button(requireContext()).apply {
                val option = parameter.getOptions { CreditCardOption(it) }
                // The text falls back from the card's last digits, to the option's label, to the
                // parameter's label.
                text = option?.cardLastDigits ?: option?.label ?: parameter.label
                // The button stays disabled without a card option, as its tap would post a null
                // option.
                isEnabled = parameter.isEditable && option != null
                setOnClickListener { NotificationCenter.notify(OPEN_CREDIT_CARD, option) }
            }
            else -> if (!parameter.isEditable) {
                // A read-only value shows as "label: value", with an empty value when none is
                // given.
                TextView(requireContext()).apply { text = "${parameter.label}: ${value.orEmpty()}" }
            } else {
                EditText(requireContext()).apply {
                    hint = parameter.label
                    setText(value)
                    // Only a text option of type PASSWORD hides the typed characters.
                    if (parameter.getOptions { TextOption(it) }?.type == TextOption.TextType.PASSWORD) {
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    }
                    // setText runs before this listener is added, so the initial value does not
                    // post a result.
                    doAfterTextChanged { product.setValue(code, it?.toString()); sendResult() }
                }
            }
        }
    }

    private fun sendResult() {
        val product = product ?: return
        val parameters = product.parametersListPair.orEmpty()
        // Mandatory check boxes must hold "true", and any other mandatory parameter must be
        // non-blank. For example, a mandatory condition with a null value gives all_conditions
        // false. With no mandatory parameters at all, both flags are true.
        val conditions = parameters.filter { it.first.type == TypeProductParameter.CHECK && it.first.isMandatory }
        val mandatory = parameters.filter { it.first.type != TypeProductParameter.CHECK && it.first.isMandatory }
        parentFragmentManager.setFragmentResult(
            REQUEST_KEY, bundleOf(
                ARG_PRODUCT to product.jsonDataAsString,
                "all_conditions" to conditions.all { it.second.toBoolean() },
                "all_mandatory" to mandatory.all { !it.second.isNullOrBlank() },
            )
        )
    }

    companion object {
        const val REQUEST_KEY = "parameters_request_code"
        private const val ARG_PRODUCT = "product"
        private const val ARG_ORIGIN = "origin_class_name"
        private const val ARG_STYLE = "style"

        /** NotificationCenter id: open the card web view for this CreditCardOption. */
        const val OPEN_CREDIT_CARD = 219

        /**
         * The product travels as JSON, so the fragment edits its own copy, rebuilt in onCreate.
         */
        fun newInstance(originClassName: String?, product: Product, style: ContainerParametersStyle) =
            TransitParametersFragment().apply {
                arguments = bundleOf(
                    ARG_ORIGIN to originClassName,
                    ARG_PRODUCT to product.jsonDataAsString,
                    ARG_STYLE to style,
                )
            }
    }
}
