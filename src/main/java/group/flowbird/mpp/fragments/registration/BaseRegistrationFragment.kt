/*
 * Finishes customer sign-up for registration screens once a customer exists: it may authorize
 * transit, then registers a push token, sets the localized base URL and auth string, and either
 * creates a vehicle or navigates on. The activity-scoped RegistrationViewModel holds the shared
 * state. onViewCreated subscribes to its jwtResult, createdVehicle and callError flows, so getJwt
 * results lead to finishCustomerSetup and a created vehicle leads to signInNavigationAction.
 * onCreate must run first, because it sets the country code, builds the location manager and loads
 * the country.
 */
package group.flowbird.mpp.fragments.registration

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.batch.android.Batch
import com.google.firebase.messaging.FirebaseMessaging
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.ManualRegistrationActivity
import group.flowbird.mpp.activities.ThankYouPrivateActivity
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.Version
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.utils.MigrationUtils
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils.manageProgressbarVisibility
import group.flowbird.mpp.utils.PushUtils
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.utils.observeInLifecycle
import group.flowbird.transit.location.TransitFragmentInstance
import group.flowbird.transit.location.TransitLocationManager
import group.flowbird.transit.utils.isTransitFeatureEnabled
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onEach

abstract class BaseRegistrationFragment : ScreenTrackAbstractFragment() {

    /**
     * Activity that goToThankYouClass starts; subclasses override it to change where registration
     * ends.
     */
    protected open val thankYouClass: Class<*> = ThankYouPrivateActivity::class.java
    /**
     * Assigned in onCreate and read by checkLocationPermission, so that check cannot run before
     * onCreate.
     */
    private lateinit var locationManager: TransitLocationManager
    /**
     * When true, finishCustomerSetup creates a vehicle even if the UI params leave vehicle info
     * disabled.
     */
    private var needCreateVehicle: Boolean = false

    /**
     * Chooses the push system from the application version, falling back to BATCH when the version
     * or its push system is null. It then sends a token to the server by that system's path, and
     * other systems do nothing. Nothing happens when the fragment has no activity.
     */
    private fun registerPushToken(customer: CustomerModel) {
        activity?.application?.let {
            val pushSystem: Version.PushSystem = (it as ApplicationParkeon).version?.pushSystem
                ?: Version.PushSystem.getByKey("BATCH")
            // Previously stored token, used only by the AMAZON_SNS branch; the BATCH branch
            // fetches a fresh token from Firebase instead.
            val pushToken = PushUtils.getPushToken(it)

            when (pushSystem) {
                Version.PushSystem.AMAZON_SNS -> {
                    val jobAmazonSnsStep = lifecycleScope.launch {
                        val response = BaseRepository.safeApiCall {
                            Rest.patchCustomerPushToken(customer.login, pushToken)
                        }

                        // A failed PATCH goes to the shared error handler; success needs no
                        // further step.
                        when (response) {
                            is HttpResult.Success -> {}
                            is HttpResult.Error -> {
                                val error: ParkeonApiError = response.parkeonApiError
                                onUnSuccessResponse(error)
                            }
                        }
                    }

                    // Ties progress bar visibility to the lifetime of the PATCH job.
                    jobAmazonSnsStep.manageProgressbarVisibility()
                }

                Version.PushSystem.BATCH -> {
                    // Updates the Batch user profile with region, language and, when non-empty,
                    // the hashed id.
                    Batch.User.editor()
                        .setRegion(customer.favouriteCountryCode)
                        .setLanguage(customer.getLanguage(it))
                        .apply {
                            if (!TextUtils.isEmpty(customer.person.hashedId)) {
                                setIdentifier(customer.person.hashedId)
                            }
                        }
                        .save()

                    // The listener runs asynchronously, so the server call can start after this
                    // method has returned. A failed task only logs its stack trace.
                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            val token = task.result
                            if (token != null && token.isNotEmpty()) {
                                // The token is saved locally before the PATCH, so the stored value
                                // is current even if the server call fails.
                                PushUtils.savePushToken(it, token)

                                val jobBatchStep = lifecycleScope.launch {
                                    val response =
                                        BaseRepository.safeApiCall {
                                            // The call runs only when Firebase returned a
                                            // non-empty token.
                                            Rest.patchCustomerPushToken(customer.login, token)
                                        }

                                    when (response) {
                                        is HttpResult.Success -> {}
                                        is HttpResult.Error -> {
                                            val error: ParkeonApiError = response.parkeonApiError
                                            onUnSuccessResponse(error)
                                        }
                                    }
                                }

                                jobBatchStep.manageProgressbarVisibility()
                            }
                        } else {
                            task.exception?.printStackTrace()
                        }
                    }
                }

                else -> {}
            }
        }
    }

    private fun setLocalizedBaseUrl(customer: CustomerModel) {
        // When platform is null, the base URL is left as it was.
        customer.platform?.let {
            Rest.initLocalizedBaseUrl(it)
        }
    }

    protected abstract fun setBasicAuthString()

    /**
     * Runs every time customer setup completes, and does so in this fixed order.
     */
    private fun onCustomerRegistered(customer: CustomerModel) {
        registerPushToken(customer)
        trackCampaignUserType(
            getString(R.string.stats_screen_sign_up_form),
            customer.category
        )
        setLocalizedBaseUrl(customer)
        setBasicAuthString()
    }

    /**
     * Invokes callback exactly once on each path. It is called at once when the transit feature is
     * disabled or no login manager can be built, from the failure lambda, or after the location
     * check on success.
     */
    private fun authorizeTransit(
        customer: CustomerModel,
        callback: (CustomerModel) -> Unit
    ) {
        val transitFeatureEnabled =
            isTransitFeatureEnabled(flowbirdRepository.accountRepository, uiParams)
        if (!transitFeatureEnabled) {
            callback.invoke(customer)
            return
        }

        // The auth string is set before the transit login manager is used.
        setBasicAuthString()

        val transitAuthManager = ApplicationParkeon.rootComponent?.transitLoginComponent()
            ?.create(this@BaseRegistrationFragment, getString(R.string.transitOperatorId))
            ?.transitLoginManager()

        if (transitAuthManager != null) {
            transitAuthManager.assignMediaAndAuthorize(
                customer,
                credentialsKeeper,
                {
                    // On success, the repository's current customer becomes the authorized value,
                    // while the callback still receives the original customer.
                    flowbirdRepository.accountRepository.currentCustomer = it
                    checkLocationPermission(customer, callback)
                },
                { callback.invoke(customer) }
            )
        } else {
            callback.invoke(customer)
        }
    }

    protected fun getJwtIfNeeded(customer: CustomerModel) {
        // Social-network accounts skip the JWT request and finish at once. Other accounts get
        // their result on jwtResult, which is handled in onViewCreated.
        if (customer.person.isCreatedViaSocialNetwork) {
            finishCustomerSetup(customer)
        } else {
            viewModel.getJwt()
        }
    }

    protected fun goToThankYouClass() {
        val thankYouIntent = Intent(context, thankYouClass)

        // Clearing the task leaves the thank-you screen as the only activity, so Back cannot
        // return to registration.
        thankYouIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(thankYouIntent)
        activity?.finish()
    }

    private fun loadCountry() {
        // Runs in lifecycleScope, so the lookup is cancelled if the fragment is destroyed before
        // it completes.
        lifecycleScope.launch {
            viewModel.setCountry(countryRepository.getCountry())
        }.manageProgressbarVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before loadCountry so the view model has a code from the start.
        viewModel.countryCode =
            ParkeonUtils.getFavouriteCountryCode(
                flowbirdRepository.accountRepository,
                uiParams
            )
        locationManager = TransitLocationManager(TransitFragmentInstance(this@BaseRegistrationFragment))
        loadCountry()

    }

    override fun onResume() {
        super.onResume()
        // Re-applies language, country and platform to newCustomer each time the fragment resumes.
        updateNewCustomer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.jwtResult.onEach {
            // If no current customer is stored, the JWT result is dropped and setup does not
            // finish.
            finishCustomerSetup(flowbirdRepository.accountRepository.currentCustomer ?: return@onEach)
        }.observeInLifecycle(viewLifecycleOwner)

        viewModel.createdVehicle.onEach {
            signInNavigationAction()
        }.observeInLifecycle(viewLifecycleOwner)

        viewModel.callError.onEach {
            onUnSuccessResponse(it)
        }.observeInLifecycle(viewLifecycleOwner)
    }

    private fun finishCustomerSetup(customer: CustomerModel) =
        authorizeTransit(customer) { customer ->
            onCustomerRegistered(customer)
            // When a vehicle is created, navigation waits for the createdVehicle flow; otherwise
            // it happens here.
            if (uiParams.isRegistrationVehicleInfoEnabled() || isNeedCreateVehicle) {
                viewModel.createVehicle()
            } else {
                signInNavigationAction()
            }
        }

    protected open fun signInNavigationAction() {
        // True only when the phone-verification trigger for newCustomer equals
        // "afterRegistration".
        val isCodeMigration =
            MigrationUtils.getPhoneVerificationTrigger(viewModel.newCustomer) == "afterRegistration"
        // The thank-you screen is used only for two-step registration without migration. Otherwise
        // the host activity, which must be a ManualRegistrationActivity, opens phone verification.
        if (uiParams.isRegistrationTwoStepsEnabled() && !isCodeMigration) {

            goToThankYouClass()
        } else {
            (activity as ManualRegistrationActivity).openPhoneVerificationScreen(
                viewModel.newCustomer?.phone, isCodeMigration
            )
        }
    }

    protected open fun updateNewCustomer() {
        viewModel.newCustomer?.person?.let { person ->
            person.language = viewModel.selectedLanguage?.locale?.language ?: getTranslatedString(2131953330)
            ParkeonUtils.getFavouriteCountryCode(
                flowbirdRepository.accountRepository,
                uiParams
            ).let { countryCode ->
                person.favouriteCountry = countryCode
                // The platform changes only when the country maps to a deployment country;
                // otherwise the previous platform stays.
                TrademarkSingleton.getDeploymentCountry(countryCode)?.let { deploymentCountry ->
                    person.platform = deploymentCountry.platform
                }
            }
        }
    }

    private fun checkLocationPermission(
        customer: CustomerModel,
        callback: (CustomerModel) -> Unit
    ) {
        // The body runs only when the permission flow calls back. It stores transit availability
        // for the current location under "transit_tab_enabled", or false when the component chain
        // is missing, then hides the dialog and continues.
        locationManager.checkAndRequestLocationPermission {
            displayProgressDialog()

            lifecycleScope.launch {

                SharedPreferencesManager.getInstance().mAppPrefs.edit().apply {
                    putBoolean(
                        "transit_tab_enabled",
                        ApplicationParkeon.rootComponent?.transitAccessibilityComponent()
                            ?.create()
                            ?.transitAccessibilityManager()?.isTransitEnabled(
                                locationManager.getCurrentLocation(),
                                getString(R.string.transitOperatorId)
                            ) ?: false
                    )
                    // apply writes to disk asynchronously, but the new value is readable from the
                    // preferences at once.
                    apply()
                }

                hideProgressDialog()
                callback.invoke(customer)
            }
        }
    }

    /**
     * activityViewModels shares one instance among the host activity's fragments, so registration
     * state carries across steps.
     */
    val viewModel: RegistrationViewModel by activityViewModels { viewModelFactory }
    /**
     * Exposes needCreateVehicle to subclasses.
     */
    protected var isNeedCreateVehicle: Boolean
        get() = needCreateVehicle
        set(value) {
            needCreateVehicle = value
        }
}
