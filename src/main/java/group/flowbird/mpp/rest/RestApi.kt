/*
 * Declares the Retrofit HTTP contract the app uses to reach its backend and several payment
 * endpoints. Each method is one request: its annotations give the verb, the relative path, the
 * static headers and where each argument goes, and Retrofit builds the implementation at runtime.
 * Most paths start with tm/ plus the trademark constant. Paths beginning with / resolve from the
 * host root rather than the base URL path, and @Url methods replace the base URL entirely. The
 * return type sets how a caller works with the result: a suspend call returning Response lets it
 * read any status, a suspend call returning a bare type throws on non-2xx, a Call needs execute or
 * enqueue, and an Observable needs an RxJava call adapter.
 */
package group.flowbird.mpp.rest

import group.flowbird.mpp.converters.AnyResponse
import group.flowbird.mpp.converters.PlainTextRequest
import group.flowbird.mpp.converters.ThreeDSecure
import group.flowbird.mpp.converters.XmlParser
import group.flowbird.mpp.model.AppVersions
import group.flowbird.mpp.model.GPassData
import group.flowbird.mpp.model.card.EagleCardResponse
import group.flowbird.mpp.model.card.EagleHtmlResponse
import group.flowbird.mpp.model.card.EagleRequestBody
import group.flowbird.mpp.model.card.EagleSessionRequestBody
import group.flowbird.mpp.model.card.EagleTokenRequest
import group.flowbird.mpp.model.card.EagleTokenResponse
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.directDebit.IBanRedirect
import group.flowbird.mpp.model.directDebit.LegalEntity
import group.flowbird.mpp.model.epurse.CreateOrderTopUpReqModel
import group.flowbird.mpp.model.epurse.EPurseOperationModel
import group.flowbird.mpp.model.epurse.EPurseOperationType
import group.flowbird.mpp.model.epurse.PatchReqModel
import group.flowbird.mpp.model.ev.EvOrderDataRequest
import group.flowbird.mpp.model.fps.FinesOrderRequestData
import group.flowbird.mpp.model.history.model.HistoryJson
import group.flowbird.mpp.model.invoice.InvoiceModel
import group.flowbird.mpp.model.jwt.JwtResponse
import group.flowbird.mpp.model.models.DefaultPaymentMethod
import group.flowbird.mpp.model.models.PatchData
import group.flowbird.mpp.model.models.PayExPaidRespModel
import group.flowbird.mpp.model.models.PayExPaymentReqModel
import group.flowbird.mpp.model.models.PayExPaymentVerifyRespModel
import group.flowbird.mpp.model.models.PaymentMethodModel
import group.flowbird.mpp.model.models.ResetPasswordRespModel
import group.flowbird.mpp.model.offstreet.models.ParkingSessions
import group.flowbird.mpp.model.offstreet.parkbee.ParkbeeOrderCreate
import group.flowbird.mpp.model.order.Note
import group.flowbird.mpp.model.order.OrderDetails
import group.flowbird.mpp.model.order.OrderExtendModel
import group.flowbird.mpp.model.order.json.FineOrderConfirmation
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.order.json.ThirdPartyTokenResponse
import group.flowbird.mpp.model.order.json.VippsResponse
import group.flowbird.mpp.model.pojo.Country
import group.flowbird.mpp.model.pojo.SpacesList
import group.flowbird.mpp.model.pojo.UpdateTransactionSimplePay
import group.flowbird.mpp.model.pojo.arrive.ArriveDataClass
import group.flowbird.mpp.model.pojo.bookmarks.Bookmark
import group.flowbird.mpp.model.pojo.bookmarks.CreateBookmarkRequest
import group.flowbird.mpp.model.pojo.events.Event
import group.flowbird.mpp.model.pojo.events.Venue
import group.flowbird.mpp.model.pojo.map.LinesResult
import group.flowbird.mpp.model.pojo.map.PosesAndGroupsResult
import group.flowbird.mpp.model.pojo.map.pos.Pos
import group.flowbird.mpp.model.pojo.parking.AutoRenewUpdateOrder
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider
import group.flowbird.mpp.model.pojo.payment.SimpleWallet
import group.flowbird.mpp.model.pojo.payment.billing.BillingAccount
import group.flowbird.mpp.model.pojo.payment.simplePay.SimplePayTransaction
import group.flowbird.mpp.model.pojo.payment.thirdParty.VerifyThirdPartyPaymentData
import group.flowbird.mpp.model.pojo.searchFields.ParkFacility
import group.flowbird.mpp.model.pojo.searchFields.SearchFields
import group.flowbird.mpp.model.pojo.trademark.Trademark
import group.flowbird.mpp.model.pojo.vehicle.IdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.NotIdentifiedVehicle
import group.flowbird.mpp.model.pojo.vehicle.OrderVehicleObj
import group.flowbird.mpp.model.pojo.vehicle.VehicleLookupModel
import group.flowbird.mpp.model.pojo.webAuth.WebAuth
import group.flowbird.mpp.model.productOrder.ArticlesProductOrder
import group.flowbird.mpp.model.productOrder.Cart
import group.flowbird.mpp.model.productOrder.EligibilityLimitResp
import group.flowbird.mpp.model.productOrder.OrderCartCreateBody
import group.flowbird.mpp.model.productOrder.ProductOrderModel
import group.flowbird.mpp.model.rateplan.PostCodeResponse
import group.flowbird.mpp.model.rateplan.RatePlanModel
import group.flowbird.mpp.model.rateplan.SubscriptionRatePlanRequest
import group.flowbird.mpp.model.rateplan.SubscriptionRatePlanResponse
import group.flowbird.mpp.parking.data.dataSource.remote.allOptions.ParkingOptionsRemote
import group.flowbird.mpp.parking.data.dataSource.remote.tariff.TariffRemote
import group.flowbird.mpp.payment.thirdParties.swish.SwishPaymentResponse
import group.flowbird.mpp.payment.thirdParties.swish.TransactionStatus

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit needs every annotation argument to be a compile-time constant. That is why the header
 * lines and the trademark segment below are const vals, joined into paths and header lines by
 * string templates.
 */
interface RestApi {

  companion object {
    const val REQUEST_JSON = "Content-Type: application/json"
    const val RESPONSE_JSON = "Accept: application/json"
    const val RESPONSE_XML = "Accept: application/xml"

    /**
     * Sent unchanged as the entire Authorization header value, with no scheme word in front, by
     * every method that lists AUTHORIZATION_HEADER_FIRST_PART with it. getPspDetails and
     * getPaymentServiceProvider write their header line out literally, so editing this constant
     * does not reach them.
     */
    const val DEFAULT_CREDENTIALS_ENCODED = "YW0zar8tTPhfGCDjUF1x"
    const val AUTHORIZATION_HEADER_FIRST_PART = "Authorization"
    const val HEADER_COUNTRY = "X-MPP-Country"
    const val HEADER_JWT_OLD_PASSWORD = "X-MPP-Old-Password"
    const val HEADER_JWT_NEW_PASSWORD = "X-MPP-New-Password"

    /**
     * Inlined into nearly every relative path at compile time. Changing it moves every tm/ request
     * to another trademark segment at once, and it cannot be set at runtime.
     */
    const val trademark = "parknyc.us"
  }

  /**
   * Hits the same URL as getParkFacility but decodes into the map-package ParkFacility. The type
   * is fully qualified because the imported ParkFacility is the searchFields one. A null filter
   * leaves the query parameter out of the URL.
   */
  @GET("tm/$trademark/search/parkFacility/")
  @Headers(RESPONSE_JSON)
  suspend fun searchParkFacilities(@Query("withEventReservationActive") withEventReservationActive: Boolean?): Response<List<group.flowbird.mpp.model.pojo.map.ParkFacility>>

  /**
   * The Boolean is non-null, so withFpsPaymentActive is always sent, as true or false.
   */
  @GET("tm/$trademark/search/parkFacility/")
  @Headers(RESPONSE_JSON)
  suspend fun getParkFacility(@Query("withFpsPaymentActive") withFPSPaymentActive: Boolean): Response<List<ParkFacility>>

  /**
   * startTime and endTime go out as the caller formats them, with no conversion here. parkCode and
   * eventId are dropped from the URL when null, and every other parameter is always sent.
   */
  @GET("tm/$trademark/search/reservation/")
  @Headers(RESPONSE_JSON)
  suspend fun getReservationItems(
    @Query("latitude") latitude: Double,
    @Query("longitude") longitude: Double,
    @Query("startTime") startTime: String,
    @Query("endTime") endTime: String,
    @Query("parkCode") parkCode: Int?,
    @Query("count") count: Int,
    @Query("distance") distance: Double,
    @Query("country") country: String,
    @Query("format") format: String,
    @Query("eventId") eventId: Int?,
  ): Response<List<Pos>>

  /**
   * Takes the same query set as getReservationItems but calls the grouping sub-path, which returns
   * poses together with their groups instead of a flat list.
   */
  @GET("tm/$trademark/search/reservation/grouping/")
  @Headers(RESPONSE_JSON)
  suspend fun getReservationItemsWithGroups(
    @Query("latitude") latitude: Double,
    @Query("longitude") longitude: Double,
    @Query("startTime") startTime: String,
    @Query("endTime") endTime: String,
    @Query("parkCode") parkCode: Int?,
    @Query("count") count: Int,
    @Query("distance") distance: Double,
    @Query("country") country: String,
    @Query("format") format: String,
    @Query("eventId") eventId: Int?,
  ): Response<PosesAndGroupsResult>

  /**
   * Shares the endpoint with getReservationItems, but narrows the result with posNumber and sends
   * no parkCode or count. The result is still a list, so a caller wanting one item must pick it
   * out.
   */
  @GET("tm/$trademark/search/reservation/")
  @Headers(RESPONSE_JSON)
  suspend fun getReservationItem(
    @Query("distance") distance: Double,
    @Query("latitude") latitude: Double,
    @Query("longitude") longitude: Double,
    @Query("startTime") startTime: String,
    @Query("endTime") endTime: String,
    @Query("country") country: String,
    @Query("format") format: String,
    @Query("posNumber") posNumber: String,
    @Query("eventId") eventId: Int?,
  ): Response<List<Pos>>

  /**
   * Asks for XML, so the registered converters must be able to read Trademark from XML. The static
   * Authorization header comes from the companion constants.
   */
  @GET("tm/$trademark/")
  @Headers(RESPONSE_XML, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun getTrademark(): Response<Trademark>

  /**
   * No static Authorization header is set, so the caller's argument is the whole header value. The
   * literal * segment stands where a customer id would go. This is a blocking-or-enqueue Call, not
   * a suspend function.
   */
  @GET("tm/$trademark/customer/v2/*/")
  @Headers(RESPONSE_JSON)
  fun login(@Header("Authorization") basicAuthHeader: String): Call<CustomerModel>

  /**
   * The static Authorization header holds only the word Basic with nothing after it. The identity
   * the server sees is the Facebook access token carried in its own header.
   */
  @GET("tm/$trademark/customer/v2/*/")
  @Headers(RESPONSE_JSON, "Authorization: Basic")
  suspend fun facebookLogin(@Header("X-MPP-Facebook-AccessToken") facebookAccessToken: String): Response<CustomerModel>

  /**
   * Same shape as facebookLogin, with the Google token header in place of the Facebook one.
   */
  @GET("tm/$trademark/customer/v2/*/")
  @Headers(RESPONSE_JSON, "Authorization: Basic")
  suspend fun googleLogin(@Header("X-MPP-Google-AccessToken") googleHeader: String): Response<CustomerModel>

  /**
   * Pages through vehicles using page and count. A null keyword removes the filter from the URL.
   */
  @GET("tm/$trademark/customer/v2/{userId}/vehicle/")
  @Headers(RESPONSE_JSON)
  suspend fun getVehicles(
    @Path("userId") userId: String,
    @Query("keyword") query: String?,
    @Query("page") page: Int,
    @Query("count") count: Int
  ): Response<List<IdentifiedVehicle>>

  /**
   * The plate country goes in a query parameter whose name contains a hyphen. A null category is
   * omitted. A non-empty result list is what marks the plate as already present.
   */
  @GET("tm/$trademark/customer/v2/{userId}/vehicle/search/")
  @Headers(RESPONSE_JSON)
  suspend fun checkDuplicateVehicle(
    @Path("userId") userId: String,
    @Query("plate") plate: String,
    @Query("country-plate") countryPlate: String,
    @Query("category") category: String?
  ): Response<List<IdentifiedVehicle>>

  /**
   * PUT to the customer collection with the JSON CustomerModel body. The password travels in
   * HEADER_JWT_NEW_PASSWORD and is left out when null.
   */
  @PUT("tm/$trademark/customer/v2/")
  @Headers(REQUEST_JSON, RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun createEmailCustomer(@Body body: CustomerModel, @Header(HEADER_JWT_NEW_PASSWORD) password: String?): Response<CustomerModel>

  /**
   * Identical to createEmailCustomer apart from the extra parent query parameter, which is always
   * sent.
   */
  @PUT("tm/$trademark/customer/v2/")
  @Headers(REQUEST_JSON, RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun createTravelCardCustomer(@Query("parent") parent: String, @Body body: CustomerModel, @Header(HEADER_JWT_NEW_PASSWORD) password: String?): Response<CustomerModel>

  /**
   * Carries no password header. The Facebook token header is sent next to the static Authorization
   * header.
   */
  @PUT("tm/$trademark/customer/v2/")
  @Headers(REQUEST_JSON, RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun createFacebookCustomer(@Header("X-MPP-Facebook-AccessToken") facebookAccessToken: String, @Body body: CustomerModel): Response<CustomerModel>

  @PUT("tm/$trademark/customer/v2/")
  @Headers(REQUEST_JSON, RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun createGoogleCustomer(@Header("X-MPP-Google-AccessToken") googleAccessToken: String, @Body body: CustomerModel): Response<CustomerModel>

  /**
   * Sends no static Authorization header, and the reply is decoded as a String, so a converter
   * able to produce String must be registered.
   */
  @PUT("tm/$trademark/customer/v2/")
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  suspend fun createQuotationCustomer(@Body body: CustomerModel): Response<String>

  /**
   * POSTs a NotIdentifiedVehicle and receives the stored IdentifiedVehicle back.
   */
  @POST("tm/$trademark/customer/v2/{userId}/vehicle/")
  @Headers(RESPONSE_JSON, REQUEST_JSON)
  suspend fun createVehicle(@Path("userId") userId: String, @Body vehicle: NotIdentifiedVehicle): Response<IdentifiedVehicle>

  /**
   * Sends the same DELETE as deleteVehicle. This suspend form reads the reply as Response<Unit>,
   * while the other returns Call<Void>. Neither keeps a body.
   */
  @DELETE("tm/$trademark/customer/v2/{userId}/vehicle/{vehicleId}/")
  @Headers(RESPONSE_XML)
  suspend fun deleteVehicleSuspend(@Path("userId") userId: String, @Path("vehicleId") vehicleId: Int): Response<Unit>

  @DELETE("tm/$trademark/customer/v2/{userId}/vehicle/{vehicleId}/")
  @Headers(RESPONSE_XML)
  fun deleteVehicle(@Path("userId") userId: String, @Path("vehicleId") vehicleId: Int): Call<Void>

  /**
   * vehicleId in the path and the id inside the body are bound separately, and nothing here checks
   * that they agree.
   */
  @PUT("tm/$trademark/customer/v2/{userId}/vehicle/{vehicleId}/")
  @Headers(RESPONSE_JSON, REQUEST_JSON)
  suspend fun updateVehicle(@Path("userId") userId: String, @Path("vehicleId") vehicleId: Int, @Body vehicle: IdentifiedVehicle): Response<IdentifiedVehicle>

  /**
   * The body is the JSON list of vehicle ids, and its order is the order sent. With no
   * REQUEST_JSON header, the Content-Type comes from the converter.
   */
  @PUT("tm/$trademark/customer/v2/{customerId}/vehicle/sort/")
  @Headers(RESPONSE_JSON)
  suspend fun putReorderedVehicleList(@Path("customerId") customerId: String, @Body reorderedVehicleList: List<Int>): Response<Unit>

  @DELETE("tm/$trademark/customer/v2/{userId}/")
  fun deleteAccount(@Path("userId") userId: String): Call<Void>

  /**
   * Form-encoded, with the operation picked by the action field. Both passwords travel as headers,
   * and a null oldPassword leaves that header out.
   */
  @POST("tm/$trademark/customer/v2/{userId}/")
  @Headers(RESPONSE_JSON)
  @FormUrlEncoded
  suspend fun updatePassword(
    @Path("userId") userId: String,
    @Field("action") action: String,
    @Header(HEADER_JWT_OLD_PASSWORD) oldPassword: String?,
    @Header(HEADER_JWT_NEW_PASSWORD) newPassword: String
  ): Response<CustomerModel>

  /**
   * Uses the * segment and the static credential, so it works without a known user id.
   * sendVerificationCodeWithUserId puts the id in the path instead.
   */
  @GET("tm/$trademark/customer/v2/*/verification/code/")
  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun sendVerificationCode(
    @Query("type") type: String,
    @Query("identifier") identifier: String
  ): Response<Void>

  @GET("tm/$trademark/customer/v2/{userId}/verification/code/")
  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun sendVerificationCodeWithUserId(
    @Path("userId") userId: String,
    @Query("type") type: String,
    @Query("identifier") identifier: String
  ): Response<Void>

  /**
   * Posts code and identifier as form fields. It asks for XML, but Void ignores any body, so only
   * the status code matters.
   */
  @FormUrlEncoded
  @POST("tm/$trademark/customer/v2/{userId}/verification/")
  @Headers(RESPONSE_XML, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun verifyCodeWithUserId(
    @Path("userId") userId: String,
    @Field("code") code: String,
    @Field("identifier") identifier: String
  ): Response<Void>

  /**
   * Posts to the same verification path under * as verifyEmail, but sends identifier and code
   * instead of token.
   */
  @POST("tm/$trademark/customer/v2/*/verification/")
  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  @FormUrlEncoded
  suspend fun checkVerificationCode(@Field("identifier") identifier: String, @Field("code") code: String): Response<Void>

  /**
   * The Accept line is written literally; it equals RESPONSE_JSON. The reply is raw, so the caller
   * must parse the ResponseBody and close it to release the connection.
   */
  @GET("tm/$trademark/customer/v2/travelcard/")
  @Headers("Accept: application/json", "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun validateTravelCard(@Query("number") travelCardNumber: String, @Query("plate") plate: String): Response<ResponseBody>

  /**
   * The leading slash resolves this from the host root, skipping any path on the base URL. For a
   * base URL ending in /a/ it yields /tm/... rather than /a/tm/.... Both Boolean flags are always
   * sent.
   */
  @DELETE("/tm/$trademark/paymentAccount/v1/{uid}/")
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  suspend fun deletePaymentAccount(
    @Path("uid") uid: String,
    @Query("force") force: Boolean,
    @Query("isRegistrationRefund") isRegistrationRefund: Boolean
  ): Response<Void>

  /**
   * Posts to payment/ outside the tm/ tree. The params map becomes URL query parameters and data
   * is the only form field. addPayment differs only in asking for XML.
   */
  @POST("payment/")
  @Headers(RESPONSE_JSON)
  @FormUrlEncoded
  fun addPCard(@QueryMap params: Map<String, String>, @Field("data") data: String): Call<SimpleWallet>

  /**
   * Same request as addPCard except for the XML Accept header. Both decode into SimpleWallet.
   */
  @POST("payment/")
  @Headers(RESPONSE_XML)
  @FormUrlEncoded
  fun addPayment(@QueryMap params: Map<String, String>, @Field("data") data: String): Call<SimpleWallet>

  /**
   * Returns Note directly, so a non-2xx reply throws HttpException instead of handing back a
   * Response. class defaults to purpose unless the caller overrides it.
   */
  @PUT("tm/$trademark/order/v1/{orderId}/note/")
  @Headers(RESPONSE_JSON)
  suspend fun putNoteCategory(@Path("orderId") orderId: String, @Body body: Note, @Query("class") cls: String = "purpose"): Note

  /**
   * Sends the same PUT as putNoteCategory but without the class query parameter, and returns a
   * Call.
   */
  @PUT("tm/$trademark/order/v1/{orderId}/note/")
  @Headers(RESPONSE_JSON)
  fun createOrUpdateNote(@Path("orderId") orderId: String, @Body body: Note): Call<Note>

  @GET("tm/$trademark/order/v1/{orderId}/note/")
  @Headers(RESPONSE_JSON)
  fun getNote(@Path("orderId") orderId: String): Call<Note>

  @DELETE("tm/$trademark/order/v1/{orderId}/note/")
  @Headers(RESPONSE_JSON)
  fun deleteNote(@Path("orderId") orderId: String): Call<Void>

  /**
   * Kotlin fills action with extend when the caller omits it. The order text goes in the order
   * form field exactly as given.
   */
  @Headers(RESPONSE_JSON)
  @FormUrlEncoded
  @POST("tm/$trademark/order/v1/{order_id}/")
  fun initExtendReservation(
    @Path("order_id") order_id: String,
    @Field("order") orderStopXmlSection: String,
    @Field("action") action: String = "extend",
  ): Call<OrderConfirmationJson>

  /**
   * The path already carries ?action=confirm, and Retrofit appends further queries with &. Order
   * 123 with force true becomes order/v1/123/?action=confirm&force=true. Null form fields are left
   * out of the body.
   */
  @Headers(RESPONSE_XML)
  @FormUrlEncoded
  @POST("tm/$trademark/order/v1/{order_id}/?action=confirm")
  fun confirmThirdPartyPaymentOrder(
    @Path("order_id") orderId: String,
    @Query("force") force: String?,
    @Field("psp") psp: String,
    @Field("appenv") appEnv: String?,
    @Field("frontUrl") frontUrl: String? = null,
    @Field("backUrl") backUrl: String? = null,
    @Field("enableAutoRenewal") enableAutoRenewal: String?,
    @Field("reminderDelay") reminderDelay: String?
  ): Call<ResponseBody>

  /**
   * Sends the same request as confirmThirdPartyPaymentOrder, as a suspend call returning the raw
   * body, which the caller must read and close.
   */
  @FormUrlEncoded
  @Headers(RESPONSE_XML)
  @POST("tm/$trademark/order/v1/{order_id}/?action=confirm")
  suspend fun confirmThirdPartyPayment(
    @Path("order_id") orderId: String,
    @Query("force") force: String?,
    @Field("psp") psp: String,
    @Field("appenv") appEnv: String?,
    @Field("frontUrl") frontUrl: String? = null,
    @Field("backUrl") backUrl: String? = null,
    @Field("enableAutoRenewal") enableAutoRenewal: String?,
    @Field("reminderDelay") reminderDelay: String?
  ): Response<ResponseBody>

  /**
   * Has no reminderDelay field and decodes the reply into SwishPaymentResponse instead of a raw
   * body.
   */
  @FormUrlEncoded
  @Headers(RESPONSE_XML)
  @POST("tm/$trademark/order/v1/{order_id}/?action=confirm")
  suspend fun confirmThirdPartyPaymentOrderSuspend(
    @Path("order_id") orderId: String,
    @Query("force") force: String?,
    @Field("psp") psp: String,
    @Field("appenv") appEnv: String?,
    @Field("frontUrl") frontUrl: String? = null,
    @Field("backUrl") backUrl: String? = null,
    @Field("enableAutoRenewal") enableAutoRenewal: String?
  ): Response<SwishPaymentResponse>

  /**
   * A POST with no body parameter, so Retrofit sends an empty body. The path fixes
   * action=terminate.
   */
  @Headers(RESPONSE_XML)
  @POST("tm/$trademark/order/v1/{orderId}/?action=terminate")
  suspend fun cancelConnectionOngoingSession(
    @Path("orderId") orderId: String
  ): Response<Void>

  /**
   * XmlParser is passed to converter factories with the method annotations, so it can steer how
   * the XML is read. The Reminder query name is capitalised, and mode is sent as tab.
   */
  @XmlParser
  @Headers(RESPONSE_XML)
  @GET("tm/$trademark/order/v1/")
  suspend fun getParkingSessionsSuspend(
    @Query("validOnly") validOnly: Boolean,
    @Query("withRemainingTime") withRemainingTime: String,
    @Query("startIndex") startIndex: Int,
    @Query("count") count: Int?,
    @Query("sort") sort: String? = null,
    @Query("Reminder") reminderType: String? = null,
    @Query("tab") mode: String? = null
  ): Response<ParkingSessions>

  /**
   * Sends the same request as getParkingSessionsSuspend, returned as a Call.
   */
  @XmlParser
  @Headers(RESPONSE_XML)
  @GET("tm/$trademark/order/v1/")
  fun getParkingSessions(
    @Query("validOnly") validOnly: Boolean,
    @Query("withRemainingTime") withRemainingTime: String,
    @Query("startIndex") startIndex: Int,
    @Query("count") count: Int?,
    @Query("sort") sort: String? = null,
    @Query("Reminder") reminderType: String? = null,
    @Query("tab") mode: String? = null
  ): Call<ParkingSessions>

  /**
   * The leading slash ignores the base URL path. The action is fixed in the path, and psp is
   * appended as a further query parameter.
   */
  @POST("/payment/?action=updateTransaction")
  @Headers(RESPONSE_JSON)
  fun verifyThirdPartyPaymentOrder(
    @Query("psp") psp: String,
    @Body verifyBody: VerifyThirdPartyPaymentData,
  ): Call<ResponseBody>

  /**
   * Returns the body type directly, so any non-2xx reply throws. action defaults to cancel.
   */
  @POST("tm/$trademark/order/v1/{order_id}/")
  @Headers(RESPONSE_JSON)
  @FormUrlEncoded
  suspend fun initCancelReservation(
    @Path("order_id") orderId: String,
    @Field("order") orderStopXmlSection: String,
    @Field("action") action: String = "cancel",
  ): OrderConfirmationJson

  /**
   * The action is fixed in the path, so only the order form field travels in the body.
   */
  @FormUrlEncoded
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/{order_id}/?action=stop")
  suspend fun stopOrder(
    @Path("order_id") orderId: String,
    @Field("order") orderStopXmlSection: String,
  ): Response<OrderConfirmationJson>


  /**
   * Confirms on v1 using only a billing account id.
   */
  @FormUrlEncoded
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/{order_id}/?action=confirm")
  suspend fun confirmOrderCart(
    @Path("order_id") orderId: String,
    @Field("billingAccountId") billingAccountId: String,
  ): Response<OrderConfirmationJson>

  /**
   * Sends the same v2 confirm request as orderConfirm and evConfirmOrder, with the JSON
   * OrderConfirmRequest as the body.
   */
  @POST("tm/$trademark/order/v2/{order_id}/?action=confirm")
  @Headers(RESPONSE_JSON)
  suspend fun confirmOrderForReservation(
    @Path("order_id") order_id: String,
    @Body order: OrderConfirmRequest
  ): Response<OrderConfirmationJson>

  /**
   * billingAccountId and force default to null and are then omitted. doorId is always sent.
   */
  @FormUrlEncoded
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v2/{order_id}/?action=confirm")
  suspend fun confirmOrder(
    @Path("order_id") orderId: String,
    @Field("billingAccountId") billingAccountId: String? = null,
    @Field("doorId") doorId: String,
    @Field("force") force: String? = null
  ): Response<OrderConfirmationJson>

  @POST("tm/$trademark/order/v2/{order_id}/?action=confirm")
  @Headers(RESPONSE_JSON)
  suspend fun orderConfirm(@Path("order_id") orderId: String, @Body order: OrderConfirmRequest): Response<OrderConfirmationJson>

  /**
   * The reply is declared Any, and AnyResponse is handed to converter factories to decide the
   * concrete type. Callers must check the runtime type before using it.
   */
  @AnyResponse
  @POST("tm/$trademark/order/v2/{order_id}/?action=confirm")
  @Headers(RESPONSE_JSON)
  suspend fun threeDSecureOrderConfirm(@Path("order_id") orderId: String, @Body body: OrderConfirmRequest): Response<Any>

  /**
   * Form-encoded v2 confirm. Every nullable field is omitted when null. The three redirect URLs
   * are always sent, and Int fields are written in decimal.
   */
  @AnyResponse
  @FormUrlEncoded
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v2/{order_id}/?action=confirm")
  suspend fun fineOrderConfirm(
    @Path("order_id") orderId: String,
    @Field("maskedPANNumber") maskedPANNumber: String?,
    @Field("paymentCardType") cardType: String?,
    @Field("paymentToken") token: String?,
    @Field("psp") pspId: String?,
    @Field("acceptUrl") acceptUrl: String,
    @Field("declineUrl") declineUrl: String,
    @Field("exceptionUrl") exceptionUrl: String,
    @Field("paymentAccountUid") paymentAccountUid: String?,
    // 3DS-fields
    @Field("browserAcceptHeader") browserAcceptHeader: String?,
    @Field("browserColorDepth") browserColorDepth: Int?,
    @Field("browserJavaEnabled") browserJavaEnabled: String?,
    @Field("browserJavascriptEnabled") browserJavascriptEnabled: String?,
    @Field("browserLanguage") browserLanguage: String?,
    @Field("browserScreenHeight") browserScreenHeight: Int?,
    @Field("browserScreenWidth") browserScreenWidth: Int?,
    @Field("browserTimeZoneOffset") browserTimeZoneOffset: Int?,
    @Field("browserUserAgent") browserUserAgent: String?,
    @Field("browserAuthenticationWindow") browserAuthenticationWindow: String?,
  ): Response<Any>

  /**
   * The action travels as a query parameter, and the fine data as a JSON body.
   */
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/")
  suspend fun fineOrderCreate(
    @Query("action") action: String,
    @Body finesOrder: FinesOrderRequestData
  ): Response<FineOrderConfirmation>

  /**
   * All four form fields are required.
   */
  @FormUrlEncoded
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/{order_id}/?action=confirm")
  suspend fun payPalOrderConfirm(
    @Path("order_id") orderId: String,
    @Field("paymentToken") paymentToken: String,
    @Field("paymentMethod") paymentMethod: String,
    @Field("psp") psp: String
  ): Response<OrderConfirmationJson>

  /**
   * The card type and masked PAN are dropped when null, while the token and psp are always sent.
   */
  @FormUrlEncoded
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/{order_id}/?action=confirm")
  suspend fun samsungPayOrderConfirm(
    @Path("order_id") orderId: String,
    @Field("samsungPayToken") samsungPayToken: String,
    @Field("paymentCardType") paymentCardType: String?,
    @Field("maskedPANNumber") maskedPANNumber: String?,
    @Field("psp") psp: String,
  ): Response<OrderConfirmationJson>

  /**
   * Every field here is non-null, so all five are always sent.
   */
  @FormUrlEncoded
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/{order_id}/?action=confirm")
  suspend fun gPayOrderConfirm(
    @Path("order_id") orderId: String,
    @Field("googlePayToken") googlePayToken: String,
    @Field("paymentCardType") paymentCardType: String,
    @Field("maskedPANNumber") maskedPANNumber: String,
    @Field("psp") psp: String
  ): Response<OrderConfirmationJson>

  /**
   * A POST with no body, so Retrofit sends an empty body. The server returns the new cart.
   */
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/customer/v2/{customerId}/cart/v1/")
  suspend fun createEmptyCart(@Path("customerId") customerId: String): Response<Cart>

  /**
   * The action query picks what the server does with the ProductOrderModel body.
   */
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/customer/v2/{customerId}/cart/v1/{cartId}/")
  suspend fun updateCartArticles(
    @Path("customerId") customerId: String,
    @Path("cartId") cartId: String,
    @Body body: ProductOrderModel,
    @Query("action") action: String
  ): Response<Cart>

  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/")
  suspend fun createOrderCart(
    @Body body: OrderCartCreateBody,
    @Query("action") action: String
  ): Response<OrderConfirmationJson>

  /**
   * isApp defaults to true and is sent as the text true.
   */
  @FormUrlEncoded
  @POST("tm/$trademark/order/v1/{order_id}/?action=confirm")
  @Headers(RESPONSE_JSON)
  suspend fun vippsOrderConfirm(
    @Path("order_id") orderId: String,
    @Field("psp") psp: String,
    @Field("fallbackUrl") fallbackUrl: String,
    @Field("isApp") isApp: Boolean = true
  ): Response<VippsResponse>

  /**
   * Sends REQUEST_JSON but has no body parameter, so the body is empty. The path is v2, and action
   * defaults to stop.
   */
  @POST("tm/$trademark/order/v2/{order_id}/")
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  suspend fun initStopOrder(
    @Path("order_id") orderId: String,
    @Query("action") action: String = "stop"
  ): Response<OrderConfirmationJson>

  @POST("tm/$trademark/order/v1/{order_id}/?action=extend")
  @Headers(RESPONSE_JSON)
  suspend fun postOrderExtend(@Path("order_id") order_id: String, @Body order: OrderExtendModel): Response<OrderConfirmationJson>

  /**
   * The order text goes in the URL query, not the body, so it must stay within URL length limits.
   * force is required.
   */
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/{orderId}/?action=modify")
  suspend fun updatePlate(
    @Path("orderId") orderId: String,
    @Query("order") order: String,
    @Query("force") force: String
  ): Response<OrderConfirmationJson>

  /**
   * action and order go in the form body, while force, startTime and noParkingRightsCheck go in
   * the URL. Any null ones are dropped.
   */
  @Headers(RESPONSE_JSON)
  @FormUrlEncoded
  @POST("tm/$trademark/order/v1/")
  suspend fun orderCreate(
    @Field("action") action: String,
    @Query("force") force: String?,
    @Query("startTime") startTime: String?,
    @Field("order") order: String,
    @Query("noParkingRightsCheck") noParkingRightsCheck: Boolean? = null
  ): Response<OrderConfirmationJson>


  /**
   * Posts to an existing order id rather than the collection. action and order are still form
   * fields.
   */
  @Headers(RESPONSE_JSON)
  @FormUrlEncoded
  @POST("tm/$trademark/order/v1/{order_id}/")
  suspend fun orderCreateSuspend(
    @Path("order_id") order_id: String?,
    @Query("force") force: String?,
    @Field("action") action: String,
    @Field("order") order: String,
    @Query("noParkingRightsCheck") noParkingRightsCheck: Boolean? = null
  ): Response<OrderConfirmationJson>

  /**
   * Sends the same request as orderCreate.
   */
  @Headers(RESPONSE_JSON)
  @FormUrlEncoded
  @POST("tm/$trademark/order/v1/")
  suspend fun orderCreateForPlatform(
    @Field("action") action: String,
    @Query("force") force: String?,
    @Query("startTime") startTime: String?,
    @Field("order") order: String,
    @Query("noParkingRightsCheck") noParkingRightsCheck: Boolean? = null
  ): Response<OrderConfirmationJson>

  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/customer/v2/{userId}/bookmark/{bookmarkId}/order/")
  suspend fun orderCreateBookmarkWithNewVehicle(
    @Path("userId") userId: String,
    @Path("bookmarkId") bookmarkId: String,
    @Body vehicle: OrderVehicleObj?,
  ): Response<OrderConfirmationJson>

  /**
   * A POST with no body, so the content sent is empty. force is required.
   */
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/customer/v2/{userId}/bookmark/{bookmarkId}/order/")
  suspend fun orderCreateBookmark(
    @Path("userId") userId: String,
    @Path("bookmarkId") bookmarkId: String,
    @Query("force") force: String,
  ): Response<OrderConfirmationJson>

  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/billing/subscription/v1/")
  suspend fun subscriptionRatePlan(@Body request: SubscriptionRatePlanRequest): Response<SubscriptionRatePlanResponse>

  /**
   * The body is a JSON list of patch operations applied to one subscription.
   */
  @Headers(RESPONSE_JSON)
  @PATCH("tm/$trademark/billing/subscription/v1/{subscriptionId}/")
  suspend fun patchSubscriptionRatePlan(
    @Path("subscriptionId") subscriptionId: String,
    @Body body: List<PatchReqModel>
  ): Response<SubscriptionRatePlanResponse>

  /**
   * Posts to the same URL as performIBAN, but decodes the reply as a PaymentMethodModel.
   */
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/paymentAccount/v1/createWithValidation/")
  suspend fun createPaymentWithValidation(@Body data: PaymentMethodModel): Response<PaymentMethodModel>

  /**
   * The leading slash resolves from the host root.
   */
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  @POST("/tm/$trademark/paymentAccount/v1/")
  suspend fun createPaymentAccount(@Body data: PaymentMethodModel): Response<PaymentMethodModel>

  /**
   * The action is fixed in the path, and the amount to remove travels as the quantity form field.
   */
  @FormUrlEncoded
  @POST("tm/$trademark/customer/v2/{customerId}/?action=removeOngoingParkingSessionLimit")
  @Headers(RESPONSE_JSON)
  suspend fun decreaseParkingEligibility(@Path("customerId") customerId: String, @Field("quantity") decreaseBy: Int): Response<EligibilityLimitResp>

  @FormUrlEncoded
  @POST("tm/$trademark/order/v1/{order_id}/openDoor/")
  @Headers(RESPONSE_JSON)
  suspend fun openDoor(@Path("order_id") orderId: String, @Field("doorId") doorId: String): Response<Unit>


  /**
   * A GET carrying REQUEST_JSON though it has no body. noParkingRightsCheck is always sent, and
   * the nullable filters are dropped when null.
   */
  @GET("tm/$trademark/parkFacility/v1/{parkFacilityId}/PoS/v1/{pndNumber}/all_options/")
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  suspend fun getParkingOptions(
    @Path("parkFacilityId") parkFacilityId: String,
    @Path("pndNumber") pndNumber: String,
    @Query("language") language: String,
    @Query("plate") plate: String?,
    @Query("category") vehicleCategory: String?,
    @Query("startTime") startTime: String?,
    @Query("space") space: String?,
    @Query("noParkingRightsCheck") noParkingRightsCheck: Boolean,
  ): Response<ParkingOptionsRemote>

  /**
   * action defaults to create. force is left out when null.
   */
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/")
  suspend fun createParkbeeOrder(
    @Body body: ParkbeeOrderCreate,
    @Query("force") force: String?,
    @Query("action") action: String = "create"
  ): Response<OrderConfirmationJson>

  /**
   * Looks the customer up by identifier under the * segment. It relies on whatever authorization
   * the client adds.
   */
  @GET("tm/$trademark/customer/v2/*/")
  @Headers(RESPONSE_JSON)
  suspend fun getCustomer(@Query("identifier") login: String): Response<CustomerModel>

  /**
   * A HEAD request returns no body, so only the status and headers carry the answer. The
   * Authorization header is the bare word Basic.
   */
  @Headers(RESPONSE_XML, "Authorization: Basic")
  @HEAD("tm/$trademark/customer/v2/")
  suspend fun headFacebookCustomer(@Header("X-MPP-Facebook-AccessToken") facebookAccessToken: String): Response<Void>

  @Headers(RESPONSE_XML, "Authorization: Basic")
  @HEAD("tm/$trademark/customer/v2/")
  suspend fun headGoogleCustomer(@Header("X-MPP-Google-AccessToken") googleAccessToken: String): Response<Void>

  /**
   * Sends the same HEAD as checkAvailableCustomerForLoggedUser plus the static credential header.
   */
  @HEAD("tm/$trademark/customer/v2/*/")
  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun checkAvailableCustomerSuspend(@Query("identifier") login: String): Response<Void>

  @HEAD("tm/$trademark/customer/v2/*/")
  @Headers(RESPONSE_JSON)
  suspend fun checkAvailableCustomerForLoggedUser(@Query("identifier") login: String): Response<Void>

  /**
   * getArriveData and getOrderById share this URL, and getOrderDetails asks it for XML. Each
   * decodes the reply into its own model.
   */
  @GET("tm/$trademark/order/v1/{order_id}/")
  @Headers(RESPONSE_JSON)
  suspend fun getFineResponse(@Path("order_id") orderId: String): Response<FineOrderConfirmation>

  @GET("tm/$trademark/order/v1/{order_id}/passbook/")
  @Headers(RESPONSE_JSON)
  fun getGPassData(@Path("order_id") orderId: String): Call<GPassData>

  /**
   * Every filter is nullable and is dropped from the URL when null.
   */
  @GET("tm/$trademark/parkFacility/v1/{parkId}/event/")
  @Headers(RESPONSE_JSON)
  fun getListOfEvents(
    @Path("parkId") parkFacilityId: String,
    @Query("venueId") venueId: Int?,
    @Query("startAfter") date: String?,
    @Query("count") pageSize: Int?,
    @Query("page") page: Int?, //page number
    @Query("name") filterByName: String?
  ): Call<List<Event>>

  @GET("tm/$trademark/parkFacility/v1/{parkId}/venue/")
  @Headers(RESPONSE_JSON)
  suspend fun getListOfVenues(@Path("parkId") parkFacilityId: String): Response<List<Venue>>

  /**
   * Sits outside the tm/ tree. The query is a bounding box, minLat to maxLat and minLon to maxLon,
   * plus time as a Long.
   */
  @GET("prediction/lines")
  @Headers(RESPONSE_JSON)
  suspend fun getLines(
    @Query("maxLat") maxLat: Double,
    @Query("maxLon") maxLon: Double,
    @Query("minLat") minLat: Double,
    @Query("minLon") minLon: Double,
    @Query("time") time: Long,
    @Query("fast") fast: Boolean
  ): Response<LinesResult>

  /**
   * An overload that takes a ready-made URL, which replaces the base URL when absolute.
   */
  @GET
  @Headers(RESPONSE_JSON)
  suspend fun getLines(@Url url: String): Response<LinesResult>

  /**
   * All parameters are nullable. A call with every argument null sends the grouping path with no
   * query at all.
   */
  @GET("tm/$trademark/search/pos/grouping/")
  @Headers(RESPONSE_JSON)
  suspend fun getPndGroupsAndPoses(
    @Query("distance") distance: Double?,
    @Query("latitude") latitude: Double?,
    @Query("longitude") longitude: Double?,
    @Query("parkCode") parkCode: Int?,
    @Query("language") language: String?,
    @Query("posNumber") posNumber: String?
  ): Response<PosesAndGroupsResult>

  @GET("tm/$trademark/customer/v2/*/address/")
  @Headers(RESPONSE_JSON)
  suspend fun getPostCode(@Query("country") country: String, @Query("postCode") zipCode: String?, @Query("streetNumber") streetNumber: String?): Response<PostCodeResponse>

  @DELETE("tm/$trademark/customer/v2/{customerId}/bookmark/{bookmarkId}/")
  @Headers(RESPONSE_JSON)
  suspend fun deleteBookmark(
    @Path("customerId") customerId: String,
    @Path("bookmarkId") bookmarkId: String
  ): Response<Unit>

  @GET("tm/$trademark/order/v1/{order_id}/")
  @Headers(RESPONSE_JSON)
  suspend fun getArriveData(@Path("order_id") orderId: String): Response<ArriveDataClass>

  /**
   * Returns the list directly, so a non-2xx reply throws HttpException.
   */
  @GET("tm/$trademark/customer/v2/{customerId}/bookmark/")
  @Headers(RESPONSE_JSON)
  suspend fun getBookmarks(@Path("customerId") customerId: String): List<Bookmark>

  /**
   * The body is declared as Any, so the converter receives that static type and the caller's
   * object decides what is sent.
   */
  @PATCH("tm/$trademark/customer/v2/{customerId}/bookmark/{bookmarkId}/")
  @Headers(RESPONSE_JSON)
  suspend fun updateBookmark(
    @Path("customerId") customerId: String,
    @Path("bookmarkId") bookmarkId: String,
    @Body patchBody: Any
  ): Response<Bookmark>

  /**
   * Sends the same POST as putBookmark. putBookmark returns an RxJava Observable, which works only
   * if an RxJava call adapter is registered.
   */
  @POST("tm/$trademark/customer/v2/{customerId}/bookmark/")
  @Headers(RESPONSE_JSON)
  suspend fun putBookmarkSuspend(@Path("customerId") customerId: String, @Body request: CreateBookmarkRequest): Response<Bookmark>
  @POST("tm/$trademark/customer/v2/{customerId}/bookmark/")
  @Headers(RESPONSE_JSON)
  fun putBookmark(@Path("customerId") customerId: String, @Body request: CreateBookmarkRequest): Observable<Bookmark>


  @GET("tm/$trademark/search/order/fields/")
  @Headers(RESPONSE_JSON)
  suspend fun getTicketSearchFields(@Query("customer") resourceName: String, @Query("fields") fields: String): Response<SearchFields>

  /**
   * The relative payment/ path follows the base URL path, whereas verifyThirdPartyPaymentOrder
   * uses /payment/ from the host root.
   */
  @POST("payment/?action=updateTransaction")
  @Headers(RESPONSE_XML)
  suspend fun updateTransactionSimplePay(@Body data: UpdateTransactionSimplePay): Response<ResponseBody>

  /**
   * Kotlin picks among the patchCustomer overloads by body type. This one takes patch models and
   * ignores any reply body.
   */
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  @PATCH("tm/$trademark/customer/v2/{login}/")
  suspend fun patchCustomer(@Path("login") login: String, @Body body: List<PatchReqModel>): Response<Void>

  @Headers(REQUEST_JSON, RESPONSE_JSON)
  @PATCH("tm/$trademark/customer/v2/{login}/")
  suspend fun patchCustomerSuspend(@Path("login") login: String, @Body body: List<PatchReqModel>): Response<CustomerModel>

  /**
   * The body is a String already written by the caller. PlainTextRequest is passed to converter
   * factories with the method annotations.
   */
  @PlainTextRequest
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  @PATCH("tm/$trademark/customer/v2/{login}/")
  suspend fun patchCustomer(@Path("login") login: String, @Body body: String): Response<CustomerModel>

  @Headers(RESPONSE_JSON)
  @PATCH("tm/$trademark/customer/v2/{customerId}/")
  suspend fun setDefaultParkFacilityId(@Path("customerId") customerId: String, @Body body: List<PatchData>): Response<Void>

  /**
   * Either token header is left out when null, so a caller may send one, both or neither.
   */
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  @PUT("tm/$trademark/customer/v2/{login}/")
  suspend fun updateCustomer(@Header("X-MPP-Facebook-AccessToken") facebookAccessToken: String?, @Header("X-MPP-Google-AccessToken") googleAccessToken: String?, @Path("login") login: String, @Body body: CustomerModel): Response<CustomerModel>

  @Headers(RESPONSE_JSON)
  @PATCH("tm/$trademark/billing/account/v1/{billingAccountId}/")
  suspend fun patchBillingAccount(@Path("billingAccountId") billingAccountId: String, @Body body: List<PatchReqModel>): Response<BillingAccount>

  @GET("tm/$trademark/customer/v2/{userId}/?withAccountCompletion=yes")
  @Headers(RESPONSE_JSON)
  suspend fun getAccountSetupSteps(@Path("userId") userId: String): Response<CustomerModel>

  /**
   * Carries the modification as the order query parameter, and the response is read through
   * XmlParser.
   */
  @XmlParser
  @Headers(RESPONSE_XML)
  @POST("tm/$trademark/order/v1/{order_id}/")
  suspend fun updateAutoRenew(
    @Path("order_id") orderId: String,
    @Query("action") action: String,
    @Query("order") orderModification: String
  ): Response<AutoRenewUpdateOrder>

  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  @GET("tm/$trademark/versions/android/")
  suspend fun getVersion(): Response<AppVersions>

  @GET("tm/$trademark/billing/invoice/v1/")
  @Headers(RESPONSE_JSON)
  suspend fun getInvoiceList(
    @Query("page") pageIndex: Int,
    @Query("count") pageSize: Int
  ): Response<List<InvoiceModel>>

  /**
   * The map's entries are added after page and count. A key that repeats one of them produces a
   * repeated query parameter.
   */
  @GET("tm/$trademark/search/order/")
  @Headers(RESPONSE_JSON)
  suspend fun searchOrders(
    @Query("page") page: Int,
    @Query("count") count: Int,
    @QueryMap(encoded = false) searchOptions: Map<String, String>,
  ): Response<List<HistoryJson>>

  @GET("tm/$trademark/order/v1/{order_id}/")
  @Headers(RESPONSE_JSON)
  suspend fun getOrderById(@Path("order_id") orderId: String): Response<OrderConfirmationJson>

  @GET("tm/$trademark/order/v1/{order_id}/")
  @Headers(RESPONSE_XML)
  suspend fun getOrderDetails(@Path("order_id") orderId: String): Response<OrderDetails>

  @GET("tm/$trademark/order/v1/{order_id}/lastTransactionStatus/")
  @Headers(RESPONSE_JSON)
  suspend fun getTransactionStatus(@Path("order_id") orderId: String): Response<TransactionStatus>

  @GET("tm/$trademark/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/spaces/")
  @Headers(RESPONSE_JSON)
  suspend fun getSpaceNumbers(@Path("parkFacility_id") parkFacilityId: String, @Path("pnd_number") pndNumber: String): Response<SpacesList>

  /**
   * The start time and plate are dropped when null. getTariffsExtended calls the same URL with
   * every parameter required.
   */
  @GET("tm/$trademark/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/tariff_steps/")
  @Headers(RESPONSE_JSON)
  suspend fun getTariffSteps(
    @Path("parkFacility_id") parkFacilityId: String,
    @Path("pnd_number") pndNumber: String,
    @Query("user_type") user_type: String,
    @Query("plate") plate: String?,
    @Query("startTime") startTime: String?,
  ): Response<TariffRemote>

  @GET("tm/$trademark/parkFacility/v1/{parkFacility_id}/PoS/v1/{pnd_number}/tariff_steps/")
  @Headers(RESPONSE_JSON)
  suspend fun getTariffsExtended(
    @Path("parkFacility_id") parkFacilityId: String,
    @Path("pnd_number") pndNumber: String,
    @Query("user_type") userType: String,
    @Query("plate") plate: String,
    @Query("startTime") startTime: String,
    @Query("initialDuration") initialDuration: String,
    @Query("initialParkingAmount") initialAmount: String,
    @Query("orderId") orderId: String,
    @Query("initialFreetime") initialFreeTime: String
  ): Response<TariffRemote>

  @Headers(RESPONSE_JSON)
  @GET("tm/$trademark/customer/v2/{customerId}/cart/v1/")
  suspend fun getCartList(@Path("customerId") customerId: String): Response<List<Cart>>

  @GET("tm/$trademark/billing/catalog/v1/")
  @Headers(RESPONSE_JSON)
  suspend fun getProductOrderList(@Query("language") language: String): Response<ArticlesProductOrder>

  /**
   * The three filters default to null and are then omitted, so a plain call sends only customerId.
   */
  @GET("/tm/$trademark/paymentAccount/v1/")
  @Headers(RESPONSE_JSON)
  suspend fun getPaymentMethodsSuspend(
    @Query("customerId") customerId: String,
    @Query("recipient") recipient: String? = null,
    @Query("class") cls: String? = null,
    @Query("withNotValid") withNotValid: Boolean? = null,
  ): Response<List<PaymentMethodModel>>

  /**
   * Asks for JSON but returns the raw body, which the caller must read as PDF bytes and close.
   */
  @GET("tm/$trademark/billing/invoice/v1/{id}/pdf/")
  @Headers(RESPONSE_JSON)
  suspend fun getInvoicePDF(@Path("id") invoiceId: String): Response<ResponseBody>

  /**
   * Sits outside the tm/ tree. It authenticates with the caller's token header rather than a
   * static one.
   */
  @GET("order/pdf/")
  suspend fun getFinePDF(
    @Header("x-authorization-token") token: String,
    @Query("id") fineId: String
  ): Response<ResponseBody>

  /**
   * The enum is converted to text by the registered string converter, which falls back to
   * toString. A null type is omitted.
   */
  @GET("/tm/$trademark/paymentAccount/v1/{uid}/operation/")
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  suspend fun getOperationList(
    @Path("uid") uid: String,
    @Query("page") pageIndex: Int,
    @Query("count") pageSize: Int,
    @Query("type") filterType: EPurseOperationType? = null,
  ): Response<List<EPurseOperationModel>>

  @GET("tm/$trademark/search/billing/invoice/")
  @Headers(RESPONSE_JSON)
  suspend fun searchInvoices(
    @Query("page") pageIndex: Int,
    @Query("count") pageSize: Int,
    @QueryMap(encoded = false) searchOptions: Map<String, String>,
  ): Response<List<InvoiceModel>>

  /**
   * multiple-languages=true is fixed in the path. rt takes the caller's timestamp on every call.
   */
  @GET("translate/countries?multiple-languages=true")
  @Headers(RESPONSE_JSON)
  suspend fun getCountries(
    @Query("country") country: String,
    @Query("rt") timestamp: Long,
    @Query("brand") brand: String
  ): Response<List<Country>>

  /**
   * Returns Void, so the status code alone gives the outcome. region is omitted when null.
   */
  @GET("tm/$trademark/suspiciousKeyword/v1/")
  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun checkLicensePlate(
    @Query("type") type: String,
    @Query("value") plate: String,
    @Query("country") country: String,
    @Query("region") region: String?
  ): Response<Void>

  @GET("tm/$trademark/customer/v2/*/vehicle/registryLookup/")
  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun lookupEVehicle(
    @Query("plate") plate: String,
    @Query("country-plate") countryPlate: String
  ): Response<VehicleLookupModel>

  @PATCH("/tm/$trademark/paymentAccount/v1/{uid}/")
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  suspend fun updatePayment(@Path("uid") uid: String, @Body data: List<PatchReqModel>): Response<PaymentMethodModel>

  /**
   * The map entries become query parameters, and a null key or value makes Retrofit throw.
   */
  @GET("/tm/$trademark/paymentAccount/v1/{uid}/")
  @Headers(RESPONSE_JSON)
  suspend fun getPaymentMethod(@Path("uid") uid: String, @QueryMap params: Map<String, String>): Response<PaymentMethodModel>

  /**
   * The new password goes in a header and the token in the form body.
   */
  @POST("tm/$trademark/customer/v2/*/password/reset/")
  @FormUrlEncoded
  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun resetNewPassword(@Field("token") token: String, @Header(HEADER_JWT_NEW_PASSWORD) newPassword: String): Response<Void>

  @POST("tm/$trademark/customer/v2/*/password/reset/")
  @FormUrlEncoded
  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun resetNewPasswordWithCode(
    @Field("identifier") identifier: String,
    @Field("code") code: String,
    @Header(HEADER_JWT_NEW_PASSWORD) newPassword: String
  ): Response<Void>

  /**
   * Shares the verification endpoint with checkVerificationCode, but posts only a token.
   */
  @POST("tm/$trademark/customer/v2/*/verification/")
  @FormUrlEncoded
  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun verifyEmail(@Field("token") token: String): Response<Void>

  /**
   * The action form field selects the reset. language is dropped when null.
   */
  @FormUrlEncoded
  @POST("tm/$trademark/customer/v2/*/")
  @Headers(RESPONSE_JSON, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun resetPassword(
    @Field("identifier") identifier: String,
    @Field("action") action: String,
    @Query("language") language: String?,
  ): Response<ResetPasswordRespModel>

  /**
   * Outside the tm/ tree and without an Accept header. The API key and context id come from the
   * caller on every call.
   */
  @POST("api/{eagleContextId}/accountVerificationSession")
  suspend fun getEagleHtmlResponse(
    @Header("X-Eagle-API-Key") apiKey: String,
    @Path("eagleContextId") eagleContextId: String,
    @Body body: EagleRequestBody
  ): Response<EagleHtmlResponse>

  @GET("api/{eagleContextId}/accountVerificationSession/{sessionId}")
  suspend fun getSavedEagleCard(
    @Header("X-Eagle-API-Key") apiKey: String,
    @Path("eagleContextId") eagleContextId: String,
    @Path("sessionId") sessionId: String,
  ): Response<EagleCardResponse>

  /**
   * The reply is decoded into the same type as the request body.
   */
  @POST("api/{eagleContextId}/clientSession")
  suspend fun getEaglePaypalClientToken(
    @Header("X-Eagle-API-Key") apiKey: String,
    @Path("eagleContextId") eagleContextId: String,
    @Body body: EagleSessionRequestBody
  ): Response<EagleSessionRequestBody>

  @POST("api/{eagleContextId}/token")
  suspend fun getEaglePaypalToken(
    @Header("X-Eagle-API-Key") apiKey: String,
    @Path("eagleContextId") eagleContextId: String,
    @Body body: EagleTokenRequest
  ): Response<EagleTokenResponse>

  @GET("tm/$trademark/search/billing/account/")
  @Headers(RESPONSE_JSON)
  suspend fun getBillingAccount(
    @Query("customerId") customerId: String,
  ): Response<List<BillingAccount>>

  @XmlParser
  @GET
  @Headers(RESPONSE_XML, "$AUTHORIZATION_HEADER_FIRST_PART: $DEFAULT_CREDENTIALS_ENCODED")
  suspend fun getPosByUrl(@Url posUrl: String): Response<Pos>

  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v2/{order_id}/?action=confirm")
  suspend fun evConfirmOrder(
    @Path("order_id") orderId: String,
    @Body body: OrderConfirmRequest
  ): Response<OrderConfirmationJson>

  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/")
  suspend fun evOrderCreate(
    @Query("action") action: String,
    @Query("force") force: String?,
    @Body evOrder: EvOrderDataRequest
  ): Response<OrderConfirmationJson>

  /**
   * Stops with a JSON body, where stopOrder sends a form field.
   */
  @Headers(RESPONSE_JSON)
  @POST("tm/$trademark/order/v1/{order_id}/?action=stop")
  suspend fun evStopOrder(
    @Path("order_id") orderId: String,
    @Body evOrder: EvOrderDataRequest
  ): Response<OrderConfirmationJson>

  @GET("tm/$trademark/billing/rateplan/v1/")
  @Headers(RESPONSE_JSON)
  suspend fun getRatePlans(@Query("language") language: String, @Query("discountCode") discountCode: String?): Response<RatePlanModel>

  /**
   * The caller supplies the full URL. The two queries are appended to it, and null fields are left
   * out of the form body.
   */
  @FormUrlEncoded
  @Headers(RESPONSE_JSON)
  @POST
  suspend fun topUpOrderConfirmThirdParty(
    @Url url: String,
    @Query("paymentAccountUid") paymentAccountUid: String?,
    @Query("topUpAmount") topUpAmount: String?,
    @Field("psp") pspId: String?,
    @Field("acceptUrl") acceptUrl: String,
    @Field("declineUrl") declineUrl: String,
    @Field("exceptionUrl") exceptionUrl: String,
    @Field("browserAcceptHeader") browserAcceptHeader: String?,
    @Field("browserColorDepth") browserColorDepth: Int?,
    @Field("browserJavaEnabled") browserJavaEnabled: String?,
    @Field("browserJavascriptEnabled") browserJavascriptEnabled: String?,
    @Field("browserLanguage") browserLanguage: String?,
    @Field("browserScreenHeight") browserScreenHeight: Int?,
    @Field("browserScreenWidth") browserScreenWidth: Int?,
    @Field("browserTimeZoneOffset") browserTimeZoneOffset: Int?,
    @Field("browserUserAgent") browserUserAgent: String?,
    @Field("browserAuthenticationWindow") browserAuthenticationWindow: String?,
  ): Response<ThirdPartyTokenResponse>

  /**
   * The action query is added to the caller-supplied URL, and the body is JSON.
   */
  @Headers(RESPONSE_JSON, REQUEST_JSON)
  @POST
  suspend fun topUpOrderCreate(
    @Url url: String,
    @Query("action") action: String,
    @Body data: CreateOrderTopUpReqModel
  ): Response<OrderConfirmationJson>

  /**
   * ThreeDSecure is passed to converter factories so they can read the Any reply. Null fields are
   * omitted, while the three redirect URLs are always sent.
   */
  @ThreeDSecure
  @FormUrlEncoded
  @Headers(RESPONSE_JSON)
  @POST
  suspend fun topUpOrderConfirm(
    @Url url: String,
    @Query("paymentAccountUid") paymentAccountUid: String?,
    @Query("topUpAmount") topUpAmount: String?,
    // credit card
    @Field("maskedPANNumber") maskedPANNumber: String?,
    @Field("paymentCardType") cardType: String?,
    @Field("paymentToken") token: String?,
    @Field("psp") pspId: String?,
    // 3DS-fields
    @Field("acceptUrl") acceptUrl: String,
    @Field("declineUrl") declineUrl: String,
    @Field("exceptionUrl") exceptionUrl: String,
    @Field("browserAcceptHeader") browserAcceptHeader: String?,
    @Field("browserColorDepth") browserColorDepth: Int?,
    @Field("browserJavaEnabled") browserJavaEnabled: String?,
    @Field("browserJavascriptEnabled") browserJavascriptEnabled: String?,
    @Field("browserLanguage") browserLanguage: String?,
    @Field("browserScreenHeight") browserScreenHeight: Int?,
    @Field("browserScreenWidth") browserScreenWidth: Int?,
    @Field("browserTimeZoneOffset") browserTimeZoneOffset: Int?,
    @Field("browserUserAgent") browserUserAgent: String?,
    @Field("browserAuthenticationWindow") browserAuthenticationWindow: String?,
  ): Response<Any>

  /**
   * A POST with no body parameter, so the body is empty. The token travels in its own header.
   */
  @POST("customer/login/")
  @Headers(RESPONSE_JSON)
  suspend fun getWebAuthorization(@Header("X-MPP-Public-AccessToken") token: String): Response<WebAuth>

  /**
   * The getJwt overloads post to the same token endpoint. This one sends username and password,
   * and the other sends a token instead.
   */
  @FormUrlEncoded
  @POST("tm/$trademark/auth/token/")
  @Headers(RESPONSE_JSON)
  suspend fun getJwt(
    @Field("grant_type") grantType: String,
    @Field("username") username: String,
    @Field("password") password: String,
    @Field("client_id") clientId: String,
    @Field("client_secret") clientSecret: String,
  ): Response<JwtResponse>

  @FormUrlEncoded
  @POST("tm/$trademark/auth/token/")
  @Headers(RESPONSE_JSON)
  suspend fun getJwt(
    @Field("grant_type") grantType: String,
    @Field("token") token: String,
    @Field("client_id") clientId: String,
    @Field("client_secret") clientSecret: String
  ): Response<JwtResponse>

  @GET("tm/$trademark/legalEntity/v1/{legalEntityId}/")
  @Headers(RESPONSE_JSON)
  suspend fun getLegalEntity(@Path("legalEntityId") legalEntityId: String): Response<LegalEntity>

  /**
   * Declares a form Content-Type but has no fields, so the params go into the URL as queries and
   * the body is empty.
   */
  @POST
  @Headers(RESPONSE_JSON, "Content-Type: application/x-www-form-urlencoded")
  suspend fun requestSimplePayTransaction(
    @Url url: String,
    @QueryMap params: Map<String, String>
  ): Response<SimplePayTransaction>

  /**
   * The relative path has no tm/ prefix, so the checkout id becomes the first segment under the
   * base URL. A null entityId is omitted.
   */
  @GET("{checkoutId}/registration")
  @Headers(RESPONSE_JSON)
  suspend fun requestSimplePayTransactionStatus(
    @Path("checkoutId") checkoutId: String?,
    @Query("entityId") entityId: String?
  ): Response<SimplePayTransaction>

  @POST("tm/$trademark/paymentAccount/v1/createWithValidation/")
  @Headers(RESPONSE_JSON)
  suspend fun performIBAN(@Body verifyBody: PaymentMethodModel): Response<IBanRedirect>

  @GET("tm/$trademark/search/pos/")
  @Headers(RESPONSE_JSON)
  suspend fun getPosesByClass(
    @Query("parkCode") parkCode: Int?,
    @Query("class") className: String?,
    @Query("language") language: String?
  ): Response<List<Pos>>

  @GET("tm/$trademark/search/pos/")
  @Headers(RESPONSE_JSON)
  suspend fun getPosesByCountry(
    @Query("posNumber") posNumber: String,
    @Query("country") country: String
  ): Response<List<Pos>>

  @POST
  @Headers(REQUEST_JSON, RESPONSE_JSON)
  suspend fun postInitCardFormParams(
    @Url url: String,
    @Body body: PayExPaymentReqModel?
  ): Response<PayExPaymentVerifyRespModel>

  /**
   * Path values are encoded by default, so any slash in path is sent as %2F and the value fills a
   * single segment.
   */
  @GET("{path}")
  @Headers(RESPONSE_JSON)
  suspend fun getPayExVerificationState(@Path("path") path: String): Response<PayExPaymentVerifyRespModel>

  @GET
  @Headers(RESPONSE_JSON)
  suspend fun getPayExCardData(@Url url: String): Response<PayExPaidRespModel>

  /**
   * The Authorization line is written literally instead of being built from the constants. The
   * country goes in the HEADER_COUNTRY header.
   */
  @GET("tm/$trademark/PSP/")
  @Headers(RESPONSE_JSON, "Authorization: YW0zar8tTPhfGCDjUF1x")
  suspend fun getPspDetails(
    @Query("pspIds") pspIds: String,
    @Header(HEADER_COUNTRY) country: String
  ): Response<List<DefaultPaymentMethod>>

  @GET("tm/$trademark/PSP/{pspReference}/")
  @Headers(RESPONSE_JSON, "Authorization: YW0zar8tTPhfGCDjUF1x")
  suspend fun getPaymentServiceProvider(
    @Path("pspReference") pspReference: String,
    @Header(HEADER_COUNTRY) country: String
  ): Response<PaymentServiceProvider>
}
