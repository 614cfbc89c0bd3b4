package group.flowbird.mpp.model.order.json

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import group.flowbird.mpp.model.order.ConfirmationModel
import kotlinx.parcelize.Parcelize

/**
 * A fine's order as the server returns it (GET order/v1/{id}/): the fine itself, the vehicle's
 * category, the orders that paid it with their card transactions, and the customer's note.
 */
@Parcelize
class FineOrderConfirmation(
    override var orderId: String,
    override var note: String? = null,
    val vehicleCategory: String? = null,
    val fine: Fine? = null,
    override val orders: List<Order> = emptyList()
) : ConfirmationModel(), Parcelable {

    /** The fine: where and when it was stated, its amounts and when it was paid. */
    @Parcelize
    class Fine(
        val fineLegalId: String? = null,
        val plate: String? = null,
        val country: String? = null,
        val city: String? = null,
        val statementStreetAddress: String? = null,
        val statementDateTime: String? = null,
        val paymentDateTime: String? = null,
        val timezone: String? = null,
        val currency: String? = null,
        val fineAmount: Double? = null,
        val totalAmount: Double? = null
    ) : Parcelable

    @Parcelize
    class Order(val transactions: List<Transaction> = emptyList()) : Parcelable

    companion object {
        /** A Gson that makes a fine order through its constructor, so a missing "orders" keeps its default. */
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(
                FineOrderConfirmation::class.java,
                InstanceCreator<FineOrderConfirmation> { FineOrderConfirmation("") }
            )
            .create()

        /** The fine order of the JSON; null when it is not one. */
        fun replaceVehicleArray(json: JsonObject): FineOrderConfirmation? {
            return try {
                gson.fromJson(json, FineOrderConfirmation::class.java)
            } catch (e: JsonParseException) {
                null
            }
        }
    }

    /** A card payment of an order. */
    @Parcelize
    class Transaction(val maskedPANNumber: String? = null, val cardType: String? = null) : Parcelable
}
