/*
 * Fetches a profile by handing the media, third-party adapter and operator ids, together with the
 * caller's callback, straight to the profile repository. The repository decides when the callback
 * runs. The extension below then narrows the result's success type so that callers receive
 * ProfileInfo while keeping the same error type.
 */
package lordeno.domain.usecases.profile

import lordeno.domain.Failure
import lordeno.domain.FunctionalError
import lordeno.domain.Success
import lordeno.domain.TicketingResult
import lordeno.domain.repository.ProfileRepository
import lordeno.domain.usecases.UseCase
import lordeno.response.error.GetProfileError
import lordeno.response.model.ProfileData
import lordeno.response.model.ProfileInfo

class GetProfileUseCase(private val mediaId: String,
                        private val thirdPartyAdapterId: String,
                        private val operatorId: String,
                        private val profileRepository: ProfileRepository
) : UseCase<ProfileData, GetProfileError> {

    /**
     * Returns nothing itself. The outcome, which is Success, FunctionalError or Failure, reaches
     * the caller only through the callback.
     */
    override fun execute(ticketingResult: (TicketingResult<ProfileData, GetProfileError>) -> Unit) {
        profileRepository.getProfile(mediaId, thirdPartyAdapterId, operatorId, ticketingResult)
    }
}

/**
 * Keeps errors as they are and turns the profile into its name and photo.
 */
fun TicketingResult<ProfileData, GetProfileError>.mapProfileResult(): TicketingResult<ProfileInfo, GetProfileError> =
    when (this) {
        is Success -> Success(ProfileInfo(data))
        is FunctionalError -> FunctionalError(error)
        is Failure -> Failure(technicalError)
    }
