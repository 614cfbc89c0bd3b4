/*
 * A message dialog built on AlertDialog. The main constructor sets the theme, the title, the
 * optional icon and the colours of the two buttons. The secondary constructor takes these from
 * UiParams, and can read a style passed as the title as the theme instead. The button setters wrap
 * Kotlin lambdas, or a string resource, into the dialog's own click listeners.
 */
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
open class Popup(
    context: Context,
    @StyleRes themeRes: Int,
    @ColorInt positiveColor: Int,
    @ColorInt negativeColor: Int,
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int?
) : AlertDialog(context, themeRes) {

    /**
     * titleRes goes through styleOf twice. A style id becomes the theme and the title is dropped;
     * any other id stays the title, with theme 0. With titleRes null there is neither a theme nor
     * a title. No icon is set, since iconRes is 0.
     */
    constructor(context: Context, uiParams: UiParams, @StringRes titleRes: Int? = null) :
        this(context, styleOf(context, titleRes), uiParams.primary100, uiParams.secondary100, 0, titleRes?.takeIf { styleOf(context, it) == 0 })

    init {
        titleRes?.let { setTitle(it) }
        // An iconRes of 0 means no icon.
        if (iconRes != 0) setIcon(iconRes)
        // The colours are set when the dialog shows, because getButton returns null until the
        // dialog has been created; before that, the ?. calls would do nothing.
        setOnShowListener {
            getButton(BUTTON_POSITIVE)?.setTextColor(positiveColor)
            getButton(BUTTON_NEGATIVE)?.setTextColor(negativeColor)
        }
    }

    fun getTranslatedString(@StringRes resId: Int): String = context.getString(resId)

    fun setMessage(@StringRes messageRes: Int) = setMessage(context.getString(messageRes))

    /**
     * Wraps the lambda into a DialogInterface.OnClickListener so that it gets the same dialog and
     * which arguments.
     */
    fun setPositiveButton(text: CharSequence, listener: (DialogInterface, Int) -> Unit) =
        setButton(BUTTON_POSITIVE, text) { dialog, which -> listener(dialog, which) }

    fun setPositiveButton(@StringRes textRes: Int, onConfirm: (DialogInterface, Int) -> Unit) =
        setPositiveButton(context.getString(textRes), onConfirm)

    fun setPositiveButton(@StringRes textRes: Int, listener: DialogInterface.OnClickListener) =
        setButton(BUTTON_POSITIVE, context.getString(textRes), listener)

    fun setNegativeButton(text: CharSequence, listener: (DialogInterface, Int) -> Unit) =
        setButton(BUTTON_NEGATIVE, text) { dialog, which -> listener(dialog, which) }

    fun setNegativeButton(@StringRes textRes: Int, listener: (DialogInterface, Int) -> Unit) =
        setNegativeButton(context.getString(textRes), listener)

    /**
     * These overloads take no listener, so a tap only dismisses the dialog.
     */
    fun setNegativeButton(text: CharSequence) =
        setButton(BUTTON_NEGATIVE, text) { dialog, _ -> dialog.dismiss() }

    fun setNegativeButton(@StringRes textRes: Int) =
        setButton(BUTTON_NEGATIVE, context.getString(textRes)) { dialog, _ -> dialog.dismiss() }

    companion object {
        /** A style passed in place of the title is the dialog's theme (0: the default one). */
        private fun styleOf(context: Context, resId: Int?): Int =
            if (resId != null && context.resources.getResourceTypeName(resId) == "style") resId else 0
    }
}
