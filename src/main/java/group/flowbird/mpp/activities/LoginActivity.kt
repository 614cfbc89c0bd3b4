package group.flowbird.mpp.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import group.flowbird.mpp.R
import group.flowbird.mpp.helpers.LocationHelper
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import kotlinx.coroutines.launch

/**
 * Sign-in: logs the customer in with login and password, takes the JWT pair, stores whether the
 * transit tab is offered (TransitTabStateSaver: the brand, the device's location, the transit
 * operator) and opens MainActivity (LoginActivityMainLauncher); a refused sign-in shows the
 * server's error and stays. The sign-up button opens the e-mail sign-up (ManualRegistrationActivity).
 */
class LoginActivity : AbstractActivity() {

    enum class LogInType(val type: String) {
        EMAIL("email"), FACEBOOK("facebook"), PHONE("phone")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val login = findViewById<EditText>(R.id.login_input)
        val password = findViewById<EditText>(R.id.password_input)
        findViewById<Button>(R.id.login_button).setOnClickListener {
            emailLogin(login.text.toString().trim(), password.text.toString())
        }
        findViewById<Button>(R.id.sign_up_button).setOnClickListener {
            startActivity(Intent(this, ManualRegistrationActivity::class.java))
        }
    }

    /** The device's position for the transit check. */
    val locationProvider: LocationHelper
        get() = locationHelper

    fun updateUiAfterAddingCustomer(customer: CustomerModel) {
        hideProgressDialog()
        LoginActivityMainLauncher(this).openMainActivity(false)
    }

    private fun emailLogin(login: String, password: String) {
        if (login.isEmpty() || password.isEmpty()) {
            displayAlertDialog(getString(R.string.b_login_fields_missing))
            return
        }
        displayProgressDialog()
        lifecycleScope.launch {
            when (val result = flowbirdRepository.loginWithEmail(login, password)) {
                is HttpResult.Success -> {
                    Rest.initLocalizedBaseUrl(result.data?.platform)
                    when (val jwt = flowbirdRepository.getJwt(login, password)) {
                        is HttpResult.Success -> TransitTabStateSaver(this@LoginActivity).save()
                        is HttpResult.Error -> onUnSuccessResponse(jwt.parkeonApiError)
                    }
                }
                is HttpResult.Error -> onUnSuccessResponse(result.parkeonApiError)
            }
        }
    }
}
