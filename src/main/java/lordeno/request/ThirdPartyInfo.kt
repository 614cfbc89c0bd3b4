/*
 * Pairs a third-party adapter id with an operator id as request data.
 */
package lordeno.request

data class ThirdPartyInfo(val thirdPartyAdapterId: String,
                          val operatorId: String)
