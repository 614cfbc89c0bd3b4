/*
 * Tests PhoneValidator on a PhoneTextInputLayout built by hand with region "us". check creates a
 * fresh EPurseActivity to supply the context and lifecycle scope, fills the field, runs validate
 * on the main looper, and returns the result together with the field's error. One test expects a
 * number the server reports as taken to be refused and a free one to be accepted. The other test
 * closes the server first, so its expected format messages come without any server answer.
 */
package group.flowbird.mpp.account

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.EPurseActivity
import group.flowbird.mpp.validation.validator.PhoneValidator
import group.flowbird.mpp.views.viewFields.PhoneTextInputLayout
import group.flowbird.mpp.runOnMainLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.mpp.MppServer
import group.flowbird.mpp.startMppServer

/** PhoneValidator: the offline checks, then the server's answer on whether the number is free. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class PhoneValidatorTest {

    private lateinit var server: MppServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAtStandIn() {
        server = startMppServer()
    }

    @After
    fun stop() = server.close()

    private fun check(input: String): Pair<Boolean, CharSequence?> {
        val activity = Robolectric.buildActivity(EPurseActivity::class.java).setup().get()
        // TextInputLayout needs a Material theme, so it is given one through ContextThemeWrapper.
        // The edit text is added by hand because no layout file inflates it.
        val field = PhoneTextInputLayout(ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light))
        field.addView(TextInputEditText(field.context))
        // Sets the region used to read the digits, so input without a country prefix is read as a
        // US number.
        field.regionCode = "us"
        field.editText!!.setText(input)
        val validator = PhoneValidator(activity, field, activity.lifecycleScope, false, null)
        // Validation runs on the main looper. The error is read from the field afterwards, where
        // the validator sets it.
        return runOnMainLooper { validator.validate(null) } to field.error
    }

    @Test
    fun takenNumberIsRefusedAndFreeOneAccepted() {
        val (taken, takenError) = check("(212) 555-0177")
        assertFalse(taken)
        // A taken number gets errorGenericInvalid.
        assertEquals(app.getString(R.string.errorGenericInvalid), takenError)
        val (free, freeError) = check("(212) 555-0188")
        assertTrue(free)
        assertNull(freeError)
    }

    @Test
    fun blankAndMalformedNumbersNeverReachTheServer() {
        // With the server closed, any request these checks made would fail, so the expected
        // messages must come from the offline checks.
        server.close()
        // A blank input counts as incomplete. Inputs of five digits and of one digit are both too
        // short and get the format error.
        assertEquals(false to app.getString(R.string.errorGenericIncomplete), check(" "))
        assertEquals(false to app.getString(R.string.errorPhoneFormatInvalid), check("21255"))
        assertEquals(false to app.getString(R.string.errorPhoneFormatInvalid), check("5"))
    }
}
