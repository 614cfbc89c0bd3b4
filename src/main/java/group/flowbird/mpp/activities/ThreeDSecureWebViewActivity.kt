package group.flowbird.mpp.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import group.flowbird.mpp.rest.Rest

/**
 * Shows a payment page (3-D Secure or a party's page, such as UnionPay's) for an order. The token is
 * the page's address or its HTML; when the page sends the customer back to the return address the
 * screen closes with RESULT_OK, and the server is then asked whether the order is paid.
 */
class ThreeDSecureWebViewActivity : androidx.appcompat.app.AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                if (url.startsWith(Rest.getUnionPaytUrl())) {
                    setResult(Activity.RESULT_OK, Intent().setData(request.url).putExtras(intent))
                    finish()
                    return true
                }
                return false
            }
        }
        val token = intent.getStringExtra(EXTRA_TOKEN) ?: return finish()
        if (token.startsWith("http")) webView.loadUrl(token) else webView.loadData(token, "text/html", "UTF-8")
    }

    companion object {
        const val EXTRA_TOKEN = "com.parkeon-mpp.androidapp.three_d_secure_token"
        const val EXTRA_ORDER_ID = "com.parkeon-mpp.androidapp.order_id"

        fun getIntent(context: Context, token: String, orderId: String): Intent =
            Intent(context, ThreeDSecureWebViewActivity::class.java)
                .putExtra(EXTRA_TOKEN, token)
                .putExtra(EXTRA_ORDER_ID, orderId)
    }
}
