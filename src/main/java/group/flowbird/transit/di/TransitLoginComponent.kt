package group.flowbird.transit.di

import androidx.fragment.app.Fragment
import group.flowbird.mpp.fingerprint.CredentialsKeeper
import group.flowbird.mpp.model.customer.CustomerModel
import lordeno.response.ErrorMsg
import group.flowbird.transit.media.MediaHandler

/** The root component's part that signs a new customer in to transit (RootComponent.transitLoginComponent). */
interface TransitLoginComponent {

    fun transitLoginManager(): TransitLoginManager

    fun interface Factory {
        fun create(fragment: Fragment, operatorId: String): TransitLoginComponent
    }
}

/**
 * Gives the signed-in customer the phone's transit media: the stored media, else one the
 * ticketing server issues; the customer goes on with it, or without when the server refuses.
 */
class TransitLoginManager(private val mediaHandler: MediaHandler) {

    fun assignMediaAndAuthorize(
        customer: CustomerModel,
        credentialsKeeper: CredentialsKeeper,
        onAuthorized: (CustomerModel) -> Unit,
        onRefused: (ErrorMsg) -> Unit
    ) {
        mediaHandler.getMediaId({ onAuthorized(customer) }, onRefused)
    }
}
