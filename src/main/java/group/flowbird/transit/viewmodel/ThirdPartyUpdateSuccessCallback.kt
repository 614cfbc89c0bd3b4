package group.flowbird.transit.viewmodel

import lordeno.response.model.ProfileData

/** The profile was saved: shows it as the server keeps it and tells the screen. */
class ThirdPartyUpdateSuccessCallback(
    private val model: ThirdPartyAccountViewModel,
) : (ProfileData) -> Unit {
    override fun invoke(data: ProfileData) {
        model.profileLiveData.value = data.profile
        model.profileIsUpdated.value = true
    }
}
