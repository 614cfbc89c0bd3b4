package lordeno.data.repository

import lordeno.domain.Success
import lordeno.domain.TicketingResult
import lordeno.domain.cache.CachedData
import lordeno.response.error.GetProposalInfoError
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.DataBlockInfo

/**
 * Answers from the local cache while it is fresh; otherwise asks the server and stores its answer.
 * When the server fails, cached info that has not expired is still used.
 */
class ProposalInfoFetchCallback(
    private val repository: RemoteAndLocalDataBlockRepository,
    private val result: (TicketingResult<DataBlockInfo, GetProposalInfoError>) -> Unit,
    private val boughtProduct: BoughtProduct
) : (CachedData<DataBlockInfo>) -> Unit {

    override fun invoke(cached: CachedData<DataBlockInfo>) {
        val cachedInfo = cached.data
        if (cachedInfo != null && repository.cacheVerifier.isFresh(cached)) {
            result(Success(cachedInfo))
            return
        }
        repository.remoteDataSource.getProposalInfo(boughtProduct) { response ->
            when {
                response is Success -> repository.saveProposalInfo(repository.localDataSource, boughtProduct, response, result)
                cachedInfo != null && !repository.cacheVerifier.isExpired(cached) -> result(Success(cachedInfo))
                else -> result(response)
            }
        }
    }
}

/**
 * Once the info is stored, the server's answer goes to the caller.
 */
class ProposalInfoStoreCallback(
    private val result: (TicketingResult<DataBlockInfo, GetProposalInfoError>) -> Unit,
    private val response: Success<DataBlockInfo, GetProposalInfoError>
) : (CachedData<DataBlockInfo>) -> Unit {

    override fun invoke(stored: CachedData<DataBlockInfo>) = result(response)
}
