package group.flowbird.mpp.data

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

/**
 * The options of the program's Google sign-in (an id token and the e-mail address).
 */
object Caller {
    fun getGoogleSignInOptions(context: Context): GoogleSignInOptions =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(context.packageName)
            .requestEmail()
            .build()
}
