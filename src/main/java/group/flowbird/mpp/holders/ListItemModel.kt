package group.flowbird.mpp.holders

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A row of a static list screen (BaseStaticListFragment). */
abstract class ListItemModel

/** A row with an icon tinted with iconColor and a text; a click runs the action. */
data class StaticListItemModel(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    val action: () -> Unit,
    @ColorInt val iconColor: Int
) : ListItemModel()
