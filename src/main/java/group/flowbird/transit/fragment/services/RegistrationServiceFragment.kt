/*
 * Shows the registration screen for a third-party service by filling in the hooks of
 * AbstractRegistrationServiceFragment: it supplies the binding, toolbar and register button, and
 * sets the title's branded color and translated text. initUIWithData is empty, so product data
 * does not change this screen.
 */
package group.flowbird.transit.fragment.services

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding

import lordeno.response.model.Product

import group.flowbird.mpp.R
import group.flowbird.mpp.databinding.TransitThirdPartyRegistrationBinding
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor

class RegistrationServiceFragment(override val trackScreenNameResId: Int? = null) :
    AbstractRegistrationServiceFragment() {

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        TransitThirdPartyRegistrationBinding.inflate(inflater, container, false)

    /**
     * The cast holds only while initViewBinding inflates TransitThirdPartyRegistrationBinding;
     * otherwise it throws ClassCastException.
     */
    private val registrationBinding: TransitThirdPartyRegistrationBinding
        get() = binding as TransitThirdPartyRegistrationBinding

    override fun initUI() {

        registrationBinding.transitThirdPartyTitle.apply {
            applyTextColor(uiParams.black100)
            text = getTranslatedString(R.string.product_register_title)
        }
    }

    override fun initUIWithData(service: Product) {}

    override val toolbar: Toolbar get() = registrationBinding.toolbar.root

    override fun registerBtn(): Button = registrationBinding.transitThirdPartyButton
}
