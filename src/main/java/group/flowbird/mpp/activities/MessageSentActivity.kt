/*
 * Fills a single text line with the address from EXTRA_EMAIL, formatted into the verification
 * string, and closes when the close view is tapped; the companion builds the intent that carries
 * the address.
 */
package group.flowbird.mpp.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import group.flowbird.mpp.R

/** Tells the customer that a message (the e-mail verification link) was sent to an address. */
class MessageSentActivity : NoTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_sent)
        // If the extra is missing, null is formatted into the string in place of the address.
        findViewById<TextView>(R.id.message_sent_text).text =
            getString(R.string.message_sent_email_verification, intent.getStringExtra(EXTRA_EMAIL))
        // Nothing is set by setResult, so the caller sees the default RESULT_CANCELED.
        findViewById<TextView>(R.id.message_sent_close).setOnClickListener { finish() }
    }

    companion object {
        const val EXTRA_EMAIL = "email"
        const val EXTRA_IS_EMAIL_VERIFICATION = "is_email_verification"

        fun getEmailVerificationIntent(context: Context, email: String, isEmailVerification: Boolean): Intent =
            Intent(context, MessageSentActivity::class.java)
                .putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_IS_EMAIL_VERIFICATION, isEmailVerification)
    }
}
