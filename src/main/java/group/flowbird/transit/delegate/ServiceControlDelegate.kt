/*
 * Wraps the proxy's callback-style calls in suspend functions, so callers can await a media
 * profile, profile info, the service list for a basket and a logged-in flag. Each wrapper resumes
 * with the result from the first callback and with null from any other callback.
 * checkServiceIsLogged chains these on the Default dispatcher: it fetches the services, reads the
 * operator and adapter ids from the bought product's data block, finds the "AUTHORIZATION" service
 * and returns it only when it is logged.
 */
package group.flowbird.transit.delegate

import lordeno.UI
import lordeno.response.model.Basket
import lordeno.response.model.Product
import lordeno.response.model.ProfileInfo
import lordeno.response.model.datablock.BoughtProduct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

// Delegate for service control
class ServiceControlDelegate (
    private val proxy: UI
){
    // find service
    private fun findService(services:List<Product>,  operatorId:String?, tpaId:String?, serviceCode:String?): Product?
    {
        // Check value
        if(operatorId.isNullOrEmpty() || tpaId.isNullOrEmpty() || serviceCode.isNullOrEmpty())
            // Any missing key means nothing can match, so the list is not scanned.
            return null

        // Search service
        var service:Product? = null
        for (item in services) {
            // Only the first product matching all three fields is kept and later duplicates are
            // ignored; an empty list gives null.
            if (item.operatorId == operatorId
                && item.thirdPartyAdapterId == tpaId
                && item.code == serviceCode)
            {
                // Save
                service = item
                // Break
                break
            }
        }

        // return
        return service
    }

    // get profile(media details)
    suspend fun getProfile(mediaId: String, thirdPartyAdapterId:String?, operatorId:String?): Product? = suspendCoroutine { continuation ->
        // Check value
        if(thirdPartyAdapterId == null || operatorId == null) {
            // Returning here keeps the proxy from being called, so the continuation is never
            // resumed twice.
            continuation.resume(null)
            return@suspendCoroutine
        }

        // Get media details
        proxy.getCustomerProfile(mediaId, thirdPartyAdapterId, operatorId,
            { continuation.resume(it.profile) },
            { continuation.resume(null) },
            { continuation.resume(null) })
    }

    // get profile info
    suspend fun getProfileInfo(mediaId: String, thirdPartyAdapterId:String?, operatorId:String?): ProfileInfo? = suspendCoroutine { continuation ->
        // Check value
        if(thirdPartyAdapterId == null || operatorId == null) {
            // Same early exit as in getProfile: null ids skip the proxy call entirely.
            continuation.resume(null)
            return@suspendCoroutine
        }

        // Get profile info
        proxy.getProfileInfo(mediaId, thirdPartyAdapterId, operatorId,
            { continuation.resume(it) },
            { continuation.resume(null) },
            { continuation.resume(null) })
    }

    // get services
    suspend fun getServices(basket: Basket): List<Product>? = suspendCoroutine { continuation ->
        proxy.getServices(basket, null,
            { continuation.resume( it.services) },
            { continuation.resume( null) })
    }

    // service is logged
    suspend fun serviceIsLogged(service: Product): Boolean = suspendCoroutine { continuation ->
        proxy.serviceIsLogged(service) { continuation.resume(it) }
    }

    /**
     * Example: the services load, but none has code "AUTHORIZATION" with the data block's operator
     * and adapter ids, so the result is null; a match the proxy reports as not logged also gives
     * null.
     */
    suspend fun checkServiceIsLogged(basket: Basket, product: BoughtProduct): Product?
    {
        return withContext(Dispatchers.Default)
        {
            // Each step stops at the first null, so if the services fail to load, the data block
            // is never read.
            val services = getServices(basket) ?: return@withContext null
            val dataBlock = product.dataBlock ?: return@withContext null
            val dataBlockContent = dataBlock.dataBlockContent ?: return@withContext null
            val dataBlockData = dataBlockContent.dataBlockData ?: return@withContext null

            // find services
            val service =
                findService(
                    services,
                    dataBlockData.operatorId,
                    dataBlockData.thirdPartyAdapterId,
                    "AUTHORIZATION",
                ) ?: return@withContext null

            // the service only if it is logged
            return@withContext if (serviceIsLogged(service)) service else null
        }
    }
}
