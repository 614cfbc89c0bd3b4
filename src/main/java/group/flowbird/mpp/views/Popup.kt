package group.flowbird.mpp.views

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * The program's message dialog: a title, a message and up to two buttons, in the brand's colours
 * (or the given theme and button colours).
 */
class Popup(
    context: Context,
    @StyleRes themeRes: Int,
    @ColorInt positiveColor: Int,
    @ColorInt negativeColor: Int,
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int?
) : AlertDialog(context, themeRes) {

    constructor(context: Context, uiParams: UiParams, @StringRes titleRes: Int? = null) :
        this(context, 0, uiParams.primary100, uiParams.secondary100, 0, titleRes)

    init {
        titleRes?.let { setTitle(it) }
        if (iconRes != 0) setIcon(iconRes)
        setOnShowListener {
            getButton(BUTTON_POSITIVE)?.setTextColor(positiveColor)
            getButton(BUTTON_NEGATIVE)?.setTextColor(negativeColor)
        }
    }

    fun getTranslatedString(@StringRes resId: Int): String = context.getString(resId)

    fun setMessage(@StringRes messageRes: Int) = setMessage(context.getString(messageRes))

    fun setPositiveButton(text: CharSequence, listener: (DialogInterface, Int) -> Unit) =
        setButton(BUTTON_POSITIVE, text) { dialog, which -> listener(dialog, which) }

    fun setPositiveButton(@StringRes textRes: Int, listener: (DialogInterface, Int) -> Unit) =
        setPositiveButton(context.getString(textRes), listener)

    fun setNegativeButton(text: CharSequence, listener: (DialogInterface, Int) -> Unit) =
        setButton(BUTTON_NEGATIVE, text) { dialog, which -> listener(dialog, which) }

    fun setNegativeButton(@StringRes textRes: Int) =
        setButton(BUTTON_NEGATIVE, context.getString(textRes)) { dialog, _ -> dialog.dismiss() }
}
