/*
 * Asks the repository for proposal info and, on success, writes that info into the bought product.
 * The result is the same product object, not a copy.
 */
package lordeno.domain.usecases.datablock

import lordeno.domain.Failure
import lordeno.domain.FunctionalError
import lordeno.domain.Success
import lordeno.domain.TicketingResult
import lordeno.domain.repository.DataBlockRepository
import lordeno.domain.usecases.UseCase
import lordeno.response.error.GetProposalInfoError
import lordeno.response.model.datablock.BoughtProduct

/**
 * Completes a bought product with the display info of the proposal it was bought from.
 */
class GetProposalInfoUseCase(private val boughtProduct: BoughtProduct,
                             private val dataBlockRepository: DataBlockRepository
) : UseCase<BoughtProduct, GetProposalInfoError> {

    /**
     * The product given at construction is changed in place, so running execute again overwrites
     * its info.
     */
    override fun execute(ticketingResult: (TicketingResult<BoughtProduct, GetProposalInfoError>) -> Unit) {
        // Each branch rebuilds the result because a TicketingResult of DataBlockInfo does not fit
        // a TicketingResult of BoughtProduct; the error values themselves pass through unchanged.
        dataBlockRepository.getProposalInfo(boughtProduct) { result ->
            ticketingResult(
                when (result) {
                    is Success -> Success(boughtProduct.apply { setDataBlockInfo(result.data) })
                    is FunctionalError -> FunctionalError(result.error)
                    is Failure -> Failure(result.technicalError)
                }
            )
        }
    }
}
