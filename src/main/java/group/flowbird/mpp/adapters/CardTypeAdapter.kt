/*
 * Shows a list of CardType values in a RecyclerView, one logo per row, and reports a tapped card
 * type to the caller. The adapter inflates item_credit_card_type rows and hands each ViewHolder
 * the shared click callback. On each bind, the holder looks up a logo resource from the card
 * type's lowercased display name.
 */
package group.flowbird.mpp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.R
import group.flowbird.mpp.enumeration.CardType
import group.flowbird.mpp.utils.paymentAccount.PaymentAccountLogoProvider
import java.util.Locale

class CardTypeAdapter(
    val items: List<CardType>,
    val itemClick: (CardType) -> Unit
) : RecyclerView.Adapter<CardTypeAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindCardType(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_credit_card_type, parent, false),
            itemClick = itemClick
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(view: View, private val itemClick: (CardType) -> Unit) :
        RecyclerView.ViewHolder(view) {

        private val logoView: ImageView = view.findViewById(R.id.ivCardTypeLogo)

        fun bindCardType(cardType: CardType?) {

            // A null card type hides the row with GONE so it takes no space. onBindViewHolder
            // always passes a non-null element of items, so this case only arises from other
            // callers.
            itemView.visibility = if (cardType != null) View.VISIBLE else View.GONE
            // Lowercasing with Locale.US keeps the logo lookup key the same whatever the device
            // locale is.
            cardType?.let { cardType ->

                logoView.setImageDrawable(
                    AppCompatResources.getDrawable(
                        itemView.context,
                        PaymentAccountLogoProvider.getPSPLogoRes(cardType.displayName.lowercase(Locale.US))
                    )
                )
                // The listener is replaced on every bind, so a recycled holder reports the card
                // type it currently shows.
                itemView.setOnClickListener {
                    itemClick(
                        cardType
                    )
                }
            }
        }
    }


}
