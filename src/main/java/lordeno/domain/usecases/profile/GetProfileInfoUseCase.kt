/*
 * Gets profile info by running GetProfileUseCase with the same ids and repository, then converting
 * its result with mapProfileResult before handing it to the caller.
 */
package lordeno.domain.usecases.profile

import lordeno.domain.TicketingResult
import lordeno.domain.repository.ProfileRepository
import lordeno.domain.usecases.UseCase
import lordeno.response.error.GetProfileError
import lordeno.response.model.ProfileInfo

class GetProfileInfoUseCase(private val mediaId: String,
                            private val thirdPartyAdapterId: String,
                            private val operatorId: String,
                            private val profileRepository: ProfileRepository
) : UseCase<ProfileInfo, GetProfileError> {

    override fun execute(ticketingResult: (TicketingResult<ProfileInfo, GetProfileError>) -> Unit) {
        // Each execute call builds a new GetProfileUseCase, and the caller's callback runs only
        // when that inner use case reports its result.
        GetProfileUseCase(mediaId, thirdPartyAdapterId, operatorId, profileRepository).execute { getProfileResult ->
            ticketingResult(getProfileResult.mapProfileResult())
        }
    }
}
