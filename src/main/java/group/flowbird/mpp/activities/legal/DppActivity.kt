package group.flowbird.mpp.activities.legal

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.utils.ParkeonUtils

/**
 * A legal document (terms and conditions, data policy) from its address, with the button that
 * accepts it: the caller gets RESULT_OK.
 */
class DppActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dpp)
        intent.getStringExtra(ParkeonUtils.EXTRA_DOCUMENT_URL)?.let { findViewById<WebView>(R.id.document_web_view).loadUrl(it) }
        findViewById<Button>(R.id.document_accept).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
