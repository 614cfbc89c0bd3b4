/*
 * Binds an e-purse settings panel inside a view that is already inflated. It looks up the child
 * views, colours them from the activity's uiParams and wires the top-up button. The auto-recharge
 * row and the delete button start hidden. Each becomes visible only when a caller assigns a
 * non-null action to its property. updateIsEnabledLabel can be called any time after construction
 * to switch the status text and its colour.
 */
package group.flowbird.mpp.fragments.epurse

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyColorOnButton
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTintColorOnImageView

class EPurseSettingsHelper(val context: AbstractActivity, val view: View, topUpAction: (View) -> Unit) {

    /**
     * Each lookup runs during construction, in declaration order and before init. A missing id
     * hands null to a non-null property and fails construction.
     */
    private val title: TextView = view.findViewById(R.id.epurse_settings_title)
    private val autoRechargeSettings: ViewGroup = view.findViewById(R.id.epurseAutoRechargeSettings)
    private val settingsIcon: ImageView = view.findViewById(R.id.settings_icon)
    private val chevron: ImageView = view.findViewById(R.id.chevron)
    private val settingsButtonTitle: TextView = view.findViewById(R.id.settings_button_title)
    private val isEnabledTitle: TextView = view.findViewById(R.id.is_enabled)
    private val topUpButton: Button = view.findViewById(R.id.topupButton)

    private val deleteButton: Button = view.findViewById(R.id.deleteEpurse)

    // Setting an action shows the row and wires the click; null hides it.
    var autoRechargeSettingsAction: ((View) -> Unit)? = null
        set(value) {
            field = value
            autoRechargeSettings.visibility = if (value == null) View.GONE else View.VISIBLE
            autoRechargeSettings.setOnClickListener(if (value != null) View.OnClickListener { value(it) } else null)
        }

    /**
     * This setter has the same show, wire and hide rules as autoRechargeSettingsAction, applied to
     * the delete button.
     */
    var deleteAction: ((View) -> Unit)? = null
        set(value) {
            field = value
            deleteButton.visibility = if (value == null) View.GONE else View.VISIBLE
            deleteButton.setOnClickListener(if (value != null) View.OnClickListener { value(it) } else null)
        }

    init {
        applyThemeColors()
        // The properties start as null without running their setters, so the hidden state has to
        // be set here explicitly.
        deleteButton.visibility = View.GONE
        autoRechargeSettings.visibility = View.GONE

        // topUpAction is fixed once at construction, unlike the two replaceable action properties
        // above.
        topUpButton.setOnClickListener(topUpAction)

    }

    private fun applyThemeColors() {
        val uiParams = context.uiParams
        title.applyTextColor(uiParams.black100)
        settingsIcon.applyTintColorOnImageView(uiParams.secondary100)
        chevron.applyTintColorOnImageView(uiParams.black50)
        settingsButtonTitle.applyTextColor(uiParams.black100)
        topUpButton.applyColorOnButton(uiParams.primary100)
        deleteButton.apply {
            // The delete button takes the error colour for both its button colour and its text.
            applyColorOnButton(uiParams.error100)
            applyTextColor(uiParams.error100)
        }
    }

    /**
     * true gives the enabled string in the success colour; false gives the not-enabled string in
     * the error colour.
     */
    fun updateIsEnabledLabel(isEnabled: Boolean) {
        val uiParams = context.uiParams
        isEnabledTitle.text =
            context.getTranslatedString(if (isEnabled) R.string.epurse_auto_recharge_is_enabled else R.string.epurse_auto_recharge_not_enabled)
        isEnabledTitle.applyTextColor(
            if (isEnabled) uiParams.success100 else uiParams.error100
        )
    }
}
