/*
 * Tests PaymentMethodsActivity in ADD_N_EDIT mode against an MppServer started for each test. open
 * builds and shows the activity. rows forces a layout so the RecyclerView creates its children,
 * and rowNames, optionOf and latestDialog build on it: they read rows, pick an item from a row's
 * pop-up menu and return the newest dialog that is really showing. The first test covers listing,
 * changing the default (which the server records) and adding a card through
 * CreditCardRegistrationActivity, whose result is handed back by hand. The second covers the
 * two-step delete of a card that reloads a wallet, and the wording for deleting a wallet with a
 * balance.
 */
package group.flowbird.mpp.account

import group.flowbird.mpp.waitFor
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CreditCardRegistrationActivity
import group.flowbird.mpp.activities.PaymentMethodsActivity
import group.flowbird.mpp.enumeration.PaymentMethodInteractionMode
import group.flowbird.mpp.translation.model.MTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.mpp.MppServer
import group.flowbird.mpp.signInToStandIn
import group.flowbird.mpp.startMppServer

/** The payment methods list against the stand-in: list, set default, add a card, delete with its rules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class PaymentMethodsTest {

    private lateinit var server: MppServer
    /**
     * Read from Robolectric's current application on each access, so it always matches the running
     * test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon

    @Before
    fun signIn() {
        server = startMppServer()
        signInToStandIn("+12125550177", "Meter5577")
    }

    @After
    fun stop() = server.close()

    private fun open(): PaymentMethodsActivity {
        // ADD_N_EDIT is the mode these tests use to reach the add button and each row's options
        // menu.
        val intent = PaymentMethodsActivity.getIntent(app, PaymentMethodInteractionMode.ADD_N_EDIT)
        // visible() attaches the window, so pop-up menus and dialogs can show.
        return Robolectric.buildActivity(PaymentMethodsActivity::class.java, intent).setup().visible().get()
    }

    private fun PaymentMethodsActivity.rows(): List<View> {
        // A RecyclerView gets no layout pass in a test on its own, so without the measure and
        // layout below childCount stays 0. At 1080 by 20000 pixels the rows are placed from the
        // top, in list order.
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        // Laid out tall enough for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Children come back in layout order with headers included, so an index counts header rows
        // too.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The row texts: a method's name, or a header's text. */
    private fun PaymentMethodsActivity.rowNames(): List<String> =
        rows().map { (it.findViewById<MTextView>(R.id.card_label) ?: it as MTextView).text.toString() }

    /**
     * Opens the row's options menu and clicks the entry whose MenuItem id is itemId, the way a
     * user would, so the activity's own menu handler runs.
     */
    private fun PaymentMethodsActivity.optionOf(row: Int, itemId: Int) {
        rows()[row].findViewById<View>(R.id.options_menu).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The row's options menu, as its drop-down list shows it.
        val window = shadowOf(app).latestPopupWindow
        // The pop-up's content view nests its ListView at some depth, so listViewIn searches the
        // tree for it. The !! fails the test if no list is found.
        val list = listViewIn(window.contentView)!!
        // first throws when the menu has no item with that id, which fails the test.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == itemId }
        // performItemClick passes the position and the id that the adapter reports, which is what
        // the menu's item listener receives.
        list.performItemClick(null, position, list.adapter.getItemId(position))
    }

    /**
     * Depth-first search. It returns the view itself if it is a ListView, otherwise the first
     * ListView found among its children in order, and null for a leaf that is not one.
     */
    private fun listViewIn(view: View): ListView? =
        view as? ListView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listViewIn(group.getChildAt(it)) } }

    private fun latestDialog(): AlertDialog {
        // Polls until the latest dialog is showing and is not a ProgressDialog, so a spinner shown
        // during a request is never taken for the answer.
        waitFor { ShadowAlertDialog.getLatestDialog().let { it != null && it !is ProgressDialog && it.isShowing } }
        // The cast fails the test if that dialog is not an AlertDialog.
        return ShadowAlertDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun listsTheMethodsSetsAnotherDefaultAndAddsACard() {
        val activity = open()
        // Four rows: two cards, then a header, then a wallet.
        waitFor { activity.rows().size == 4 }
        assertEquals(listOf("Personal card", "Work card", "Reloadable wallets", "City wallet"), activity.rowNames())
        assertEquals("•••• •••• •••• 1111", activity.rows()[0].findViewById<MTextView>(R.id.masked_pan).text.toString())
        // At the start only the first card shows the default icon.
        assertEquals(listOf(View.VISIBLE, View.GONE), activity.rows().take(2).map { it.findViewById<View>(R.id.icon_default).visibility })

        activity.optionOf(1, R.id.default_payment)
        // In paymentAccountsOf the asterisk marks the default, which moves here from pa-1 to pa-2
        // on the server.
        waitFor { server.paymentAccountsOf(LOGIN) == listOf("pa-1", "pa-2*", "pa-3") }
        // The list refreshes separately from the server call, so the icons are awaited on their
        // own.
        waitFor { activity.rows().take(2).map { it.findViewById<View>(R.id.icon_default).visibility } == listOf(View.GONE, View.VISIBLE) }

        // One provider for the account: the add button goes straight to the card form.
        activity.findViewById<View>(R.id.floatingButton).performClick()
        // The form is started for a result. Its intent is taken from the shadow, and the form is
        // built by hand with it.
        val formIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val form = Robolectric.buildActivity(CreditCardRegistrationActivity::class.java, formIntent).setup().get()
        form.findViewById<EditText>(R.id.card_number_input).setText("4000 0566 5566 5556")
        form.findViewById<EditText>(R.id.card_expiry_input).setText("13/29")
        form.findViewById<Button>(R.id.card_save_button).performClick()
        // An expiry month of 13 is answered with card_error.
        assertEquals(form.getString(R.string.card_error), shadowOf(latestDialog()).message.toString())
        // Dismissed so the next latestDialog call waits for a new dialog instead of returning this
        // one, since it skips dialogs that are not showing.
        latestDialog().dismiss()
        form.findViewById<EditText>(R.id.card_expiry_input).setText("09/29")
        form.findViewById<EditText>(R.id.card_label_input).setText("Travel card")
        form.findViewById<Button>(R.id.card_save_button).performClick()
        waitFor { form.isFinishing }
        // RESULT_OK is the result this test hands back to the list activity.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)

        // Robolectric does not carry results between activities built by hand, so the form's
        // result is passed back here.
        shadowOf(activity).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).resultIntent)
        assertEquals(activity.getString(R.string.info_payment_method_added), shadowOf(latestDialog()).message.toString())
        // The new card is listed after the existing cards and before the wallets header.
        waitFor { activity.rowNames() == listOf("Personal card", "Work card", "Travel card", "Reloadable wallets", "City wallet") }
    }

    @Test
    fun deletingAsksAgainForAnAutomaticReloadAndForAWalletWithABalance() {
        val activity = open()
        waitFor { activity.rows().size == 4 }

        // The work card reloads the wallet: the server refuses, and a second confirmation forces it.
        activity.optionOf(1, R.id.delete)
        // The first prompt is the general delete confirmation.
        assertEquals(activity.getString(R.string.delete_payment_message), shadowOf(latestDialog()).message.toString())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // For the card that reloads the wallet, the server refuses the first delete. The app then
        // shows the auto-recharge warning, and nothing is removed yet, as the next line checks.
        waitFor { shadowOf(latestDialog()).message.toString() == activity.getString(R.string.my_account_autorecharge_warning_message) }
        assertEquals(listOf("pa-1*", "pa-2", "pa-3"), server.paymentAccountsOf(LOGIN))
        // Confirming the warning sends the delete again. This removes pa-2 and leaves pa-1 as the
        // default.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { server.paymentAccountsOf(LOGIN) == listOf("pa-1*", "pa-3") }
        waitFor { activity.rowNames() == listOf("Personal card", "Reloadable wallets", "City wallet") }

        // A wallet with money left gets its own wording, with the balance and the delay before a new one.
        activity.optionOf(2, R.id.delete)
        // With the work card gone the rows are the personal card, the header and the wallet, so
        // row 2 is the wallet.
        val message = shadowOf(latestDialog()).message.toString()
        // The message starts with the fixed first part followed by the balance, and ends with the
        // waiting period. The message itself is the assertion text, so it shows if the check
        // fails.
        assertTrue(message, message.startsWith(activity.getString(R.string.force_delete_epurse_with_balance_first_part) + "$12.5"))
        assertTrue(message, message.endsWith("A new wallet can be opened after 30 days."))
        assertEquals(activity.getString(R.string.force_delete_epurse_confirm_button), latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming removes the wallet, and its header goes with it, leaving only the personal
        // card as the default.
        waitFor { server.paymentAccountsOf(LOGIN) == listOf("pa-1*") }
        waitFor { activity.rowNames() == listOf("Personal card") }
    }

    private companion object {
        /**
         * Must equal the login used in signIn, because the server's payment accounts are looked up
         * by it.
         */
        const val LOGIN = "+12125550177"
    }
}
