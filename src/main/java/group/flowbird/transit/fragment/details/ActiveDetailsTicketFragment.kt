/*
 * Fills the active-ticket screen from a BoughtProduct, which onCreate hands from the "product"
 * argument to the view model and onViewCreated reads back. The ticket's content id is drawn as a
 * 256 by 256 QR bitmap. enlargeQrShow and enlargeQrHide change qrEnlarged and the view's scale
 * together, and both the tap listener and isSynchronizedWithQrState read that flag.
 */
package group.flowbird.transit.fragment.details

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.NoTitleActivity
import group.flowbird.mpp.databinding.ActiveDetailsTicketTransitBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.transit.utils.expiredUiDate
import group.flowbird.transit.viewmodel.ActiveDetailsTicketViewModel
import lordeno.response.model.datablock.BoughtProduct

/**
 * An active ticket (argument "product", a BoughtProduct): its name, end date and code for a
 * controller. A tap on the code enlarges it, another tap brings it back.
 */
open class ActiveDetailsTicketFragment : HeaderAbstractFragment() {

    protected val model: ActiveDetailsTicketViewModel by viewModels()

    /**
     * Set to true by enlargeQrShow and to false by enlargeQrHide; each of them also sets the
     * scale.
     */
    private var qrEnlarged = false

    fun getBinding(): ActiveDetailsTicketTransitBinding = binding as ActiveDetailsTicketTransitBinding

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        ActiveDetailsTicketTransitBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("product")?.let { model.setProduct(BoughtProduct(it)) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? NoTitleActivity)?.setDefaultToolbar(getBinding().toolbar.root)
        // This observer is attached before the product check, so errors still show when no product
        // was given; the progress dialog is hidden first.
        model.getError.observe(viewLifecycleOwner) { hideProgressDialog(); showTransitError(it) }
        val product = model.boughtProduct ?: return
        val content = product.dataBlock?.dataBlockContent
        getBinding().commonActiveLayout.apply {
            activeTicketLabel.text = product.dataBlockInfo?.label ?: content?.label
            content?.dataBlockData?.endDate?.let {
                activeTicketEndDate.text = "${getTranslatedString(R.string.active_on)} ${it.expiredUiDate(requireContext())}"
            }
            // Without a content id no code is drawn, and the image stays as the layout has it.
            content?.id?.let { activeTicketQr.setImageBitmap(qrCode(it)) }
            activeTicketQr.setOnClickListener { if (qrEnlarged) enlargeQrHide() else enlargeQrShow() }
        }
    }

    open fun enlargeQrShow() {
        qrEnlarged = true
        getBinding().commonActiveLayout.activeTicketQr.apply { scaleX = ENLARGED; scaleY = ENLARGED }
    }

    open fun enlargeQrHide() {
        qrEnlarged = false
        getBinding().commonActiveLayout.activeTicketQr.apply { scaleX = 1f; scaleY = 1f }
    }

    /** Whether showing (true) or hiding an action fits the code's present size. */
    fun isSynchronizedWithQrState(visible: Boolean): Boolean = visible == qrEnlarged

    /**
     * QRCodeWriter returns a 256 by 256 matrix in which true marks a dark module, and each cell
     * becomes one black or white pixel. RGB_565 uses two bytes per pixel, so the bitmap holds 256
     * × 256 × 2 = 131072 bytes.
     */
    private fun qrCode(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE)
        val bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565)
        for (x in 0 until QR_SIZE) for (y in 0 until QR_SIZE) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        return bitmap
    }

    companion object {
        private const val QR_SIZE = 256
        /**
         * This scales the view, not the bitmap: a code laid out at 200 dp shows at 360 dp when
         * enlarged.
         */
        private const val ENLARGED = 1.8f
    }
}
