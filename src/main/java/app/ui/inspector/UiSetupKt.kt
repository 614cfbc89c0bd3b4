/*
 * Small top-level helpers for inspector info, string building, map and range setup and text color;
 * in each one, the null checks run before the step they guard.
 */
@file:JvmName("UiSetupKt")

package app.ui.inspector

import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.ValueElementSequence
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import kotlin.jvm.internal.Intrinsics

fun InspectorInfo?.name(paramName: String?, name: String?): ValueElementSequence {
    // A null receiver throws here, named by paramName, before the !! is reached; after that, name
    // is set and the properties sequence is returned.
    Intrinsics.checkNotNullParameter(this, paramName)
    val info = this!!
    info.name = name
    return info.properties
}

fun appendWithChar(builder: StringBuilder, text: String?, suffix: Char): String {
    builder.append(text)
    builder.append(suffix)
    return builder.toString()
}

/**
 * Replaces any value already stored under key and returns the new empty list for the caller to
 * fill.
 */
fun putNewList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun rangeIterator(start: Int, endInclusive: Int): IntIterator = IntRange(start, endInclusive).iterator()

/**
 * Applies the dynamic black 50 color of [params] to [target]
 */
fun MTextView?.applyBlackTextColor(expression: String?, params: UiParams, target: MTextView) {
    // Only the receiver is checked, and the color goes to target, not to the receiver.
    Intrinsics.checkNotNullExpressionValue(this, expression)
    target.applyTextColor(params.black50)
}

fun checkHandlerArguments(
    value: String?,
    valueName: String?,
    first: Function1<*, *>?,
    firstName: String?,
    second: Function1<*, *>?,
    secondName: String?
) {
    Intrinsics.checkNotNullParameter(value, valueName)
    Intrinsics.checkNotNullParameter(first, firstName)
    Intrinsics.checkNotNullParameter(second, secondName)
}
