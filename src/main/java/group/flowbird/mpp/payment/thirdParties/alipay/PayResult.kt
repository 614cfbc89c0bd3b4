package group.flowbird.mpp.payment.thirdParties.alipay

/**
 * The answer of the Alipay SDK's payV2: its status code, memo and the signed result to verify.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val memo: String? = rawResult?.get("memo")
    val result: String? = rawResult?.get("result")
}
