/*
 * Forwards a payment-account deletion and its CVV2 flag to Rest, returning the Retrofit response.
 */
package group.flowbird.mpp.fragments.account

import group.flowbird.mpp.rest.Rest
import retrofit2.Response

internal object DeletePaymentAccountCall {
    suspend fun call(accountId: String, supportsCvv2: Boolean): Response<Void> =
        Rest.deletePaymentAccount(accountId, supportsCvv2)
}
