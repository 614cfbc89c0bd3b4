/*
 * Platforms call startEnqueryRequest before each server request and bracket the external SDK or
 * app step with beforeSending and afterSending. Each flow ends in onSuccess or an onError.
 */
package group.flowbird.mpp.payment.thirdParties

import group.flowbird.mpp.model.ErrorResult
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.utils.errorManagement.ParkeonApiError

/**
 * How a third-party payment platform reports to the pay screen.
 */
interface ThirdPartyPaymentCallBack {
    fun startEnqueryRequest()
    fun onSuccess(orderConfirmation: OrderConfirmationJson)
    fun onError(errorResult: ErrorResult)
    fun onError(error: ParkeonApiError)
    fun beforeSendingOrderToThirdPartySdk()
    fun afterSendingOrderToThirdPartySdk()
}
