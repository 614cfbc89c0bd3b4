/*
 * Binds the QR scanner screen, whose FrameLayout root holds the code reader view, a scan-area
 * view, instruction texts, an image and buttons. inflate builds the tree, attaches it when asked,
 * and hands the root to the constructor, which looks up each of the nine child views by id once.
 * Callers then drive the reader and the buttons through these fields.
 */
package group.flowbird.mpp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import group.flowbird.mpp.R;
import group.flowbird.transit.customview.QrScanAreaView;

/** View binding of layout/transit_qr_scanner_activity (written by hand). */
public final class TransitQrScannerActivityBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final ImageButton flashlightBtn;
  public final QRCodeReaderView transitQrScannerView;
  public final QrScanAreaView transitQrScanArea;
  public final ImageView imageMonabike;
  public final TextView instructionScan;
  public final TextView textLargeOr;
  public final TextView instructionCode;
  public final ImageButton transitCloseQrScannerBtn;
  public final Button generateKioskCodeBtn;

  /**
   * Lookups search the whole tree under the FrameLayout, so these views need not be direct
   * children; a missing id leaves its field null.
   */
  private TransitQrScannerActivityBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.flashlightBtn = rootView.findViewById(R.id.flashlight_btn);
    this.transitQrScannerView = rootView.findViewById(R.id.transit_qr_scanner_view);
    this.transitQrScanArea = rootView.findViewById(R.id.transit_qr_scan_area);
    this.imageMonabike = rootView.findViewById(R.id.image_monabike);
    this.instructionScan = rootView.findViewById(R.id.instruction_scan);
    this.textLargeOr = rootView.findViewById(R.id.text_large_or);
    this.instructionCode = rootView.findViewById(R.id.instruction_code);
    this.transitCloseQrScannerBtn = rootView.findViewById(R.id.transit_close_qr_scanner_btn);
    this.generateKioskCodeBtn = rootView.findViewById(R.id.generate_kiosk_code_btn);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A non-null parent is needed when attachToParent is true, and the layout root must be a
   * FrameLayout or the cast at the end throws.
   */
  public static TransitQrScannerActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.transit_qr_scanner_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new TransitQrScannerActivityBinding((FrameLayout) root);
  }
}
