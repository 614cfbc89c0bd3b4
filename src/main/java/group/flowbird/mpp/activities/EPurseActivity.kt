package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import group.flowbird.mpp.R
import group.flowbird.mpp.fragments.epurse.EPurseSettingsHelper
import group.flowbird.mpp.fragments.epurse.OperationTypeDialog
import group.flowbird.mpp.model.epurse.EPurseOperationType
import group.flowbird.mpp.model.pojo.map.pos.Pos

/**
 * The e-purse screen of one payment account: its settings panel (EPurseSettingsHelper) and the
 * filter of its operations by type (OperationTypeDialog, which answers on NotificationCenter id 53).
 */
class EPurseActivity : AbstractActivity() {

    lateinit var settingsHelper: EPurseSettingsHelper
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epurse)
        settingsHelper = EPurseSettingsHelper(this, findViewById(R.id.epurse_settings)) {
            displayAlertDialog(getTranslatedString(R.string.epurse_top_up))
        }
        findViewById<Button>(R.id.epurse_operation_filter).setOnClickListener {
            OperationTypeDialog(EPurseOperationType.UNDEFINED).show(supportFragmentManager, OPERATION_TYPE_DIALOG)
        }
    }

    companion object {
        const val EXTRA_UNLOCK_ENABLED = "isUnlockEnabled"
        const val EXTRA_PAYMENT_METHOD_UID = "paymentMethodUId"
        private const val OPERATION_TYPE_DIALOG = "operationType"

        /** The screen of the e-purse paymentMethodUId; pos, the point of sale of an order to pay, is not shown here. */
        @Suppress("UNUSED_PARAMETER")
        fun getIntent(context: Context, isUnlockEnabled: Boolean, paymentMethodUId: String?, pos: Pos?): Intent =
            Intent(context, EPurseActivity::class.java)
                .putExtra(EXTRA_UNLOCK_ENABLED, isUnlockEnabled)
                .putExtra(EXTRA_PAYMENT_METHOD_UID, paymentMethodUId)
    }
}
