/*
 * Shows the authorization screen for a third-party service by filling in the hooks of
 * AbstractAuthorizationServiceFragment: the login button and toolbar, a branded register button,
 * and a header with the service image and short HTML description. The register button only calls
 * viewModel.register(). The fragment then reacts to two LiveData streams. openRegisterLiveData
 * opens RegistrationServiceFragment with the product JSON, and registerVisibilityLiveData shows or
 * hides the register button.
 */
package group.flowbird.transit.fragment.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide

import lordeno.response.model.Product

import group.flowbird.mpp.R
import group.flowbird.mpp.databinding.TransitThirdPartyAuthorizationBinding
import group.flowbird.mpp.utils.ApplicationUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColorOnButton
import group.flowbird.transit.customview.ContainerParametersStyle
import group.flowbird.transit.utils.view.applyLinkFeatures

class AuthorizationServiceFragment(override val trackScreenNameResId: Int? = null) :
    AbstractAuthorizationServiceFragment() {

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        TransitThirdPartyAuthorizationBinding.inflate(inflater, container, false)

    /**
     * The cast works only because initViewBinding inflates TransitThirdPartyAuthorizationBinding;
     * changing one without the other throws ClassCastException on first access.
     */
    private val authorizationBinding get() = binding as TransitThirdPartyAuthorizationBinding

    override val toolBar: Toolbar get() = authorizationBinding.toolbar.root
    override fun loginBtn(): Button = authorizationBinding.authBody.transitThirdPartyLoginButton
    override fun styleForParameters(): ContainerParametersStyle = ContainerParametersStyle(1)

    override fun initUI() {
        authorizationBinding.authBody.apply {
            transitThirdPartyLoginButton.text = getTranslatedString(R.string.parking_selection_login)
            transitThirdPartyRegisterButton.apply {
                text = getTranslatedString(R.string.login_register_button)
                // Background and text colors come from the white-branding uiParams, not from the
                // layout.
                applyColorOnButton(uiParams.primary100)
                applyTextColorOnButton(uiParams.tertiaryButton100)
                setOnClickListener {
                    // No navigation happens here; the view model answers through
                    // openRegisterLiveData, observed in observeRegisterLiveData.
                    viewModel.register()
                }
            }
        }
        applyLinkFeatures(authorizationBinding.authHeader.transitThirdPartyDescriptionSmall, uiParams)
    }

    override fun initUIWithData(service: Product) {
        authorizationBinding.authHeader.apply {
            Glide.with(transitThirdPartyImage.context)
                .load(service.imageBig)
                .fitCenter()
                .into(transitThirdPartyImage)

            // When descriptionSmall is null the view keeps its previous text; otherwise the HTML
            // is converted by formatHtmlString.
            service.descriptionSmall?.let { description ->
                transitThirdPartyDescriptionSmall.text = ApplicationUtils.formatHtmlString(description)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again for each new view.
        observeRegisterLiveData()
    }

    private fun observeRegisterLiveData() {
        viewModel.let { model ->
            model.openRegisterLiveData.observe(viewLifecycleOwner, { service -> service.navigateToRegistration() })
            model.registerVisibilityLiveData.observe(viewLifecycleOwner, { visible -> visible.setRegisterButtonVisibility() })
        }
    }

    /**
     * The receiver may be null, and then "product" is stored as null. "canonical_name" is copied
     * from this fragment's own arguments. If screenManager is null, the call does nothing.
     */
    private fun Product?.navigateToRegistration() {
        screenManager?.goToFragment(RegistrationServiceFragment::class.java.canonicalName, Bundle().apply {
            putString("product", this@navigateToRegistration?.jsonDataAsString)
            putString("canonical_name", arguments?.getString("canonical_name"))
        })
    }

    /**
     * apply returns the Boolean itself; the observer ignores that result.
     */
    private fun Boolean.setRegisterButtonVisibility() = apply {
        authorizationBinding.authBody.transitThirdPartyRegisterButton.isVisible = this
    }
}
