package group.flowbird.mpp.pdfDownload

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import group.flowbird.mpp.R
import group.flowbird.mpp.model.customer.CustomerModel
import group.flowbird.mpp.rest.Rest
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

/**
 * Has the system's download manager fetch a fine's PDF receipt (GET order/pdf/?id=, with the
 * customer's access token in x-authorization-token) into the public Downloads folder.
 */
class FinePdfDownloader(
    private val context: Context,
    private val uiParams: UiParams,
    private val customer: CustomerModel,
    private val orderId: String
) {

    /** Queues the download; its id, or null when the customer is not signed in. */
    fun downloadPDF(): Long? {
        val token = Rest.getAccessToken() ?: return null
        val fileName = "${orderId}.pdf"
        val request = DownloadManager.Request(Uri.parse(Rest.getBaseUrl() + "order/pdf/?id=" + Uri.encode(orderId)))
            .addRequestHeader(HEADER_TOKEN, token)
            .setTitle(context.getString(R.string.fine_pdf_download_title, orderId))
            .setDescription(customer.email ?: customer.login)
            .setMimeType(MIME_PDF)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        return manager.enqueue(request)
    }

    private companion object {
        const val HEADER_TOKEN = "x-authorization-token"
        const val MIME_PDF = "application/pdf"
    }
}
