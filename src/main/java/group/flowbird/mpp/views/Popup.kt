package group.flowbird.mpp.views

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * The program's message dialog: a title, a message and up to two buttons, in the brand's colours.
 */
class Popup(context: Context, private val uiParams: UiParams, @StringRes titleRes: Int? = null) {

    private val builder = AlertDialog.Builder(context)
    private val context: Context = context
    private var dialog: AlertDialog? = null

    init {
        titleRes?.let { builder.setTitle(it) }
    }

    fun getTranslatedString(@StringRes resId: Int): String = context.getString(resId)

    fun setMessage(message: CharSequence) {
        builder.setMessage(message)
    }

    fun setPositiveButton(text: CharSequence, listener: (DialogInterface, Int) -> Unit) {
        builder.setPositiveButton(text) { dialog, which -> listener(dialog, which) }
    }

    fun setNegativeButton(text: CharSequence, listener: (DialogInterface, Int) -> Unit) {
        builder.setNegativeButton(text) { dialog, which -> listener(dialog, which) }
    }

    fun show() {
        dialog = builder.create().also {
            it.setOnShowListener { _ ->
                it.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(uiParams.primary100)
                it.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(uiParams.secondary100)
            }
            it.show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
