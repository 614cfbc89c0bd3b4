package group.flowbird.transit.customview

import java.io.Serializable

/**
 * How a list of product parameters is drawn: the divider between rows and the border around them.
 */
data class ContainerParametersStyle(
    val dividerStyle: CustomDivider.DividerStyle = CustomDivider.DividerStyle.ALIGN_CENTER,
    val borderDividerStyle: ContainerTitleParameterView.BorderDividerStyle =
        ContainerTitleParameterView.BorderDividerStyle.DIVIDER_WITH_BOTTOM_BORDER,
) : Serializable {

    /** Style by number: 1 is the full-width style of the sign-in form, others the default. */
    constructor(styleNumber: Int) : this(
        if (styleNumber == 1) CustomDivider.DividerStyle.ALIGN_RIGHT else CustomDivider.DividerStyle.ALIGN_CENTER,
        if (styleNumber == 1) ContainerTitleParameterView.BorderDividerStyle.FULL
        else ContainerTitleParameterView.BorderDividerStyle.DIVIDER_WITH_BOTTOM_BORDER,
    )
}
