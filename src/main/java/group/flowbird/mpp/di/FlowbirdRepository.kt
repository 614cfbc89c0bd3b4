package group.flowbird.mpp.di

import group.flowbird.mpp.account.AccountRepository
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
    val appStateRepository: AppStateRepository
) : BaseRepository() {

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
}
