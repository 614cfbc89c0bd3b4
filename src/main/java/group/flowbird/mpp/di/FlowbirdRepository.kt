package group.flowbird.mpp.di

import group.flowbird.mpp.BuildConfig
import group.flowbird.mpp.account.AccountRepository
import group.flowbird.mpp.activities.LoginActivity
import group.flowbird.mpp.enumeration.CustomerCategory
import group.flowbird.mpp.fingerprint.CredentialsKeeper
import group.flowbird.mpp.model.models.ResetPasswordRespModel
import group.flowbird.mpp.model.pojo.vehicle.VehicleLookupModel
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.jwt.JwtResponse
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import okhttp3.Credentials
import retrofit2.awaitResponse
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The account and the customer calls the sign-in and registration screens make.
 */
@Singleton
class FlowbirdRepository @Inject constructor(
    val accountRepository: AccountRepository,
    val appStateRepository: AppStateRepository,
    private val credentialsKeeper: CredentialsKeeper
) : BaseRepository() {

    val analyticsRepository = AnalyticsRepository()

    /** Logs in with Basic credentials; a success makes the customer current. */
    suspend fun loginWithEmail(login: String, password: String): HttpResult<CustomerModel> {
        val result = safeApiCall { Rest.login(Credentials.basic(login, password)).awaitResponse() }
        if (result is HttpResult.Success) {
            accountRepository.currentCustomer = result.data
        }
        return result
    }

    /** Exchanges the password for a JWT pair, which Rest then sends on the customer's calls. */
    suspend fun getJwt(login: String, password: String): HttpResult<JwtResponse> {
        val result = safeApiCall { Rest.getJwt(login, password) }
        if (result is HttpResult.Success) {
            result.data?.let { Rest.setJwt(it) }
        }
        return result
    }

    // ---- registration and sign-in (RegistrationViewModel) ----

    /** HEAD on the identifier: 204 when it is free, 200 when an account has it. */
    suspend fun checkAvailableCustomer(identifier: String): HttpResult<Any?> = safeApiCall { Rest.api.checkAvailableCustomerSuspend(identifier) }

    suspend fun checkAvailableEmail(email: String): HttpResult<Any?> = checkAvailableCustomer(email)

    suspend fun checkAvailablePhone(phone: String): HttpResult<Any?> = checkAvailableCustomer(phone)

    suspend fun createEmailCustomer(customer: CustomerModel): HttpResult<CustomerModel> =
        safeApiCall { Rest.api.createEmailCustomer(customer, customer.password) }

    suspend fun createCustomerQuotation(customer: CustomerModel): HttpResult<String> =
        safeApiCall { Rest.api.createQuotationCustomer(customer) }

    suspend fun createTravelCardCustomer(travelCardParentId: String): HttpResult<CustomerModel> =
        safeApiCall { Rest.api.createTravelCardCustomer(travelCardParentId, CustomerModel.create(CustomerCategory.PERSONAL), null) }

    suspend fun createFacebookCustomer(token: String): HttpResult<CustomerModel> =
        safeApiCall { Rest.api.createFacebookCustomer(token, CustomerModel.create(CustomerCategory.PERSONAL)) }

    suspend fun createGoogleCustomer(token: String): HttpResult<CustomerModel> =
        safeApiCall { Rest.api.createGoogleCustomer(token, CustomerModel.create(CustomerCategory.PERSONAL)) }

    /** HEAD with the Facebook token: 200 when an account is linked to it. */
    suspend fun loginWithFacebook(token: String?): HttpResult<Void> =
        safeApiCall { Rest.api.headFacebookCustomer(token.orEmpty()) }

    suspend fun loginWithFacebookToken(token: String): HttpResult<CustomerModel> = safeApiCall { Rest.api.facebookLogin(token) }

    /** HEAD with the Google token: 200 when an account is linked to it. */
    suspend fun requestGoogleLogin(token: String): HttpResult<Void> = safeApiCall { Rest.api.headGoogleCustomer(token) }

    suspend fun loginWithGoogle(token: String): HttpResult<CustomerModel> = safeApiCall { Rest.api.googleLogin(token) }

    /** The customer of the identifier, read with the JWT. */
    suspend fun requestInternalCustomer(login: String): HttpResult<CustomerModel> = safeApiCall { Rest.api.getCustomer(login) }

    suspend fun getMigratedCustomer(): HttpResult<CustomerModel> =
        requestInternalCustomer(accountRepository.currentCustomer?.login ?: return HttpResult.Error(ParkeonApiError(), null, null))

    /** Links the social network account of the sign-in to the customer. */
    suspend fun patchMigratedSSOCustomer(login: String, logInType: LoginActivity.LogInType): HttpResult<Any?> {
        val customer = accountRepository.currentCustomer ?: CustomerModel.create(CustomerCategory.PERSONAL)
        val facebookToken = accountRepository.ssoToken.takeIf { logInType == LoginActivity.LogInType.FACEBOOK }
        val googleToken = accountRepository.ssoToken.takeIf { logInType != LoginActivity.LogInType.FACEBOOK }
        return safeApiCall { Rest.api.updateCustomer(facebookToken, googleToken, login, customer) }
    }

    /**
     * Signs the kept login in again: a JWT pair from the kept password (or YellowBrick token), then
     * the customer, who becomes current.
     */
    suspend fun autoLogin(login: String): HttpResult<CustomerModel> {
        val password = credentialsKeeper.password
        val ybToken = credentialsKeeper.yBUserToken
        val jwt = when {
            !password.isNullOrEmpty() -> getJwt(login, password)
            !ybToken.isNullOrBlank() -> userYellowBrickLogin(ybToken)
            else -> return HttpResult.Error(ParkeonApiError(), null, null)
        }
        if (jwt is HttpResult.Error) return jwt
        val result = requestInternalCustomer(login)
        if (result is HttpResult.Success) {
            accountRepository.currentCustomer = result.data
        }
        return result
    }

    /** A JWT pair for a YellowBrick account's token. */
    suspend fun userYellowBrickLogin(ybToken: String): HttpResult<JwtResponse> {
        val result = safeApiCall { Rest.api.getJwt(GRANT_YELLOWBRICK_TOKEN, ybToken, BuildConfig.APPLICATION_ID, BuildConfig.TRADEMARK_ID) }
        if (result is HttpResult.Success) {
            result.data?.let { Rest.setJwt(it) }
        }
        return result
    }

    suspend fun updateMigratedUserPassword(email: String): HttpResult<ResetPasswordRespModel?> =
        safeApiCall { Rest.api.resetPassword(email, ACTION_RESET_PASSWORD, null) }

    suspend fun evPlateLookup(plate: String, countryCode: String): HttpResult<VehicleLookupModel> =
        safeApiCall { Rest.api.lookupEVehicle(plate, countryCode) }

    /** Has the server send a code by SMS to the current customer's phone. */
    suspend fun sendVerificationCode(): HttpResult<Any?> {
        val customer = accountRepository.currentCustomer
        val phone = customer?.phone ?: return HttpResult.Error(ParkeonApiError(), null, null)
        val customerId = customer.customerId
        return safeApiCall {
            if (customerId != null) {
                Rest.api.sendVerificationCodeWithUserId(customerId, VERIFICATION_TYPE_SMS, phone)
            } else {
                Rest.api.sendVerificationCode(VERIFICATION_TYPE_SMS, phone)
            }
        }
    }

    /** Checks the code sent to the phone, for the customer (login) or before there is one. */
    suspend fun verifyCode(login: String?, phone: String, code: String): HttpResult<Any?> = safeApiCall {
        if (login != null) Rest.api.verifyCodeWithUserId(login, code, phone) else Rest.api.checkVerificationCode(phone, code)
    }

    companion object {
        private const val GRANT_YELLOWBRICK_TOKEN = "yellowbrick_token"
        private const val ACTION_RESET_PASSWORD = "resetPassword"
        private const val VERIFICATION_TYPE_SMS = "sms"
    }
}
