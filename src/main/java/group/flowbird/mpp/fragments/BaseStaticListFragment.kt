/*
 * Builds a screen's body once its view exists: the subclass gives rows for the customer's
 * favourite country, and each static row becomes one clickable TextView added to the static_list
 * layout.
 */
package group.flowbird.mpp.fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.holders.ListItemModel
import group.flowbird.mpp.holders.StaticListItemModel
import group.flowbird.mpp.model.pojo.Country

/**
 * A screen whose body is the fixed list of rows initList gives for the customer's country, shown in
 * the static_list view of its layout (each row a static_list_item).
 */
abstract class BaseStaticListFragment : ScreenTrackAbstractFragment() {

    /**
     * The country may be null. Only StaticListItemModel entries are shown, and other row kinds are
     * dropped.
     */
    abstract fun initList(country: Country?): ArrayList<ListItemModel>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.static_list)
        val country = NoTitleActivity.getUserFavouriteCountry(flowbirdRepository.accountRepository)
        // Rows are added in the order initList returns them.
        initList(country).filterIsInstance<StaticListItemModel>().forEach { item ->
            list.addView(TextView(view.context).apply {
                // Every row gets this same id.
                id = R.id.static_list_item
                text = getTranslatedString(item.title)
                // mutate() keeps the tint on this row's copy rather than on the shared drawable. A
                // missing icon leaves the row without one.
                val icon = AppCompatResources.getDrawable(context, item.icon)?.mutate()
                icon?.setTint(item.iconColor)
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                // One dimension serves as both the icon gap and the padding on all four sides.
                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.static_list_padding)
                val padding = resources.getDimensionPixelSize(R.dimen.static_list_padding)
                setPadding(padding, padding, padding, padding)
                setOnClickListener { item.action() }
            })
        }
    }
}
