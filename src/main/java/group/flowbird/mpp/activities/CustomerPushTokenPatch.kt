/*
 * Sends the given push token to the server for the customer named by the model's login.
 */
package group.flowbird.mpp.activities

import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.rest.Rest
import retrofit2.Response

class CustomerPushTokenPatch(private val model: CustomerModel, private val token: String) {
	suspend operator fun invoke(): Response<CustomerModel> {
		return Rest.patchCustomerPushToken(model.getLogin(), token)
	}
}
