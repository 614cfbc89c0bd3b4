package group.flowbird.transit.fragment.scanner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import lordeno.response.model.datablock.BoughtProduct

/**
 * Host of the QR scanner screen (TransitQrScannerFragment, opened by name with the ticket under
 * "product"); the scanner answers through this activity's result.
 */
class TransitQrScannerActivity : NoTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        if (savedInstanceState == null) {
            goToFragment(SCANNER, intent.extras, false)
        }
    }

    companion object {
        const val SCANNER = "group.flowbird.transit.fragment.scanner.TransitQrScannerFragment"

        fun getIntent(context: Context, product: BoughtProduct): Intent =
            Intent(context, TransitQrScannerActivity::class.java).putExtra("product", product.jsonDataAsString)
    }
}
