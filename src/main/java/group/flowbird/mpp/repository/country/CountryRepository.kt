package group.flowbird.mpp.repository.country

import group.flowbird.mpp.BuildConfig
import group.flowbird.mpp.di.FlowbirdRepository
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The customer's country as translate/countries describes it (its legal documents), read once.
 */
@Singleton
class CountryRepository @Inject constructor(
    private val flowbirdRepository: FlowbirdRepository,
    private val dynamicUiParamsManager: DynamicUiParamsManager
) {

    private var country: Country? = null

    /** The customer's country if it has been read already. */
    val loadedCountry: Country?
        get() = country

    /** The customer's country. */
    suspend fun getCountry(): Country? = getLocalizedUserCountry()

    /** The customer's favourite country, read from the server the first time. */
    suspend fun getLocalizedUserCountry(): Country? {
        country?.let { return it }
        val code = ParkeonUtils.getFavouriteCountryCode(flowbirdRepository.accountRepository, dynamicUiParamsManager.retrieveUiParams())
            ?: return null
        val result = BaseRepository.safeApiCall { Rest.api.getCountries(code, System.currentTimeMillis(), BuildConfig.FLAVOR) }
        return (result as? HttpResult.Success)?.data?.firstOrNull { it.code.equals(code, ignoreCase = true) }
            ?.also { country = it }
    }
}
