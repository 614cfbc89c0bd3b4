package group.flowbird.transit.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import lordeno.response.model.Parameters

/**
 * A product's parameters as read-only rows "label: value".
 */
class ContainerTitleParameterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    enum class BorderDividerStyle { DIVIDER_WITH_BOTTOM_BORDER, FULL }

    var style = ContainerParametersStyle()
        private set

    init {
        orientation = VERTICAL
    }

    fun setFullStyle(style: ContainerParametersStyle) {
        this.style = style
    }

    fun setListPair(list: List<Pair<Parameters, String?>>) {
        removeAllViews()
        list.filter { !it.first.isHidden }.forEach { (parameter, value) ->
            addView(TextView(context).apply { text = "${parameter.label}: ${value.orEmpty()}" })
        }
    }
}
