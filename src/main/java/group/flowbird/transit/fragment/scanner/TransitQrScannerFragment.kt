/*
 * Runs a camera QR scanner for the product given in the "product" argument, and unlocks that
 * product after the user confirms a code read inside the scan frame. As another path, the user
 * picks a station in StationFragment, which comes back through notification 207 so the view model
 * can generate a code instead. The view model drives the flow through LiveData (decoding flag,
 * scanned code, generated code, unlock result, error), all observed from onViewCreated. Each
 * unlock or generation request carries the location from locationControl. Results go back to the
 * host activity as an OK result Intent, and then the fragment navigates back.
 */
package group.flowbird.transit.fragment.scanner

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import lordeno.response.model.Station
import lordeno.response.model.datablock.BoughtProduct
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.databinding.TransitQrScannerActivityBinding
import group.flowbird.mpp.fragments.account.HeaderAbstractFragment
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColor
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.applyTextColorOnButton
import group.flowbird.transit.fragment.StationFragment
import group.flowbird.transit.fragment.dialog.WarningLocationAction
import group.flowbird.transit.fragment.dialog.WarningLocationPopup
import group.flowbird.transit.model.KeyWithData
import group.flowbird.transit.utils.view.setVisibleView
import group.flowbird.transit.viewmodel.TransitQrScannerViewModel

class TransitQrScannerFragment(override val trackScreenNameResId: Int? = null) : HeaderAbstractFragment() {

    private val viewModel: TransitQrScannerViewModel by viewModels()
    /**
     * Local torch state toggled by each flash tap; onPause resets it to false, so the first tap
     * after resuming asks for the torch on.
     */
    private var flashOn: Boolean = false

    /**
     * Casts the base class binding, so it is only usable while the view created by initViewBinding
     * exists.
     */
    private val scannerBinding: TransitQrScannerActivityBinding
        get() = binding as TransitQrScannerActivityBinding

    /**
     * Only a false GPS flag acts: the camera stops and a warning opens, where "skip" restarts the
     * camera and "activate" opens the system location settings; a true flag does nothing.
     */
    private val locationControl = LocationControl { userHasGps ->
        if (!userHasGps) {
            stopScanner()
            WarningLocationPopup.open(
                context as AbstractActivity,
                uiParams,
                object : WarningLocationAction {
                    override fun skip() {
                        resumeScanner()
                    }
                    override fun activateLocation() {
                        startActivity(
                            Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS
                            )
                        )
                    }
                },
            )
        }
    }

    /**
     * With no context nothing happens here, so the button keeps its layout visibility and gets no
     * click listener.
     */
    private fun setupFlashlight() {
        context?.packageManager?.let { pm ->
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                scannerBinding.flashlightBtn.setOnClickListener(onFlashClick)
            } else {
                scannerBinding.flashlightBtn.setVisibleView(false)
            }
        }
    }

    /**
     * Each tap flips the state (off → on → off) and pushes it to the scanner view.
     */
    private val onFlashClick: OnClickListener = OnClickListener {
        flashOn = !flashOn
        setTorch(flashOn)
    }

    /**
     * Confirming unlocks with the current user location; Cancel goes through showPopup's negative
     * button, which reactivates the scanner.
     */
    private fun showUnlockConfirm() {
        showPopup(
            title = R.string.transit_unlock_confirm_popup_title,
            message = getString(R.string.transit_unlock_confirm_popup_message),
            positiveBtnText = R.string.activate
        ) {
            viewModel.unlock(locationControl.getUserLocation())
        }
    }

    /**
     * Decoding is switched by the view model's flag, separately from starting or stopping the
     * camera.
     */
    private fun observeScannerIsActivated() {
        viewModel.scannerIsActivated.observe(viewLifecycleOwner) { isActivated ->
            scannerBinding.transitQrScannerView.setQRDecodingEnabled(isActivated)
        }
    }

    private fun observeCodes() {
        // The emitted code is not used here; the emission only opens the unlock confirmation.
        viewModel.scannerCodeLiveData.observe(viewLifecycleOwner) { code ->
            hideProgressDialog()
            showUnlockConfirm()
        }
        viewModel.generateCodeLiveData.observe(viewLifecycleOwner) { code ->
            hideProgressDialog()
            showGeneratedCodePopup(code)
        }
    }

    private fun observeError() {
        viewModel.getError.observe(viewLifecycleOwner) { error ->
            hideProgressDialog()
            showTransitError(error)
        }
    }

    private fun observeUnlocked() {
        // A scanned-code unlock reports its result with unlockGeneratedCode false, then leaves the
        // screen.
        viewModel.unlockedLiveData.observe(viewLifecycleOwner) { result ->
            setResultAndFinish(result, false)
            activity?.onBackPressed()
        }
    }

    /**
     * Only sets the activity result; each caller navigates back itself. With no activity attached,
     * no result is set.
     */
    private fun setResultAndFinish(
        result: UnlockResult,
        unlockGeneratedCode: Boolean,
    ) {
        activity?.let { activityNotNull ->
            val outIntent = Intent().apply {
                putExtra("product", viewModel.boughtProduct.jsonDataAsString)
                putExtra("unlock_result", result)
                putExtra("unlock_generate_code", unlockGeneratedCode)
            }
            activityNotNull.setResult(Activity.RESULT_OK, outIntent)
        }
    }

    private fun setTorch(isFlashOn: Boolean) {
        scannerBinding.transitQrScannerView.setTorchEnabled(isFlashOn)
    }

    private fun resumeScanner() {
        scannerBinding.transitQrScannerView.startCamera()
    }

    private fun stopScanner() {
        scannerBinding.transitQrScannerView.stopCamera()
    }

    /** Show a popup displaying the generated code, and going back after confirming. */
    private fun showGeneratedCodePopup(code: String) {
        showPopup(
            title = R.string.generate_code_title,
            message = getTranslatedString(R.string.generate_vehicle_instruction) + " " + code,
            positiveBtnText = R.string.done,
        ) {
            // The generated-code path always reports SUCCESS with the generated-code flag true.
            setResultAndFinish(UnlockResult.SUCCESS, true)
            activity?.onBackPressed()
        }
    }

    /**
     * The popup cannot be cancelled, so the user must choose: the positive button dismisses and
     * runs func, and the negative one reactivates the scanner. With no context, no popup shows and
     * func never runs.
     */
    private fun showPopup(title: Int, message: String, positiveBtnText: Int, func: () -> Unit) {
        context?.let {
            val alertDialogBuilder = Popup(it, uiParams, title).apply {
                setMessage(message)
                setCancelable(false)
                setPositiveButton(positiveBtnText) { dialog, _ ->
                    dialog?.dismiss()
                    func()
                }
                setNegativeButton(R.string.cancel) { _, _ ->
                    viewModel.activateScanner()
                }
            }
            displayDialog(alertDialogBuilder)
        }
    }

    override fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        TransitQrScannerActivityBinding.inflate(inflater, container, false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setData(BoughtProduct(arguments?.getString("product")))
    }

    override fun onNotification(id: Int, obj: Any?) {
        super.onNotification(id, obj)
        // Only station picks tagged with this class's canonical name are handled, the same name
        // onStationClick sends as "canonical_name", so picks meant for other screens are ignored;
        // the payload is the chosen station.
        if (id == 207) {
            val keyWithData = obj as? KeyWithData
            if (keyWithData != null && keyWithData.key == TransitQrScannerFragment::class.java.canonicalName) {
                // show progress dialog
                displayProgressDialog()
                // save the chosen station and generate the code
                viewModel.saveStation(Station(keyWithData.data))
                viewModel.generateCode(locationControl.getUserLocation())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The camera is released whenever the fragment leaves the foreground; onResume restarts
        // it.
        stopScanner()
        flashOn = false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST -> {
                // firstDenied is null when every result is granted, and also when grantResults is
                // empty. In both cases the code goes on to check the permissions again before
                // starting updates.
                val firstDenied = grantResults.firstOrNull {
                    it != PackageManager.PERMISSION_GRANTED
                }
                if (firstDenied == null) {
                    activity?.let {
                        if (it.checkLocationPermissions()) {
                            startLocationUpdates(locationControl)
                        }
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Location updates start only once permissions are granted, but the camera restarts on
        // every resume either way.
        doAfterLocationPermissionsGranted {
            startLocationUpdates(locationControl)
        }
        resumeScanner()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.scannerBinding
        Glide.with(binding.imageMonabike.context)
            .load(viewModel.imageProduct)
            .centerCrop()
            .into(binding.imageMonabike)
        binding.instructionScan.applyTextColor(uiParams.white100)
        binding.instructionScan.text = getTranslatedString(R.string.instruction_scan)
        binding.textLargeOr.applyTextColor(uiParams.white100)
        binding.textLargeOr.text = getTranslatedString(R.string.large_text_or)
        binding.instructionCode.applyTextColor(uiParams.white100)
        binding.instructionCode.text = getTranslatedString(R.string.instruction_code)
        binding.transitQrScanArea.setLineColor(uiParams.primary100)
        binding.transitQrScannerView.setQRDecodingEnabled(true)
        // Autofocus is retriggered every 2000 ms.
        binding.transitQrScannerView.setAutofocusInterval(2000L)
        binding.transitQrScannerView.setBackCamera()
        binding.transitQrScannerView.setOnQRCodeReadListener { text, points ->
            val area = binding.transitQrScanArea
            // A read is accepted only when its corner points fall inside the overlay frame, so
            // codes visible elsewhere in the preview are ignored.
            if (area.arePointsInsideView(points)) {
                viewModel.codeIsScanned(text)
            }
        }
        binding.transitCloseQrScannerBtn.setOnClickListener(onBackClick)
        binding.generateKioskCodeBtn.text = getTranslatedString(R.string.generate_code)
        binding.generateKioskCodeBtn.applyTextColorOnButton(uiParams.accent100)
        binding.generateKioskCodeBtn.setOnClickListener(onStationClick)

        setupFlashlight()

        // Observers are bound to viewLifecycleOwner, so they are dropped with the view and
        // registered again each time the view is created.
        observeScannerIsActivated()
        observeCodes()
        observeUnlocked()
        observeError()
    }

    private val onBackClick = OnClickListener {
        activity?.onBackPressed()
    }

    private val onStationClick = OnClickListener {
        // Opens the station picker with this class's canonical name, which returns as the key
        // checked in onNotification for id 207.
        screenManager?.goToFragment(
            StationFragment::class.java.canonicalName,
            bundleOf(
                "canonical_name" to TransitQrScannerFragment::class.java.canonicalName
            )
        )
    }
}
