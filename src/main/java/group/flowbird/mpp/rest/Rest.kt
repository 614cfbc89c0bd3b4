package group.flowbird.mpp.rest

import org.json.JSONArray
import org.json.JSONObject

import android.content.Context
import android.os.Handler
import android.os.Looper
import group.flowbird.mpp.BuildConfig
import group.flowbird.mpp.converters.PlainTextRequest
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.model.jwt.JwtResponse
import group.flowbird.mpp.model.order.Note
import group.flowbird.mpp.model.order.ConfirmationModel
import group.flowbird.mpp.model.order.json.FineOrderConfirmation
import group.flowbird.mpp.model.order.json.OrderConfirmationJson
import group.flowbird.mpp.model.order.json.VippsResponse
import group.flowbird.mpp.model.epurse.CreateOrderTopUpReqModel
import group.flowbird.mpp.model.card.EagleTokenRequest
import group.flowbird.mpp.model.card.EagleTokenResponse
import group.flowbird.mpp.model.pojo.payment.PaymentServiceProvider
import group.flowbird.mpp.model.pojo.payment.thirdParty.VerifyThirdPartyPaymentData
import group.flowbird.mpp.payment.thirdParties.swish.SwishPaymentResponse
import com.braintreepayments.api.PayPalAccountNonce
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.dataformat.xml.XmlMapper
import group.flowbird.mpp.model.pojo.trademark.Trademark
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import java.lang.reflect.Type

/**
 * The program's access to its backend: RestApi over Retrofit, OkHttp and Gson (Jackson XML for the
 * trademark), with the signed-in customer's JWT on each call and its refresh on a 401.
 *
 * The host is BuildConfig's (or the customer's data centre, see initLocalizedBaseUrl) unless the
 * setting KEY_HOST_API_URL in the SETTINGS preferences names another one; it then serves every
 * data centre.
 */
object Rest {

    const val SETTINGS = "rest_settings"
    const val KEY_HOST_API_URL = "host_api_url"

    private const val GRANT_PASSWORD = "password"
    private const val GRANT_REFRESH_TOKEN = "refresh_token"
    private const val CLIENT_ID = BuildConfig.APPLICATION_ID
    private const val CLIENT_SECRET = BuildConfig.TRADEMARK_ID
    private const val BEARER = "Bearer "
    private const val TOKEN_PATH = "/auth/token/"

    private var hostSetting: String? = null
    private var baseUrl: String = BuildConfig.HOST_API_URL
    private var restApi: RestApi? = null

    @Volatile
    private var jwt: JwtResponse? = null

    /** Reads the host setting; called by ApplicationParkeon when the program starts. */
    fun init(context: Context) {
        hostSetting = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
            .getString(KEY_HOST_API_URL, null)
            ?.let { if (it.endsWith("/")) it else "$it/" }
        jwt = null
        setBaseUrl(BuildConfig.HOST_API_URL)
    }

    /** Points the calls at the data centre of the customer's platform. */
    fun initLocalizedBaseUrl(platform: String?) {
        setBaseUrl(
            when (platform?.lowercase()) {
                "america" -> BuildConfig.DATA_CENTER_AMERICA
                "europe" -> BuildConfig.DATA_CENTER_EUROPE
                else -> BuildConfig.HOST_API_URL
            }
        )
    }

    private fun setBaseUrl(url: String) {
        baseUrl = hostSetting ?: url
        restApi = null
    }

    fun getBaseUrl(): String = baseUrl

    val api: RestApi
        get() = restApi ?: create().also { restApi = it }

    /** The signed-in customer's access token, for calls made outside RestApi (downloads). */
    fun getAccessToken(): String? = jwt?.accessToken

    fun setJwt(tokens: JwtResponse?) {
        jwt = tokens
    }

    fun login(basicAuthHeader: String): Call<CustomerModel> = api.login(basicAuthHeader)

    suspend fun getJwt(login: String, password: String): Response<JwtResponse> =
        api.getJwt(GRANT_PASSWORD, login, password, CLIENT_ID, CLIENT_SECRET)

    suspend fun refreshJwt(refreshToken: String): Response<JwtResponse> =
        api.getJwt(GRANT_REFRESH_TOKEN, refreshToken, CLIENT_ID, CLIENT_SECRET)

    suspend fun headCustomerSuspend(identifier: String): Response<Void> = api.checkAvailableCustomerSuspend(identifier)

    /** Whether another account holds the identifier, asked by the signed-in customer: 204 free, 200 taken. */
    suspend fun headCustomerForLoggedUser(identifier: String): Response<Void> = api.checkAvailableCustomerForLoggedUser(identifier)

    /** The customer's push token replaced (a JSON Patch of the customer). */
    suspend fun patchCustomerPushToken(login: String, token: String?): Response<CustomerModel> {
        val operation = JSONObject().put("op", "replace").put("path", "/pushToken").put("value", token ?: JSONObject.NULL)
        return api.patchCustomer(login, JSONArray().put(operation).toString())
    }

    /** The signed-in customer's account replaced by the given one. */
    suspend fun updateEmailCustomer(customer: CustomerModel): Response<CustomerModel> =
        api.updateCustomer(null, null, customer.login, customer)

    /** The order's note, set or replaced. */
    fun createOrUpdateNote(orderId: String, note: Note): Call<Note> = api.createOrUpdateNote(orderId, note)

    @Suppress("UNCHECKED_CAST")
    fun deleteNote(orderId: String): Call<Void?> = api.deleteNote(orderId) as Call<Void?>

    /**
     * Deletes the payment account; force removes it even when something still uses it,
     * isRegistrationRefund refunds what the sign-up charged to it.
     */
    suspend fun deletePaymentAccount(accountId: String, force: Boolean, isRegistrationRefund: Boolean = false): Response<Void> =
        api.deletePaymentAccount(accountId, force, isRegistrationRefund)

    suspend fun getPaymentMethodsSuspend(customerId: String) = api.getPaymentMethodsSuspend(customerId)

    // ---- orders and their payment (pay screens, third-party payment platforms) ----

    private const val ORDER_PATH = "tm/${RestApi.trademark}/order/v1/"

    private fun forceValue(force: Boolean): String? = if (force) "yes" else null

    suspend fun getOrderById(orderId: String): Response<OrderConfirmationJson> = api.getOrderById(orderId)

    /** A top-up order for the e-purse of recipient. */
    suspend fun topUpOrderCreate(request: CreateOrderTopUpReqModel): Response<OrderConfirmationJson> =
        api.topUpOrderCreate(baseUrl + ORDER_PATH, "topUp", request)

    suspend fun gPayOrderConfirm(
        order: ConfirmationModel, token: String, cardType: String, maskedPan: String, pspId: String,
    ): Response<OrderConfirmationJson> = api.gPayOrderConfirm(order.orderId, token, cardType, maskedPan, pspId)

    suspend fun payPalOrderConfirm(
        order: ConfirmationModel, token: String, paymentMethod: String, pspId: String,
    ): Response<OrderConfirmationJson> = api.payPalOrderConfirm(order.orderId, token, paymentMethod, pspId)

    suspend fun vippsOrderConfirm(
        order: ConfirmationModel, psp: String, fallbackUrl: String, isApp: Boolean,
    ): Response<VippsResponse> = api.vippsOrderConfirm(order.orderId, psp, fallbackUrl, isApp)

    /** Confirms an order paid through a third party; the reply is what the party's app or page needs. */
    fun confirmThirdPartyPaymentOrder(
        order: ConfirmationModel, pspId: String, appEnv: String?, force: Boolean, frontUrl: String?, backUrl: String?,
    ): Call<ResponseBody> = api.confirmThirdPartyPaymentOrder(
        order.orderId, forceValue(force), pspId, appEnv, frontUrl, backUrl, null, null
    )

    suspend fun confirmThirdPartyPaymentOrderSuspend(
        order: ConfirmationModel, pspId: String, appEnv: String?, forceConfirm: Boolean,
    ): Response<SwishPaymentResponse> = api.confirmThirdPartyPaymentOrderSuspend(
        order.orderId, forceValue(forceConfirm), pspId, appEnv, enableAutoRenewal = null
    )

    /** Asks the server whether the third party has paid; 2xx or 423 means it has. */
    fun verifyThirdPartyPaymentOrder(pspId: String, data: VerifyThirdPartyPaymentData): Call<ResponseBody> =
        api.verifyThirdPartyPaymentOrder(pspId, data)

    /** Where the UnionPay payment page sends the customer back to (front and back URL). */
    fun getUnionPaytUrl(): String = baseUrl + "payment/unionpay/return/"

    suspend fun getPaymentServiceProvider(pspId: String, customer: CustomerModel): Response<PaymentServiceProvider> =
        api.getPaymentServiceProvider(pspId, customer.favouriteCountryCode ?: "")

    /** Exchanges a PayPal nonce for a reusable token at the provider's Eagle context. */
    suspend fun getEaglePaypalToken(
        nonce: String, account: PayPalAccountNonce, provider: PaymentServiceProvider,
    ): Response<EagleTokenResponse> =
        api.getEaglePaypalToken(provider.apiKey ?: "", provider.contextId ?: "", EagleTokenRequest(nonce, account.email))

    private fun create(): RestApi {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                val tokens = jwt
                chain.proceed(
                    if (tokens != null && request.header("Authorization") == null) {
                        request.newBuilder().header("Authorization", BEARER + tokens.accessToken).build()
                    } else {
                        request
                    }
                )
            }
            .authenticator(refreshingAuthenticator)
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            // Call.enqueue answers on the main thread, as on the device, wherever the VM runs.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(MarkedBodyConverterFactory)
            .addConverterFactory(XmlConverterFactory)
            .addConverterFactory(GsonConverterFactory.create(FineOrderConfirmation.gson))
            .build()
            .create(RestApi::class.java)
    }

    /**
     * A 401 on a call made with the JWT gets the pair refreshed once and the call repeated; if the
     * refresh is refused the 401 stands.
     */
    private val refreshingAuthenticator = Authenticator { _, response ->
        val sent = response.request.header("Authorization")
        val tokens = jwt
        val isTokenCall = response.request.url.encodedPath.endsWith(TOKEN_PATH)
        if (tokens == null || sent == null || !sent.startsWith(BEARER) || response.priorResponse != null || isTokenCall) {
            return@Authenticator null
        }
        val refreshed = runBlocking { runCatching { refreshJwt(tokens.refreshToken) }.getOrNull() }
        val newTokens = refreshed?.takeIf { it.isSuccessful }?.body() ?: return@Authenticator null
        jwt = newTokens
        response.request.newBuilder().header("Authorization", BEARER + newTokens.accessToken).build()
    }

    /** Reads the trademark, which the server answers in XML (getTrademark asks for application/xml). */
    private object XmlConverterFactory : Converter.Factory() {
        private val xml = JacksonConverterFactory.create(
            XmlMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        )

        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
            if (type == Trademark::class.java) xml.responseBodyConverter(type, annotations, retrofit) else null
    }

    /** Sends a @PlainTextRequest String body as it is and reads a String reply as plain text. */
    private object MarkedBodyConverterFactory : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit
        ): Converter<*, RequestBody>? =
            if (type == String::class.java && methodAnnotations.any { it is PlainTextRequest }) {
                Converter<String, RequestBody> { it.toRequestBody("application/json".toMediaType()) }
            } else {
                null
            }

        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
            if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
    }
}
