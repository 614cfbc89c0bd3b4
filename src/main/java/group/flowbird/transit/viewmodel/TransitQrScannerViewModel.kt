/*
 * A scan goes through activateScanner, then codeIsScanned, then unlock, and a refused unlock
 * reopens the scanner for another try. The kiosk path is saveStation, then generateCode. Errors of
 * both paths go to the inherited getError.
 */
package group.flowbird.transit.viewmodel

import androidx.lifecycle.MutableLiveData
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.transit.error.ErrorType
import group.flowbird.transit.fragment.scanner.UnlockResult
import group.flowbird.transit.utils.SingleLiveEvent
import lordeno.TicketingOperations
import lordeno.request.command.RequestCodeCommand
import lordeno.request.model.UserLocation
import lordeno.response.model.Station
import lordeno.response.model.datablock.BoughtProduct
import javax.inject.Inject

/**
 * Unlocks a vehicle with a bought ticket: by the vehicle's scanned code, or by a code generated for
 * a station's kiosk.
 */
class TransitQrScannerViewModel : BaseViewModel() {

    @Inject
    lateinit var operations: TicketingOperations

    /**
     * Set by setData, which must run before imageProduct, unlock or generateCode; reading this
     * lateinit earlier throws.
     */
    lateinit var boughtProduct: BoughtProduct
        private set
    private var scannedCode: String? = null
    private var station: Station? = null

    val scannerIsActivated = MutableLiveData<Boolean>()
    val scannerCodeLiveData = SingleLiveEvent<String>()
    val generateCodeLiveData = SingleLiveEvent<String>()
    val unlockedLiveData = SingleLiveEvent<UnlockResult>()

    init {
        ApplicationParkeon.rootComponent?.inject(this)
    }

    fun setData(product: BoughtProduct) {
        boughtProduct = product
    }

    val imageProduct: String?
        get() = boughtProduct.dataBlockInfo?.imageBig ?: boughtProduct.dataBlock?.dataBlockContent?.dataBlockData?.imageBig

    fun activateScanner() {
        scannerIsActivated.value = true
    }

    /** A code read: decoding stops until the unlock is confirmed or cancelled. */
    fun codeIsScanned(code: String) {
        // Only an explicit false blocks a code: while the value is still null, as before any
        // activateScanner, the first code gets through.
        if (scannerIsActivated.value == false) return
        scannerIsActivated.value = false
        scannedCode = code
        scannerCodeLiveData.value = code
    }

    fun unlock(location: UserLocation?) {
        // Nothing is sent until codeIsScanned has kept a code.
        val code = scannedCode ?: return
        operations.unlock(boughtProduct, code, location, { unlockedLiveData.value = UnlockResult.SUCCESS }, {
            getError.value = ErrorType(it.message)
            // Turns decoding back on so the user can scan again after the error shows.
            activateScanner()
        })
    }

    fun saveStation(station: Station) {
        this.station = station
    }

    fun generateCode(location: UserLocation?) {
        // The station id is null when saveStation was never called.
        operations.requestCode(RequestCodeCommand(boughtProduct, station?.id, location,
            { generateCodeLiveData.value = it.code },
            { getError.value = ErrorType(it.message) }))
    }
}
