/*
 * Shows a terms and privacy acceptance screen whose Accept button stays disabled until the
 * required checkboxes are ticked. On view creation it styles the screen, starts a coroutine that
 * loads the country and resolves the terms URL, and builds two tappable texts that open the terms
 * and data policy documents through activity-result launchers. A successful result from either
 * document ticks its checkbox, which fires onCheckedChanged and re-evaluates the button. Pressing
 * Accept passes the data policy checkbox state to the hosting YBConditionAcceptanceActivity.
 */
package group.flowbird.mpp.fragments.terms_conditions_and_privacy_policy

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.activities.legal.DppActivity
import group.flowbird.mpp.activities.legal.YBConditionAcceptanceActivity
import group.flowbird.mpp.databinding.EulaLayoutBinding
import group.flowbird.mpp.databinding.TermsConditionsAndPrivacypolicyLayoutBinding
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.views.ManagedAbstractFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.TermsConditionsAndPrivacyPolicyFragmentSetter
import kotlinx.coroutines.launch

class YBConditionAcceptanceFragment : ManagedAbstractFragment(),
    CompoundButton.OnCheckedChangeListener {
    /**
     * Stays null until the coroutine started in loadCountry finishes, so tapping the terms text
     * before then opens nothing.
     */
    protected var eulaUrl: String? = null
    private var country: Country? = null
    private var favouriteCountryCode: String? = null

    // ticks the EULA checkbox once the terms document was accepted
    private val termsLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Setting isChecked in code fires onCheckedChanged, so the Accept button is
                // refreshed with no extra call.
                getEulaLayoutBinding().eulaCheckbox.isChecked = true
            }
        }

    // ticks the data policy checkbox once the data policy document was accepted
    private val dppLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                getEulaLayoutBinding().dppCheckbox.isChecked = true
            }
        }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return TermsConditionsAndPrivacypolicyLayoutBinding.inflate(inflater, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate so the code is ready before onViewCreated looks up the deployment
        // country.
        favouriteCountryCode = activity?.let {
            ParkeonUtils.getFavouriteCountryCode(flowbirdRepository.accountRepository, uiParams)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        TermsConditionsAndPrivacyPolicyFragmentSetter().setParams(binding, uiParams)
        loadCountry()
        setupEulaText()
        setupDppText()

        val eulaBinding = getEulaLayoutBinding()

        eulaBinding.eulaCheckbox.setOnCheckedChangeListener(this)

        // the data policy checkbox is only shown when the deployment country has it active
        val dataPrivacyLayout = eulaBinding.dppCheckboxLayout
        val countryCode = favouriteCountryCode
        val deploymentCountry = TrademarkSingleton.getDeploymentCountry(countryCode)

        // Comparing with true treats a null deployment country the same as one with data privacy
        // switched off.
        val dataPrivacyActive = deploymentCountry?.dataPrivacyActive == true
        if (dataPrivacyActive) {
            // The listener is attached only when the checkbox is shown, so a hidden checkbox never
            // triggers a button update.
            eulaBinding.dppCheckbox.setOnCheckedChangeListener(this)
            dataPrivacyLayout.visibility = View.VISIBLE
        } else {
            dataPrivacyLayout.visibility = View.GONE
        }

        // these options are not offered on this screen
        eulaBinding.emailSubscriptionCheckbox.visibility = View.GONE
        eulaBinding.turnOnNotificationLayout.visibility = View.GONE

        eulaBinding.userTypePreferencesContainer.visibility = View.GONE

        val btnFinish = getFloatingButton()
        // Starts disabled; only updateFinishButtonAvailability turns it on once the checkboxes
        // allow it.
        btnFinish.isEnabled = false
        applyColorOnButton(
            btnFinish,
            uiParams.primary100
        )
        btnFinish.setOnClickListener { onFinishButtonClicked() }
        btnFinish.text = getTranslatedString(R.string.accept_text)
    }

    /**
     * Opens the data policy document
     */
    private fun openDpp() {
        // Returns without opening anything when the country has not loaded yet or carries no data
        // policy URL.
        val dppUrl = country?.personalDataPolicy ?: return
        ParkeonUtils.openDocumentUrl(
            requireActivity() as AbstractActivity,
            dppUrl,
            DppActivity::class.java,
            dppLauncher
        )
    }

    /**
     * Opens the terms and conditions document
     */
    private fun openTermsAndConditions() {
        // Returns without opening anything while eulaUrl is still unresolved.
        val termsUrl = eulaUrl ?: return
        ParkeonUtils.openDocumentUrl(
            requireActivity() as AbstractActivity,
            termsUrl,
            launcher = termsLauncher
        )
    }

    /**
     * Setup the text and the listener for the data policy
     */
    private fun setupDppText() {
        val binding = getEulaLayoutBinding()

        val tc = binding.dppTextView
        val datePolicyDescription = getTranslatedString(R.string.ach_data_policy_description)
        val policyDescription = getTranslatedString(R.string.ach_data_policy)

        val descriptionStylised = ParkeonUtils.getSpannableString(policyDescription)
        // Inserting at position 0 puts the plain description in front of the styled policy words,
        // separated by one space.
        descriptionStylised.insert(0, "$datePolicyDescription ")

        tc.setText(descriptionStylised, TextView.BufferType.SPANNABLE)

        // The listener sits on the whole text view, so a tap on the description also opens the
        // document.
        tc.setOnClickListener {
            openDpp()
        }
    }

    /**
     * Setup the text and the listener for the terms and conditions
     */
    private fun setupEulaText() {
        val binding = getEulaLayoutBinding()
        val tc = binding.eulaTextView

        val agreeText = getTranslatedString(R.string.ach_terms_conditions_agree)
        val agreeTextWithSpace = "$agreeText "
        val tcInternal = getTranslatedString(R.string.terms_conditions)

        val tcStylised = ParkeonUtils.getSpannableString(tcInternal)
        tcStylised.insert(0, agreeTextWithSpace)

        tc.setText(tcStylised, TextView.BufferType.SPANNABLE)

        tc.setOnClickListener {
            openTermsAndConditions()
        }
    }

    /**
     * Loads the country
     */
    private fun loadCountry() {
        // The country and terms URL are assigned inside the coroutine, in that order, because
        // resolveTermsUrl reads the country just loaded.
        val job = lifecycleScope.launch {
            country =
                countryRepository.getCountry()
            resolveTermsUrl()
        }
        // The progress bar visibility is tied to this job, so it reflects the country load.
        ProgressBarJobUtils.manageProgressbarVisibility(
            job
        )
    }

    /**
     * Resolves the terms and conditions URL from the country, falling back to the translated default
     */
    private fun resolveTermsUrl() {
        // The translated fallback is used when the country is null or has no terms URL.
        eulaUrl = country?.termAndConditions ?: getTranslatedString(2131953395)
    }

    private fun updateFinishButtonAvailability() {
        val btnFinish = getFloatingButton()
        val eulaBinding = getEulaLayoutBinding()

        val isEulaChecked = eulaBinding.eulaCheckbox.isChecked

        // With the EULA ticked and the data policy layout gone, the button is enabled. With the
        // EULA ticked and the data policy layout visible but unticked, it stays disabled. With the
        // EULA unticked, it is always disabled.
        btnFinish.isEnabled = isEulaChecked &&
                (eulaBinding.dppCheckboxLayout.visibility == View.GONE ||
                        eulaBinding.dppCheckbox.isChecked)
    }

    private fun getTermsBinding(): TermsConditionsAndPrivacypolicyLayoutBinding {
        // The cast holds because initViewBinding inflates this binding type.
        return binding as TermsConditionsAndPrivacypolicyLayoutBinding
    }

    private fun getEulaLayoutBinding(): EulaLayoutBinding {
        return getTermsBinding().eulaLayout
    }

    private fun getFloatingButton(): Button {
        return getTermsBinding().floatingBottomButton.root
    }

    private fun onFinishButtonClicked() {
        val activity = getActivity() as YBConditionAcceptanceActivity?
        if (activity != null) {
            // The data policy checkbox state is passed on as the data policy acceptance.
            val dataPolicyAccepted = getEulaLayoutBinding().dppCheckbox.isChecked
            // When the data policy layout is hidden, the user cannot tick that checkbox, so its
            // current state is passed on unchanged.
            activity.onFinishClicked(dataPolicyAccepted)
        }
    }

    /**
     * One handler serves both checkboxes, and the whole state is recomputed, so which box changed
     * does not matter.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        updateFinishButtonAvailability()
    }
}
