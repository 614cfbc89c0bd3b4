/*
 * Drives EditNoteToTransactionFragment inside AuthenticatedActivity under Robolectric against a
 * locally started MppServer, after a JWT is fetched for the test account. Each test opens the
 * screen with an order id and an optional existing note, types into the note field and presses
 * done or delete. It then checks three things: the note the server holds, the objects recorded by
 * the notification listener, and whether the activity finished. The listener is added in setup and
 * removed in teardown, so only notifications raised while a test runs reach its list.
 */
package group.flowbird.mpp.orders

import group.flowbird.mpp.waitFor
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedActivity
import group.flowbird.mpp.fragments.confirmation.EditNoteToTransactionFragment
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.utils.NotificationCenter
import group.flowbird.mpp.runOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import group.flowbird.mpp.startMppServer

/** Adding, editing and deleting an order's note against the stand-in, signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class EditNoteToTransactionTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationParkeon
    private val notified = mutableListOf<Any?>()
    /**
     * Keeps only the object sent with notifications whose id is 21; after a successful save the
     * tests expect the order id there, once per save.
     */
    private val listener = NotificationCenter.NotificationListener { id, obj -> if (id == 21) notified.add(obj) }

    @Before
    fun signIn() {
        server = startMppServer()
        // Runs through the main looper; the assertion stops the test before any screen opens if
        // sign-in did not succeed.
        val jwt = runOnMainLooper { ApplicationParkeon.rootComponent!!.flowbirdRepository().getJwt("driver@example.com", "Parking2024") }
        assertTrue(jwt is HttpResult.Success)
        NotificationCenter.addListener(listener)
    }

    @After
    fun stop() {
        // Removed before the server closes, so a late notification from this test cannot land in
        // another test's list.
        NotificationCenter.removeListener(listener)
        server.close()
    }

    /**
     * Builds the intent carrying the fragment class name and its arguments, runs the whole
     * activity lifecycle with setup(), then idles the main looper so posted work runs before views
     * are looked up.
     */
    private fun open(orderId: String, note: String?): AuthenticatedActivity {
        val intent = AuthenticatedActivity.getIntent(app, EditNoteToTransactionFragment::class.java.name,
            EditNoteToTransactionFragment.createArguments(orderId, note))
        return Robolectric.buildActivity(AuthenticatedActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Replaces the whole text through the EditText inside the TextInputLayout; the !! fails the
     * test if the layout has none.
     */
    private fun AuthenticatedActivity.type(text: String) =
        findViewById<TextInputLayout>(R.id.noteTextInputField).editText!!.setText(text)

    /**
     * Each action is a container whose inner view with id button is clicked, so the container id
     * alone picks done or delete.
     */
    private fun AuthenticatedActivity.press(containerId: Int) =
        findViewById<View>(containerId).findViewById<Button>(R.id.button).performClick()

    @Test
    fun editThenDeleteTheNote() {
        val edit = open("F-7001", "Meter was broken")
        assertEquals("Meter was broken", edit.findViewById<TextInputLayout>(R.id.noteTextInputField).editText!!.text.toString())
        edit.type("Meter broken, photo kept")
        edit.press(R.id.noteEditDoneButton)
        // Saving answers asynchronously, so the test polls until the screen closes before reading
        // the server.
        waitFor { edit.isFinishing }
        assertEquals("Meter broken, photo kept", server.noteOf("F-7001"))
        assertEquals(listOf<Any?>("F-7001"), notified)
        // The repository's currentTransactionNote carries the new text too; blockingFirst takes
        // the value it emits first.
        assertEquals("Meter broken, photo kept",
            ApplicationParkeon.rootComponent!!.flowbirdRepository().accountRepository.currentTransactionNote.blockingFirst())

        // A fresh screen given the saved note; its delete action leaves the server with no note at
        // all.
        val delete = open("F-7001", "Meter broken, photo kept")
        delete.press(R.id.noteEditDeleteButton)
        waitFor { delete.isFinishing }
        assertNull(server.noteOf("F-7001"))
    }

    @Test
    fun unchangedNoteSendsNothingAndAnUnknownOrderIsReported() {
        val unchanged = open("F-7002", null)
        // With a null note there is nothing to delete, so the delete action is hidden.
        assertEquals(View.GONE, unchanged.findViewById<View>(R.id.noteEditDeleteButton).visibility)
        // Done with untouched text closes the screen at once, with no wait, and no notification
        // follows.
        unchanged.press(R.id.noteEditDoneButton)
        assertTrue(unchanged.isFinishing)
        assertTrue(notified.isEmpty())

        val unknown = open("F-0000", null)
        unknown.type("Wrong order")
        unknown.press(R.id.noteEditDoneButton)
        // The latest dialog can be a ProgressDialog shown while the request runs, so the wait
        // skips it and waits for another showing dialog.
        waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !is ProgressDialog && it.isShowing } }
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message.toString()
        assertEquals(app.getString(R.string.b9_error_not_found), message)
        // An order the server does not know keeps the screen open with the not-found message.
        assertTrue(!unknown.isFinishing)
    }

    @Test
    fun aNoteSavedAfterItsScreenWasLeftIsKept() {
        val edit = open("F-7001", null)
        edit.type("Left before the answer")
        edit.press(R.id.noteEditDoneButton)
        // The screen is taken away before the server answers.
        edit.supportFragmentManager.beginTransaction()
            .remove(edit.supportFragmentManager.findFragmentById(R.id.fragment_container)!!).commitNow()
        // The save still completes and notifies with the order id after the fragment was removed
        // with commitNow, and the server keeps the text.
        waitFor { notified == listOf<Any?>("F-7001") }
        assertEquals("Left before the answer", server.noteOf("F-7001"))
    }
}
