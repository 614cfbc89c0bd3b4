/*
 * Serves proposal info for a bought product by asking the local data source first and passing the
 * rest of the flow to a ProposalInfoFetchCallback that holds this repository, the caller's result
 * and the product. saveProposalInfo writes a successful response into a local source and reports
 * back through a ProposalInfoStoreCallback. The remote source, local source and cache verifier are
 * internal, so code in the same module can read them.
 */
package lordeno.data.repository

import lordeno.data.cache.CacheDataTimeVerifier
import lordeno.data.time.KotlinCurrentTimeProvider
import lordeno.domain.Success
import lordeno.domain.TicketingResult
import lordeno.domain.cache.CacheDataVerifier
import lordeno.domain.datasource.RemoteDataBlockDataSource
import lordeno.domain.datasource.local.LocalDataBlockDataSource
import lordeno.domain.repository.DataBlockRepository
import lordeno.domain.time.CurrentTimeProvider
import lordeno.response.error.GetProposalInfoError
import lordeno.response.model.datablock.BoughtProduct
import lordeno.response.model.datablock.DataBlockInfo

class RemoteAndLocalDataBlockRepository(internal val remoteDataSource: RemoteDataBlockDataSource,
                                        internal val localDataSource: LocalDataBlockDataSource,
                                        timeProvider: CurrentTimeProvider = KotlinCurrentTimeProvider): DataBlockRepository {

    internal val cacheVerifier: CacheDataVerifier<DataBlockInfo>

    init {
        // The verifier is built from two fixed values and the injected time provider, so a
        // different clock can be supplied through the constructor.
        cacheVerifier = CacheDataTimeVerifier(900L,
                                              1800L,
                                              timeProvider)
    }

    override fun getProposalInfo(boughtProduct: BoughtProduct, result: (TicketingResult<DataBlockInfo, GetProposalInfoError>) -> Unit) {
        // The local lookup is the only entry point here, and the callback gets this repository as
        // well as the caller's result.
        this.localDataSource.getProposalInfo(boughtProduct, ProposalInfoFetchCallback(this, result, boughtProduct))
    }

    internal fun saveProposalInfo(dataSource: LocalDataBlockDataSource,
                                  boughtProduct: BoughtProduct,
                                  response: Success<DataBlockInfo, GetProposalInfoError>,
                                  result: (TicketingResult<DataBlockInfo, GetProposalInfoError>) -> Unit) {
        // Only the response's data is stored, while the whole Success and the caller's result go
        // to the store callback.
        dataSource.putProposalInfo(boughtProduct, response.data, ProposalInfoStoreCallback(result, response))
    }
}
