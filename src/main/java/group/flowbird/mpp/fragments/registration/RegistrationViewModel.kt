/*
 * Runs the sign-up and sign-in flows for email and password, Facebook, Google, travel cards,
 * YBToken and auto-login, and keeps the draft customer, vehicle and social data that registration
 * screens share. Each server call runs in viewModelScope, usually wrapped by ProgressBarJobUtils,
 * goes through BaseRepository.safeApiCall, and posts its outcome to a buffered channel exposed as
 * a Flow, with most failures going to callError. Facebook and Google login take two steps: a probe
 * returning Void whose status header and HTTP code pick the branch, then a full login that stores
 * the token in CredentialsKeeper and sets the current customer on the account repository. Other
 * calls read that shared account state later, so a login or internal-customer fetch must come
 * before vehicle creation and code verification.
 */
package group.flowbird.mpp.fragments.registration

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.facebook.CallbackManager
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import group.flowbird.mpp.Constants
import group.flowbird.mpp.activities.LoginActivity
import group.flowbird.mpp.asyn_storage.model.YBUser
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fingerprint.CredentialsKeeper
import group.flowbird.mpp.fingerprint.FingerprintAuthentic
import group.flowbird.mpp.fragments.vehicles.VehicleCategory
import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.model.DateHolder
import group.flowbird.mpp.model.TrademarkSingleton
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.customer.FBProfile
import group.flowbird.mpp.model.customer.SocialModel
import group.flowbird.mpp.model.customer.VehicleOnRegistrationModel
import group.flowbird.mpp.model.jwt.JwtResponse
import group.flowbird.mpp.model.models.ResetPasswordRespModel
import group.flowbird.mpp.model.models.ResetPasswordViewModel
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.Vehicle
import group.flowbird.mpp.model.pojo.vehicle.VehicleLookupModel
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.repository.VehicleRepository
import group.flowbird.mpp.repository.country.CountryRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.utils.FacebookProfileListener
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.utils.ProgressBarJobUtils
import group.flowbird.mpp.utils.UserFacebookLoginCallback
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.utils.getParkeonSharedPreference
import group.flowbird.mpp.utils.isNotNullOrBlank
import group.flowbird.mpp.utils.isNotNullOrEmpty
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.Channel.Factory.BUFFERED
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Implements FacebookProfileListener so that the UserFacebookLoginCallback built in
 * initFacebookSignIn can report back through onFacebookDataObtain and onFacebookDataObtainFail.
 */
class RegistrationViewModel @Inject constructor(
    private val flowbirdRepository: FlowbirdRepository,
    private val vehicleRepository: VehicleRepository,
    internal val credentialsKeeper: CredentialsKeeper,
    private val countryRepository: CountryRepository,
    private val dynamicUiParamsManager: DynamicUiParamsManager
) : ViewModel(),
    FacebookProfileListener {

    /**
     * The JvmName on both accessors keeps the generated getNewCustomer/setNewCustomer from
     * clashing on the JVM with the explicit functions of the same names declared below.
     */
    @get:JvmName("newCustomerValue") @set:JvmName("newCustomerValue")
    var newCustomer: CustomerModel? = null

    /**
     * Renamed accessors for the same reason as newCustomer: explicit
     * getSelectedLanguage/setSelectedLanguage functions exist below.
     */
    @get:JvmName("selectedLanguageValue") @set:JvmName("selectedLanguageValue")
    var selectedLanguage: CountryHolder? = null

    /**
     * Checked first by getPersonalDataPolicyUrl and getTermAndConditionsUrl; only when it is null
     * do they fall back to the localized user country.
     */
    private var country: Country? = null

    /**
     * Set when the Google sign-in intent succeeds, even if that account has no ID token and no
     * login request follows.
     */
    private var googleAccount: GoogleSignInAccount? = null

    /**
     * Read by isSocialRegistration; stays PRIVATE_REGISTRATION until setRegisterType changes it.
     */
    private var registerType: RegistrationType = RegistrationType.PRIVATE_REGISTRATION

    /**
     * Replaced by a fresh FBProfile on every initFacebookSignIn. It is filled with email and token
     * in onFacebookDataObtain and with the SDK's current Profile when the Facebook probe returns a
     * non-200 success.
     */
    private var fbProfile: FBProfile? = null

    /**
     * The instance registered with LoginManager in initFacebookSignIn; getCallbackManager hands
     * that same instance to the host.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Holds the tracker started in initFacebookProfileTracker, so a caller can reach it through
     * getProfileTracker.
     */
    private var profileTracker: ProfileTracker? = null

    /**
     * createVehicle posts this vehicle only when it is non-null; otherwise that call does nothing.
     */
    private var unsavedRegistrationVehicle: Vehicle? = null

    /**
     * performCreateSocialCustomerRequest reads its flag and token to choose between Facebook and
     * Google creation.
     */
    private var socialModel: SocialModel? = null // social registration related data

    /**
     * userYellowBrickLogin uses its fingerprint availability to choose between offering the
     * fingerprint dialog and going straight to the internal customer fetch.
     */
    private var fingerprintAuthentic: FingerprintAuthentic? = null

    /**
     * Only stored and returned by its accessor pair; nothing else here reads it.
     */
    private var yellowBrickUser: YBUser? = null

    /**
     * Written as the minute field of a DateHolder in applyPushSetupReminder, so the reminder delay
     * string is built from 15 minutes.
     */
    private val reminderMinutes: Int = 15

    /**
     * isSocialRegistration counts the four FB_ and GOOGLE_ values as social. PRIVATE, BUSINESS and
     * TRAVEL_CARD registrations are not social.
     */
    enum class RegistrationType {
        PRIVATE_REGISTRATION,
        BUSINESS_REGISTRATION,
        FB_PRIVATE_REGISTRATION,
        FB_BUSINESS_REGISTRATION,
        GOOGLE_PRIVATE_REGISTRATION,
        GOOGLE_BUSINESS_REGISTRATION,
        TRAVEL_CARD_REGISTRATION
    }

    /**
     * Null means the categories have not loaded yet, which observers can tell apart from an empty
     * list.
     */
    private val _vehicleCategoryListState =
        MutableStateFlow<List<VehicleCategory>?>(null)
    val vehicleCategoryList: StateFlow<List<VehicleCategory>?> = _vehicleCategoryListState

    /**
     * Property initializers and init blocks run in declaration order, so the channels declared
     * further down do not exist yet here. This block must only touch _vehicleCategoryListState.
     */
    init {
        // vehicle categories of the favourite country
        viewModelScope.launch {
            // The favourite country code comes from the account repository plus the current UI
            // params, and is resolved once per ViewModel instance.
            _vehicleCategoryListState.value = TrademarkSingleton.getDeploymentVehicleCategory(
                ParkeonUtils.getFavouriteCountryCode(
                    flowbirdRepository.accountRepository,
                    dynamicUiParamsManager.retrieveUiParams()
                )
            )
        }
    }

    /**
     * Must run before createEmailCustomer, createQuotationCustomer or the reminder step, all of
     * which require newCustomer to be non-null.
     */
    fun initEmptyCustomer(uiParams: UiParams, customerCategory: CustomerCategory) {
        newCustomer = CustomerModel.create(customerCategory)
        // Comes after the assignment because the reminder writes into the customer that was just
        // created.
        applyPushSetupReminder(uiParams)
    }

    /**
     * Successes go to customerModelResult, the same channel used by the email, Google and
     * travel-card creation paths.
     */
    private fun createFacebookCustomer(token: String) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            var callResult = BaseRepository.safeApiCall { createFacebookCustomerRequest(token) }
            when (callResult) {
                is HttpResult.Success -> callResult.data?.let {
                    _customerModelResult.send(it)
                }
                is HttpResult.Error -> {
                    _callError.send(callResult.parkeonApiError)
                }
                else -> {
                }
            }
        })
    }

    private suspend fun createFacebookCustomerRequest(token: String) =
        flowbirdRepository.createFacebookCustomer(token)

    /**
     * Does nothing unless the push-setup-during-registration feature is on. If the customer's mpp
     * part is null, the safe call skips the assignment.
     */
    private fun applyPushSetupReminder(uiParams: UiParams) {
        if (uiParams.isPushSetupDuringRegiFeature) {
            val dateHolder = DateHolder()
            dateHolder.minute = reminderMinutes
            newCustomer!!.mpp?.reminderDelayHourlyPush =
                dateHolder.getStringValue()
        }
    }

    /**
     * Second Facebook step; it is suspend, so it runs inside the caller's coroutine and progress
     * job. On success it stores the token as FACEBOOK social auth data and as the SSO token, and
     * sets the current customer before emitting. Observers therefore already see the stored state.
     */
    private suspend fun loginWithFacebookToken(token: String) {
        val callResult = BaseRepository.safeApiCall { loginWithFacebookTokenRequest(token) }
        when (callResult) {
            is HttpResult.Success -> {
                callResult.data?.let {
                    credentialsKeeper.setSocialAuthData(
                        token,
                        CredentialsKeeper.SocialAuthType.FACEBOOK
                    )
                    flowbirdRepository.accountRepository.ssoToken = token
                    updateCurrentCustomer(it)
                    _facebookLoginResult.send(it)
                }
            }
            is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
            else -> {
            }
        }
    }

    private suspend fun loginWithFacebookTokenRequest(token: String): HttpResult<CustomerModel> {
        return flowbirdRepository.loginWithFacebookToken(token)
    }

    /**
     * LoginBehavior.WEB_ONLY makes the Facebook SDK log in through a web dialog. The callback
     * delivers the token and profile map to onFacebookDataObtain, which starts the probe in
     * loginWithFacebook.
     */
    fun initFacebookSignIn() {
        callbackManager = CallbackManager.Factory.create()
        val callback = UserFacebookLoginCallback(this)
        val loginManager = LoginManager.getInstance()
        loginManager.setLoginBehavior(LoginBehavior.WEB_ONLY)
        loginManager.registerCallback(callbackManager, callback)
        fbProfile = FBProfile()
    }

    /**
     * The account is stored first. Without an ID token, no Google login request is made.
     */
    private fun handleGoogleSignInResultInstance(account: GoogleSignInAccount) {
        googleAccount = account
        account.idToken?.let { requestGoogleLogin(it) }
    }

    /**
     * Only logs; no channel receives an event, so the UI gets no error signal for a failed Google
     * sign-in intent.
     */
    private fun onGoogleSignInError(exception: Exception) {
        Log.e(GoogleSignIn::class.java.name, exception.message, exception)
    }

    /**
     * Writes shared account-repository state that createVehicleRequest, evPlateLookup, getJwt and
     * verifyCode read later.
     */
    private fun updateCurrentCustomer(customer: CustomerModel) {
        flowbirdRepository.accountRepository.currentCustomer = customer
    }

    /**
     * Runs after patchMigratedSSOCustomer succeeds. It fetches the migrated customer, makes it
     * current, then replays the social login with the token stored for that type. Any logInType
     * other than FACEBOOK takes the Google branch, and a missing stored token ends the flow after
     * the customer update.
     */
    private fun getMigratedCustomer(logInType: LoginActivity.LogInType) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { migratedCustomerRequest() }

            when (callResult) {
                is HttpResult.Success -> {
                    callResult.data?.let {
                        updateCurrentCustomer(it)
                        if (logInType == LoginActivity.LogInType.FACEBOOK) {
                            // loginWithFacebookToken is suspend and runs in this job, whereas
                            // loginWithGoogle below launches its own separately tracked job.
                            credentialsKeeper.getSocialAuthData(CredentialsKeeper.SocialAuthType.FACEBOOK)
                                ?.let { token -> loginWithFacebookToken(token) }
                        } else {
                            credentialsKeeper.getSocialAuthData(CredentialsKeeper.SocialAuthType.GOOGLE)
                                ?.let { token -> loginWithGoogle(token) }
                        }
                    }
                }
                is HttpResult.Error -> {
                    _callError.send(callResult.parkeonApiError)
                }
                else -> {
                }
            }
        })
    }

    private suspend fun migratedCustomerRequest(): HttpResult<CustomerModel> {
        return flowbirdRepository.getMigratedCustomer()
    }

    /**
     * Full Google login, reached from requestGoogleLogin on a 200 probe and from
     * getMigratedCustomer. Like the Facebook version, it persists the token and current customer
     * before emitting on googleLoginResult.
     */
    internal fun loginWithGoogle(token: String) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { loginWithGoogleRequest(token) }
            when (callResult) {
                is HttpResult.Success -> {
                    callResult.data?.let {
                        credentialsKeeper.setSocialAuthData(
                            token,
                            CredentialsKeeper.SocialAuthType.GOOGLE
                        )
                        flowbirdRepository.accountRepository.ssoToken = token
                        updateCurrentCustomer(it)
                        _googleLoginResult.send(it)
                    }
                }
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun loginWithGoogleRequest(token: String): HttpResult<CustomerModel> {
        return flowbirdRepository.loginWithGoogle(token)
    }

    /**
     * First Facebook step: a probe with no body whose status header and HTTP code decide what
     * happens next. A null token returns before any job is launched.
     */
    private fun loginWithFacebook(token: String?) {
        token ?: return
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { loginWithFacebookRequest(token) }
            when (callResult) {
                is HttpResult.Error -> {
                    _callError.send(callResult.parkeonApiError)
                }

                is HttpResult.Success -> {
                    // The blocking header is checked before the code, so a blocked account goes to
                    // blockedUserError even on 200. Only a plain 200 continues to the token login.
                    // Any other success code, for example 204, falls to the last branch.
                    if (isBlockedSSOUser(callResult)) {
                        _blockedUserError.send(callResult)
                    } else if (callResult.code == 200) {
                        loginWithFacebookToken(token)
                    } else {
                        // Captures the SDK's current profile before emitting, so an observer of
                        // headFacebookInvalidResult can read it through getFbProfile.
                        fbProfile?.profile = Profile.getCurrentProfile()
                        _headFacebookInvalidResult.send(callResult)
                    }
                }
                else -> {
                }
            }
        })
    }

    private suspend fun loginWithFacebookRequest(token: String?): HttpResult<Void> {
        return flowbirdRepository.loginWithFacebook(token)
    }

    /**
     * Static helpers that take any HttpResult, so screens can inspect a result's status header
     * without an instance.
     */
    companion object {
        /**
         * Returns null when the result carries no headers or lacks the status header.
         */
        fun getStatusHeaderValue(result: HttpResult<*>): String? {
            return result.headers?.get(Constants.HEADER_X_MPP_STATUS)
        }

        /**
         * True only when the status header equals one of the three listed constants. A missing
         * header yields null and the elvis turns it into false, so a result without headers never
         * counts as blocked.
         */
        fun isBlockedSSOUser(result: HttpResult<*>): Boolean {
            return getStatusHeaderValue(result)?.let {
                it == Constants.ERROR_ACCOUNT_STATUS_FAILED_PAYMENT
                        || it == Constants.ERROR_ACCOUNT_STATUS_BLOCKED
                        || it == Constants.ERROR_ACCOUNT_STATUS_BAD_PASSWORD
            } ?: false
        }
    }

    /**
     * Google counterpart of loginWithFacebook: blocking header first, then 200 leads to
     * loginWithGoogle, and other success codes go to headGoogleInvalidResult. No profile is
     * captured here.
     */
    private fun requestGoogleLogin(token: String) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { requestGoogleLoginRequest(token) }
            when (callResult) {
                is HttpResult.Success -> {
                    if (isBlockedSSOUser(callResult)) {
                        _blockedUserError.send(callResult)
                    } else if (callResult.code == 200) {
                        loginWithGoogle(token)
                    } else {
                        _headGoogleInvalidResult.send(callResult)
                    }
                }
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun requestGoogleLoginRequest(token: String): HttpResult<Void> {
        return flowbirdRepository.requestGoogleLogin(token)
    }

    /**
     * Only the NONE branch yields a callResult for the handling below. The GOOGLE and FACEBOOK
     * branches start their own launched flows and return, so their results reach
     * googleLoginResult, facebookLoginResult or the head/blocked channels, never
     * autoLoggedInCustomer.
     */
    private suspend fun autoLogin(
        context: Context,
        socialAuthType: CredentialsKeeper.SocialAuthType,
        login: String
    ) {
        val callResult = when (socialAuthType) {
            CredentialsKeeper.SocialAuthType.NONE -> {
                BaseRepository.safeApiCall { autoLoginRequest(login) }
            }
            CredentialsKeeper.SocialAuthType.GOOGLE -> {
                // When stored SSO auth is still valid, the stored Google token passed in as login
                // is probed directly.
                if (credentialsKeeper.isSSOAuthValid(socialAuthType)) {
                    requestGoogleLogin(login)
                } else {
                    // isSuccessful is true only for a task that has already completed
                    // successfully. A silent sign-in still pending at this moment is therefore
                    // dropped and no probe is made.
                    val task = GoogleSignIn.getClient(
                        context,
                        Caller.getGoogleSignInOptions(context)
                    ).silentSignIn().takeIf { it.isSuccessful }
                    task?.result?.idToken?.let { requestGoogleLogin(it) }
                }
                return
            }
            CredentialsKeeper.SocialAuthType.FACEBOOK -> {
                // Unlike Google, there is no fallback here: if the stored Facebook auth is not
                // valid, nothing happens.
                if (credentialsKeeper.isSSOAuthValid(socialAuthType)) {
                    loginWithFacebook(login)
                }
                return
            }
            else -> return
        }
        // Reached only from the NONE branch; a success with data goes to autoLoggedInCustomer.
        when (callResult) {
            is HttpResult.Success -> {
                callResult.data?.let {
                    _autoLoggedInCustomerChannel.send(it)
                }
            }
            is HttpResult.Error -> {
                _callError.send(callResult.parkeonApiError)
            }
            else -> {
            }
        }
    }

    /**
     * Entry point that decides from stored credentials whether to auto-login. For social types,
     * the stored social token is passed to autoLogin as its login argument.
     */
    fun checkAutoLogin(context: Context) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val login: String? = credentialsKeeper.login
            val socialAuthType: CredentialsKeeper.SocialAuthType =
                credentialsKeeper.socialAuthType
            when (socialAuthType) {
                CredentialsKeeper.SocialAuthType.NONE -> {
                    if (login.isNotNullOrBlank()) {
                        val authFingerprintSaved = credentialsKeeper.isFingerprintEnabled(login!!)
                        val authDefaultSaved =
                            context.getParkeonSharedPreference().getBoolean(
                                "group.flowbird.mpp.keep_me_logged_in", false
                            )
                        // Needs either a stored password plus keep-me-logged-in or fingerprint
                        // enabled, or a stored YB user token. Example: stored password, preference
                        // false, fingerprint enabled gives true and auto-login runs. No password
                        // but a YB token also passes.
                        if ((credentialsKeeper.password.isNotNullOrEmpty() && (authDefaultSaved || authFingerprintSaved))
                            || (credentialsKeeper.yBUserToken.isNotNullOrBlank())
                        ) {
                            autoLogin(context, socialAuthType, login)
                        }
                    } else {
                        // With no usable login, true is sent on updateYBUser instead of attempting
                        // any login.
                        _updateYBUserChannel.send(true)
                    }
                }
                CredentialsKeeper.SocialAuthType.FACEBOOK,
                CredentialsKeeper.SocialAuthType.GOOGLE -> {
                    credentialsKeeper.getSocialAuthData(socialAuthType)?.let {
                        autoLogin(context, socialAuthType, it)
                    }
                }
                else -> {}
            }
        })
    }

    private suspend fun autoLoginRequest(login: String): HttpResult<CustomerModel> {
        return flowbirdRepository.autoLogin(login)
    }

    /**
     * BUFFERED channels let sends from these coroutines complete without a collector until the
     * buffer fills, and events sent early wait for one. With receiveAsFlow each event goes to only
     * one collector; it is not broadcast.
     */
    private val _callError = Channel<ParkeonApiError>(BUFFERED)
    val callError: Flow<ParkeonApiError> = _callError.receiveAsFlow()

    /**
     * Carries the whole success result, so observers can read its headers, for example through
     * getStatusHeaderValue.
     */
    private val _blockedUserError = Channel<HttpResult.Success<Void>>(BUFFERED)
    val blockedUserError: Flow<HttpResult.Success<Void>> = _blockedUserError.receiveAsFlow()

    private val _facebookDataObtainFail = Channel<Boolean>(BUFFERED)
    val facebookDataObtainFail: Flow<Boolean> = _facebookDataObtainFail.receiveAsFlow()

    private val _jwtResult = Channel<JwtResponse>(BUFFERED)
    val jwtResult: Flow<JwtResponse> = _jwtResult.receiveAsFlow()

    /**
     * Shared by the Facebook, Google, email and travel-card creation paths, so the event itself
     * does not say which path produced the customer.
     */
    private val _customerModelResult = Channel<CustomerModel>(BUFFERED)
    val customerModelResult: Flow<CustomerModel> = _customerModelResult.receiveAsFlow()

    /**
     * Fed only by the email-token branch of autoLogin.
     */
    private val _autoLoggedInCustomerChannel = Channel<CustomerModel>(BUFFERED)
    val autoLoggedInCustomer: Flow<CustomerModel> = _autoLoggedInCustomerChannel.receiveAsFlow()

    private val _personalDataPolicyResult = Channel<String?>(BUFFERED)
    val personalDataPolicyResult: Flow<String?> = _personalDataPolicyResult.receiveAsFlow()

    private val _termsAndConditionResult = Channel<String?>(BUFFERED)
    val termsAndConditionResult: Flow<String?> = _termsAndConditionResult.receiveAsFlow()

    private val _passwordUpdateResult = Channel<ResetPasswordViewModel>(BUFFERED)
    val passwordUpdateResult: Flow<ResetPasswordViewModel> = _passwordUpdateResult.receiveAsFlow()

    /**
     * Receives Google probe successes that are neither blocked nor 200.
     */
    private val _headGoogleInvalidResult = Channel<HttpResult.Success<Void>>(BUFFERED)
    val headGoogleInvalidResult: Flow<HttpResult.Success<Void>> = _headGoogleInvalidResult.receiveAsFlow()

    /**
     * Facebook counterpart; fbProfile has already been refreshed when this event is sent.
     */
    private val _headFacebookInvalidResult = Channel<HttpResult.Success<Void>>(BUFFERED)
    val headFacebookInvalidResult: Flow<HttpResult.Success<Void>> = _headFacebookInvalidResult.receiveAsFlow()

    /**
     * Also fed by requestInternalCustomer, so YBToken logins end on this channel too.
     */
    private val _emailLoginResult = Channel<CustomerModel>(BUFFERED)
    val emailLoginResult: Flow<CustomerModel> = _emailLoginResult.receiveAsFlow()

    private val _googleLoginResult = Channel<CustomerModel>(BUFFERED)
    val googleLoginResult: Flow<CustomerModel> = _googleLoginResult.receiveAsFlow()

    private val _facebookLoginResult = Channel<CustomerModel>(BUFFERED)
    val facebookLoginResult: Flow<CustomerModel> = _facebookLoginResult.receiveAsFlow()

    /**
     * Duplicate checks for email and phone each have a channel; errors send false here and also
     * send the API error to callError.
     */
    private val _isDuplicatePhoneResult = Channel<Boolean>(BUFFERED)
    val isDuplicatePhoneResult: Flow<Boolean> = _isDuplicatePhoneResult.receiveAsFlow()

    private val _isDuplicateEmailResult = Channel<Boolean>(BUFFERED)
    val isDuplicateEmailResult: Flow<Boolean> = _isDuplicateEmailResult.receiveAsFlow()

    private val _createdVehicleChannel = Channel<IdentifiedVehicle>(BUFFERED)
    val createdVehicle: Flow<IdentifiedVehicle> = _createdVehicleChannel.receiveAsFlow()

    private val _verifiedCodeResult = Channel<Boolean>(BUFFERED)
    val verifiedCodeResult: Flow<Boolean> = _verifiedCodeResult.receiveAsFlow()

    private val _getVerificationCodeResult = Channel<Boolean>(BUFFERED)
    val getVerificationCodeResult: Flow<Boolean> = _getVerificationCodeResult.receiveAsFlow()

    /**
     * Verification-code errors bypass callError and carry the full HttpResult.Error.
     */
    private val _getVerificationCodeError = Channel<HttpResult.Error>(BUFFERED)
    val getVerificationCodeError: Flow<HttpResult.Error> = _getVerificationCodeError.receiveAsFlow()

    private val _verifyCodeResponseCodeError = Channel<HttpResult.Error>(BUFFERED)
    val verifyResponseCodeError: Flow<HttpResult.Error> = _verifyCodeResponseCodeError.receiveAsFlow()

    /**
     * Carries the raw HTTP status of a successful check; the observer must interpret the code.
     */
    private val _checkAvailableCustomerResult = Channel<Int>(BUFFERED)
    val checkAvailableCustomerResult: Flow<Int> = _checkAvailableCustomerResult.receiveAsFlow()

    private val _customerQuotationResult = Channel<String>(BUFFERED)
    val customerQuotationResult: Flow<String> = _customerQuotationResult.receiveAsFlow()

    /**
     * Errors go to callError, so this channel only ever carries success codes.
     */
    fun checkAvailableCustomer(emailOrPhoneLogin: String) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { checkAvailableCustomerRequest(emailOrPhoneLogin) }
            when (callResult) {
                is HttpResult.Success -> _checkAvailableCustomerResult.send(callResult.code)
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun checkAvailableCustomerRequest(emailOrPhoneLogin: String): HttpResult<Any?> {
        return flowbirdRepository.checkAvailableCustomer(emailOrPhoneLogin)
    }

    /**
     * Runs without the progress bar. Code 204 means not a duplicate; any other success code, such
     * as 200, sends true. An error sends false and also reports the API error.
     */
    fun checkAvailableEmail(email: String) {
        viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { checkAvailableEmailRequest(email) }
            when (callResult) {
                is HttpResult.Success -> _isDuplicateEmailResult.send(callResult.code != 204)
                is HttpResult.Error -> {
                    _isDuplicateEmailResult.send(false)
                    _callError.send(callResult.parkeonApiError)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Same rules as checkAvailableEmail: 204 gives false, other success codes give true, and an
     * error gives false plus callError.
     */
    fun checkAvailablePhone(phone: String) {
        viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { checkAvailablePhoneRequest(phone) }
            when (callResult) {
                is HttpResult.Success -> _isDuplicatePhoneResult.send(callResult.code != 204)
                is HttpResult.Error -> {
                    _isDuplicatePhoneResult.send(false)
                    _callError.send(callResult.parkeonApiError)
                }
                else -> {
                }
            }
        }
    }

    private suspend fun checkAvailableEmailRequest(email: String): HttpResult<Any?> {
        return flowbirdRepository.checkAvailableEmail(email)
    }

    private suspend fun checkAvailablePhoneRequest(phone: String): HttpResult<Any?> {
        return flowbirdRepository.checkAvailablePhone(phone)
    }

    /**
     * Fed only by checkAutoLogin when no stored login exists.
     */
    private val _updateYBUserChannel = Channel<Boolean>(BUFFERED)
    val updateYBUser: Flow<Boolean> = _updateYBUserChannel.receiveAsFlow()

    /**
     * newCustomer is read into a local before launch, so reassigning it while the request runs
     * does not change what is sent.
     */
    fun createEmailCustomer() {
        val customer = newCustomer!!
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { createEmailCustomerRequest(customer) }
            when (callResult) {
                is HttpResult.Success -> callResult.data?.let {
                    _customerModelResult.send(it)
                }
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun createEmailCustomerRequest(customer: CustomerModel): HttpResult<CustomerModel> {
        return flowbirdRepository.createEmailCustomer(customer)
    }

    /**
     * Takes the token directly; performCreateSocialCustomerRequest is one caller that supplies it
     * from socialModel.
     */
    fun createGoogleCustomer(googleToken: String) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { createGoogleCustomerRequest(googleToken) }
            when (callResult) {
                is HttpResult.Success -> {
                    callResult.data?.let {
                        _customerModelResult.send(it)
                    }
                }
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun createGoogleCustomerRequest(googleToken: String): HttpResult<CustomerModel> {
        return flowbirdRepository.createGoogleCustomer(googleToken)
    }

    /**
     * Creates a customer linked to the given travel card parent id; the result shares
     * customerModelResult.
     */
    fun createTravelCardCustomer(travelCardParentId: String) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { createTravelCardCustomerRequest(travelCardParentId) }
            when (callResult) {
                is HttpResult.Success -> {
                    callResult.data?.let {
                        _customerModelResult.send(it)
                    }
                }
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun createTravelCardCustomerRequest(travelCardParentId: String): HttpResult<CustomerModel> {
        return flowbirdRepository.createTravelCardCustomer(travelCardParentId)
    }

    /**
     * Sends the same draft customer as createEmailCustomer, but the String result goes to
     * customerQuotationResult.
     */
    fun createQuotationCustomer() {
        val customer = newCustomer!!
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { createQuotationCustomerRequest(customer) }
            when (callResult) {
                is HttpResult.Success -> callResult.data?.let {
                    _customerQuotationResult.send(it)
                }
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun createQuotationCustomerRequest(customer: CustomerModel): HttpResult<String> {
        return flowbirdRepository.createCustomerQuotation(customer)
    }

    /**
     * Requires both an unsaved vehicle and a current customer, because the request reads the
     * current customer's login when it runs.
     */
    fun createVehicle() {
        unsavedRegistrationVehicle?.let {
            ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
                val callResult = createVehicleRequest(it)
                when (callResult) {
                    is HttpResult.Success -> {
                        callResult.data?.let { data ->
                            _createdVehicleChannel.send(data)
                        }
                    }
                    is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                    else -> {
                    }
                }
            })
        }
    }

    private suspend fun createVehicleRequest(vehicle: Vehicle): HttpResult<IdentifiedVehicle> {
        // Read at request time, so the customer set by the most recent login or fetch is the one
        // used.
        val login = flowbirdRepository.accountRepository.currentCustomer!!.login
        return vehicleRepository.createVehicle(login, vehicle)
    }

    fun createVehicleOnRegistration(vehicleData: VehicleOnRegistrationModel) {
        // Stored on the account repository, not in this ViewModel; getVehicleOnRegistration and
        // resetVehicleOnRegistration use the same field.
        flowbirdRepository.accountRepository.vehicleOnRegistration = vehicleData
    }

    /**
     * On success, login and password are saved before the current customer is set and the event is
     * emitted. migratedUserAction is invoked inside the launched coroutine.
     */
    fun emailLogin(
        login: String,
        password: String,
        migratedUserAction: (email: String) -> Unit
    ) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { emailLoginRequest(login, password) }
            when (callResult) {
                is HttpResult.Success -> {
                    callResult.data?.let { customer ->
                        credentialsKeeper.saveLogin(login)
                        credentialsKeeper.savePassword(password)
                        updateCurrentCustomer(customer)
                        _emailLoginResult.send(customer)
                    }
                }
                is HttpResult.Error -> {
                    // A migrated-user header diverts the error to migratedUserAction with the
                    // entered login.
                    callResult.headers?.let {
                        if (it[Constants.HEADER_EMAIL_STATUS] == Constants.HEADER_MIGRATED_USER) {
                            migratedUserAction.invoke(login)
                            // Leaving the coroutine here means no callError event is sent for the
                            // migrated case.
                            return@launch
                        }
                    }
                    _callError.send(callResult.parkeonApiError)
                }
                else -> {
                }
            }
        })
    }

    private suspend fun emailLoginRequest(login: String, password: String): HttpResult<CustomerModel> {
        return flowbirdRepository.loginWithEmail(login, password)
    }

    /**
     * The elvis makes a missing deployment country count as inactive. Lookup active true gives
     * not() false and the lookup runs; active false, or a null country, returns before launching.
     */
    fun evPlateLookup(plate: String, regionCode: String) {
        val deploymentCountry = TrademarkSingleton.getDeploymentCountry(
            flowbirdRepository.accountRepository.currentCustomer?.favouriteCountryCode
        )
        if (deploymentCountry?.vehicleRegistryLookupActive?.not() ?: true) {
            return
        }

        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { evPlateLookupRequest(plate, regionCode) }
            when (callResult) {
                is HttpResult.Success -> {
                    val electricDatas = callResult.data
                    // Results go to LiveData rather than a channel, so the latest value sticks. A
                    // null body counts as not electric.
                    _isEVPlateLiveData.value = electricDatas?.isElectrical ?: false
                }
                is HttpResult.Error -> _isEVPlateLiveData.value = false
                else -> {
                }
            }
        })
    }

    /**
     * Starts at false, so observers see "not electric" until a lookup finishes.
     */
    private val _isEVPlateLiveData = MutableLiveData(false)
    val isEVPlate: LiveData<Boolean> = _isEVPlateLiveData

    private suspend fun evPlateLookupRequest(
        evLookupCode: String,
        evLookupCountryCode: String
    ): HttpResult<VehicleLookupModel> {
        return flowbirdRepository.evPlateLookup(evLookupCode, evLookupCountryCode)
    }

    /**
     * Success goes on to the Google probe; failure is only logged.
     */
    fun getGoogleSignedInAccountFromIntent(data: Intent?) {
        GoogleSignIn.getSignedInAccountFromIntent(data)
            .addOnSuccessListener { handleGoogleSignInResultInstance(it) }
            .addOnFailureListener { onGoogleSignInError(it) }
    }

    /**
     * The login falls back in order: stored login, then newCustomer's login if it is not blank,
     * then the current customer's login. The password comes only from newCustomer. If either is
     * missing, no request is made.
     */
    fun getJwt() {
        val login = credentialsKeeper.login
            ?: newCustomer?.login?.takeIf { it.isNotBlank() }
            ?: flowbirdRepository.accountRepository.currentCustomer?.login ?: return
        val password = newCustomer?.password ?: return
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { jwtRequest(login, password) }
            when (callResult) {
                is HttpResult.Success -> callResult.data?.let {
                    // Login and both tokens are persisted before jwtResult fires, so observers
                    // find them already stored.
                    credentialsKeeper.saveLogin(login)
                    credentialsKeeper.saveJwtAccessToken(it.accessToken)
                    credentialsKeeper.saveJwtRefreshToken(it.refreshToken)
                    _jwtResult.send(it)
                }
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun jwtRequest(login: String, password: String): HttpResult<JwtResponse> {
        return flowbirdRepository.getJwt(login, password)
    }

    /**
     * Sends whatever it finds, which can be null when neither the chosen country nor the localized
     * user country has a policy URL.
     */
    fun getPersonalDataPolicyUrl() {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            _personalDataPolicyResult.send(
                country?.personalDataPolicy
                    ?: countryRepository.getLocalizedUserCountry()?.personalDataPolicy
            )
        })
    }

    /**
     * Same fallback as the policy URL, but reads termAndConditions.
     */
    fun getTermAndConditionsUrl() {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            _termsAndConditionResult.send(
                country?.termAndConditions
                    ?: countryRepository.getLocalizedUserCountry()?.termAndConditions
            )
        })
    }

    /**
     * apply starts tracking as the tracker is assigned, so it is already active when the field is
     * set.
     */
    fun initFacebookProfileTracker() {
        profileTracker = object : ProfileTracker() {
            override fun onCurrentProfileChanged(oldProfile: Profile?, currentProfile: Profile?) {
            }
        }.apply { startTracking() }
    }

    /**
     * The JvmName keeps this property's Boolean getter, which would otherwise compile to
     * isSocialRegistration(), from clashing with the function of that name below.
     */
    @get:JvmName("isSocialRegistrationValue")
    val isSocialRegistration: Boolean
        get() = isSocialRegistration()

    /**
     * For enum constants, === behaves the same as ==. The four FB_ and GOOGLE_ values return true;
     * the rest return false.
     */
    fun isSocialRegistration(): Boolean {
        return (registerType === RegistrationType.FB_PRIVATE_REGISTRATION
                || registerType === RegistrationType.FB_BUSINESS_REGISTRATION
                || registerType === RegistrationType.GOOGLE_PRIVATE_REGISTRATION
                || registerType === RegistrationType.GOOGLE_BUSINESS_REGISTRATION)
    }

    /**
     * True only when the UI params enable automatic category definition and the favourite country
     * code is a US code according to ParkeonUtils.
     */
    fun isUSAutoDefinitionEnabled(): Boolean {
        val uiParams = dynamicUiParamsManager.retrieveUiParams()
        if (uiParams.isAutoVehicleCategoryDefinitionEnabled) {
            return ParkeonUtils.isUSCountryCode(
                ParkeonUtils
                    .getFavouriteCountryCode(
                        flowbirdRepository.accountRepository, uiParams
                    )
            )
        }
        return false
    }

    /**
     * The email comes from the map's "email" key and may be null. The token is kept in fbProfile
     * and then starts the Facebook probe.
     */
    override fun onFacebookDataObtain(
        fbAccessToken: String,
        profileMap: MutableMap<String, String?>
    ) {
        fbProfile?.email = profileMap["email"]
        fbProfile?.accessProfile = fbAccessToken
        loginWithFacebook(fbAccessToken)
    }

    /**
     * The event carries only true; the observer learns nothing about why data could not be
     * obtained.
     */
    override fun onFacebookDataObtainFail() {
        viewModelScope.launch {
            _facebookDataObtainFail.send(true)
        }
    }

    /**
     * On success this only starts getMigratedCustomer, which launches a separate progress-tracked
     * job, so the actual login completes outside this one.
     */
    fun patchMigratedSSOCustomer(login: String, logInType: LoginActivity.LogInType) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { patchMigratedSSOCustomerRequest(login, logInType) }
            when (callResult) {
                is HttpResult.Success -> {
                    getMigratedCustomer(logInType)
                }
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun patchMigratedSSOCustomerRequest(
        login: String,
        logInType: LoginActivity.LogInType
    ): HttpResult<Any?> {
        return flowbirdRepository.patchMigratedSSOCustomer(login, logInType)
    }

    /**
     * Facebook creation runs only when socialModel is present and flagged as Facebook. Every other
     * case takes the Google path with socialModel's token, so socialModel and its token must be
     * set before the call.
     */
    fun performCreateSocialCustomerRequest() {
        if (socialModel != null && socialModel!!.isFaceBookRegistration) {
            createFacebookCustomer(socialModel!!.token!!)
        } else {
            createGoogleCustomer(socialModel?.token!!)
        }
    }

    /**
     * Suspend and public, so it runs in the caller's coroutine. It updates the
     * blocked-after-three-payment-failures flag before making the customer current and emitting on
     * emailLoginResult.
     */
    suspend fun requestInternalCustomer(login: String) {
        val callResult = BaseRepository.safeApiCall { requestInternalCustomerRequest(login) }
        when (callResult) {
            is HttpResult.Success -> {
                callResult.data?.let {
                    flowbirdRepository.accountRepository.blockedAfterThreeUnsuccessfulPaymentAttempts.value =
                        it.isBlockedUserAfterThreePaymentFailed
                    updateCurrentCustomer(it)
                    _emailLoginResult.send(it)
                }
            }
            is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
            else -> {
            }
        }
    }

    private suspend fun requestInternalCustomerRequest(login: String): HttpResult<CustomerModel> {
        return flowbirdRepository.requestInternalCustomer(login)
    }

    /**
     * Only code 200 sends true; other success codes send nothing. Errors go to
     * getVerificationCodeError rather than callError.
     */
    fun sendVerificationCode() {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { sendVerificationCodeRequest() }
            when (callResult) {
                is HttpResult.Success -> {
                    if (callResult.code == 200) {
                        _getVerificationCodeResult.send(true)
                    }
                }
                is HttpResult.Error -> _getVerificationCodeError.send(callResult)
                else -> {
                }
            }
        })
    }

    private suspend fun sendVerificationCodeRequest(): HttpResult<Any?> {
        return flowbirdRepository.sendVerificationCode()
    }

    fun getRegisterType(): RegistrationType {
        return registerType
    }

    /**
     * Changing the type also changes what isSocialRegistration reports.
     */
    fun setRegisterType(registerType: RegistrationType) {
        this.registerType = registerType
    }

    /**
     * The response is paired with the email in a ResetPasswordViewModel; a success with a null
     * body sends nothing.
     */
    fun updateMigratedUserPassword(email: String) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { updateMigratedUserPasswordRequest(email) }
            when (callResult) {
                is HttpResult.Success -> callResult.data?.let {
                    _passwordUpdateResult.send(
                        ResetPasswordViewModel(it, email)
                    )
                }
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun updateMigratedUserPasswordRequest(email: String): HttpResult<ResetPasswordRespModel?> {
        return flowbirdRepository.updateMigratedUserPassword(email)
    }

    /**
     * On success, the login and JWT tokens are saved first. If fingerprint is available and a
     * title is given, only the suggestion dialog is shown and the callbacks take over. Available
     * without a title fetches the internal customer. Unavailable stores the YBToken, then fetches.
     */
    fun userYellowBrickLogin(
        login: String,
        YBToken: String,
        onBiometricCancel: () -> Unit,
        onBiometricSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        onBiometricError: (Int, CharSequence) -> Unit,
        title: String? = null
    ) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val callResult = BaseRepository.safeApiCall { userYellowBrickLoginRequest(YBToken) }
            when (callResult) {
                is HttpResult.Success -> {
                    callResult.data?.let {
                        credentialsKeeper.saveLogin(login)
                        credentialsKeeper.saveJwtAccessToken(it.accessToken)
                        credentialsKeeper.saveJwtRefreshToken(it.refreshToken)
                        if (fingerprintAuthentic?.isFingerprintAvailable == true) {
                            // The property is a mutable var, so a local copy is needed for the
                            // null check to smart-cast.
                            val authentic = fingerprintAuthentic
                            if (title != null && authentic != null) {
                                authentic.showSuggestFingerprintUsageDialog(
                                    title,
                                    onBiometricCancel,
                                    onBiometricSuccess,
                                    onBiometricError
                                )
                            } else {
                                requestInternalCustomer(login)
                            }
                        } else {
                            // The YBToken is stored only on this no-fingerprint path, where
                            // checkAutoLogin can later find it.
                            credentialsKeeper.saveYBUserToken(YBToken)
                            requestInternalCustomer(login)
                        }
                    }
                }
                is HttpResult.Error -> _callError.send(callResult.parkeonApiError)
                else -> {
                }
            }
        })
    }

    private suspend fun userYellowBrickLoginRequest(ybToken: String): HttpResult<JwtResponse> {
        return flowbirdRepository.userYellowBrickLogin(ybToken)
    }

    /**
     * The login comes from the current customer and is passed on even when null. Only code 200
     * sends true; errors go to verifyResponseCodeError.
     */
    fun verifyCode(
        code: String,
        currentPhone: String
    ) {
        ProgressBarJobUtils.manageProgressbarVisibility(viewModelScope.launch {
            val login = flowbirdRepository.accountRepository.currentCustomer?.login
            val callResult = BaseRepository.safeApiCall {
                verifyCodeRequest(login, currentPhone, code)
            }
            when (callResult) {
                is HttpResult.Success -> {
                    if (callResult.code == 200) {
                        _verifiedCodeResult.send(true)
                    }
                }
                is HttpResult.Error -> _verifyCodeResponseCodeError.send(callResult)
                else -> {
                }
            }
        })
    }

    private suspend fun verifyCodeRequest(
        login: String?,
        phone: String,
        verificationCode: String
    ): HttpResult<Any?> {
        return flowbirdRepository.verifyCode(login, phone, verificationCode)
    }

    /**
     * No local field: reads and writes go straight to the account repository's
     * selectedCountryCode.
     */
    var countryCode: String?
        get() {
            return flowbirdRepository.accountRepository.selectedCountryCode
        }
        set(value) {
            flowbirdRepository.accountRepository.selectedCountryCode = value
        }


    fun getCountry(): Country? {
        return country
    }

    /**
     * Changes the country used first by the policy and terms URL lookups.
     */
    fun setCountry(country: Country?) {
        this.country = country
    }

    fun getNewCustomer(): CustomerModel? {
        return newCustomer
    }

    /**
     * Assigns through the renamed property; initEmptyCustomer is the other path that sets the
     * draft customer.
     */
    fun setNewCustomer(newCustomer: CustomerModel?) {
        this.newCustomer = newCustomer
    }

    fun getSelectedLanguage(): CountryHolder? {
        return selectedLanguage
    }

    fun setSelectedLanguage(selectedLanguage: CountryHolder?) {
        this.selectedLanguage = selectedLanguage
    }

    fun getGoogleAccount(): GoogleSignInAccount? {
        return googleAccount
    }

    fun setGoogleAccount(googleAccount: GoogleSignInAccount?) {
        this.googleAccount = googleAccount
    }

    fun getFbProfile(): FBProfile? {
        return fbProfile
    }

    fun setFbProfile(fbProfile: FBProfile?) {
        this.fbProfile = fbProfile
    }

    fun getCallbackManager(): CallbackManager? {
        return callbackManager
    }

    fun setCallbackManager(callbackManager: CallbackManager?) {
        this.callbackManager = callbackManager
    }

    fun getProfileTracker(): ProfileTracker? {
        return profileTracker
    }

    fun setProfileTracker(profileTracker: ProfileTracker?) {
        this.profileTracker = profileTracker
    }

    fun getUnsavedRegistrationVehicle(): Vehicle? {
        return unsavedRegistrationVehicle
    }

    /**
     * Must be set before createVehicle for that call to do anything.
     */
    fun setUnsavedRegistrationVehicle(unsavedRegistrationVehicle: Vehicle?) {
        this.unsavedRegistrationVehicle = unsavedRegistrationVehicle
    }

    fun getVehicleOnRegistration(): VehicleOnRegistrationModel? {
        return flowbirdRepository.accountRepository.vehicleOnRegistration
    }

    /**
     * Clears the shared account-repository field written by createVehicleOnRegistration.
     */
    fun resetVehicleOnRegistration() {
        flowbirdRepository.accountRepository.vehicleOnRegistration = null
    }

    fun getSocialModel(): SocialModel? {
        return socialModel
    }

    /**
     * Must be set, with a token, before performCreateSocialCustomerRequest is called.
     */
    fun setSocialModel(socialModel: SocialModel?) {
        this.socialModel = socialModel
    }

    fun getFingerprintAuthentic(): FingerprintAuthentic? {
        return fingerprintAuthentic
    }

    /**
     * Without this, userYellowBrickLogin never offers the fingerprint dialog.
     */
    fun setFingerprintAuthentic(fingerprintAuthentic: FingerprintAuthentic?) {
        this.fingerprintAuthentic = fingerprintAuthentic
    }

    fun getYellowBrickUser(): YBUser? {
        return yellowBrickUser
    }

    fun setYellowBrickUser(yellowBrickUser: YBUser?) {
        this.yellowBrickUser = yellowBrickUser
    }
}
