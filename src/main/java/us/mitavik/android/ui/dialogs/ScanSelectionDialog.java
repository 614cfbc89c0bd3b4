/*
 * Offers a cancelable list of three scan actions and reports which one the user picks. show can
 * record whether a billing method exists. onCreateDialogView builds the list and the Cancel
 * button, then createListViewOptions adds three rows. The rows' positions 0, 1 and 2 match the
 * enum codes, so fromCode turns a tapped position directly into a button value. The Cancel button
 * and dialog cancellation both report Cancel when a listener is set. Without a listener, taps only
 * dismiss the dialog.
 */
package us.mitavik.android.ui.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.controls.adapters.ScanSelectionEntryArrayAdapter;
import us.mitavik.android.ui.controls.adapters.ScanSelectionEntryArrayAdapter.ScanSelectionEntry;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;

public class ScanSelectionDialog extends BaseDialog {


	private ListView selectionListView = null;
	/**
	 * createListViewOptions copies this flag into the second and third rows. The first row always
	 * gets true.
	 */
	public boolean hasBillingMethod = false;
	private Button cancelButton = null;
   

	public ScanSelectionDialog() {
		data = new BaseDialog.DialogData();
		
	}

	/**
	 * Without the flag, hasBillingMethod stays false for the second and third rows.
	 */
	public static void show(BaseActivity baseActivity, String tag) {
		ScanSelectionDialog dialog = new ScanSelectionDialog();
		dialog.setCancelable(true);


		baseActivity.attachDialogListenerIfAny(dialog, tag);
		baseActivity.showDialog(dialog, tag);
	}
	
	public static void show(BaseActivity baseActivity, String tag, boolean hasBillingMethod) {
		ScanSelectionDialog dialog = new ScanSelectionDialog();
		dialog.setCancelable(true);
		// The flag is set before showDialog because createListViewOptions reads it while the view
		// is being built.
		dialog.sethasBillingMethod(hasBillingMethod);

		baseActivity.attachDialogListenerIfAny(dialog, tag);
		baseActivity.showDialog(dialog, tag);
	}
	
	public void sethasBillingMethod(boolean old) {
		hasBillingMethod = old;
		
	}
	public boolean ishasBillingMethod() {
		return hasBillingMethod;
	}
	
	/**
	 * Back presses and outside touches report Cancel just like the button does, and then the base
	 * class handles the cancellation.
	 */
	@Override 
	public void onCancel(DialogInterface dialog) {
		if(getOnButtonListener() != null) {
			getOnButtonListener().onButton(ScanSelectionDialogButtons.Cancel);
		}
		
		super.onCancel(dialog);
	}

	@Override
	protected View onCreateDialogView(LayoutInflater inflater) {
	
		
		setHeaderTitle(getActivity().getString(R.string.dialog_scan_selection_title));

		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.dialog_scan_selection, null);
		
       
		cancelButton = (Button) contentView.findViewById(R.id.dialog_scan_selection_cancel_button);
		selectionListView = (ListView) contentView.findViewById(R.id.dialog_scan_selection_listview);
		
		selectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {			
				
				if(getOnButtonListener() != null) {
					// The row position goes straight to fromCode, so row order has to match the
					// codes. For example, tapping the third row gives i = 2, which maps to
					// Scan_Gated_Parking_Ticket.
					getOnButtonListener().onButton(ScanSelectionDialogButtons.fromCode(i));
				} else {
					getDialog().dismiss();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getOnButtonListener() != null) {
					getOnButtonListener().onButton(ScanSelectionDialogButtons.Cancel);
				} else {
					getDialog().dismiss();
				}
				
			}
		});

		// This runs after selectionListView is found, because createListViewOptions sets the
		// adapter on it.
		createListViewOptions();

		return contentView;
	}

	@Override
	protected View onCreateButtonbarView(LayoutInflater inflater) {
		// Returns the Cancel button found in onCreateDialogView, which is null if this runs first.
		return cancelButton;
	}

	/**
	 * Adds the rows in a fixed order: scan QR code, generate QR code, then scan gated ticket. That
	 * order matches codes 0, 1 and 2.
	 */
	private void createListViewOptions() {
		ArrayList<ScanSelectionEntry> scanSelectionEntries = new ArrayList<ScanSelectionEntryArrayAdapter.ScanSelectionEntry>();

		
		ScanSelectionEntry scanSelectionEntry = new ScanSelectionEntry();
		scanSelectionEntry.iconResourceId = R.drawable.icon_parknyc_grey;
		scanSelectionEntry.title = "Scan QR-Code";
		scanSelectionEntry.subtitle = "on Mitavik Signs and Stickers";
		scanSelectionEntry.hasBillingMethod = true;
		scanSelectionEntries.add(scanSelectionEntry);
		
		ScanSelectionEntry generateQRCodeSelectionEntry = new ScanSelectionEntry();
		generateQRCodeSelectionEntry.iconResourceId = R.drawable.icon_qr_black;
		generateQRCodeSelectionEntry.title = "Generate QR-Code";
		generateQRCodeSelectionEntry.subtitle = "for Gated Parking Entry & Exit";
		generateQRCodeSelectionEntry.hasBillingMethod = ishasBillingMethod();
		scanSelectionEntries.add(generateQRCodeSelectionEntry);

		ScanSelectionEntry gatedParkingScanSelectionEntry = new ScanSelectionEntry();
		gatedParkingScanSelectionEntry.iconResourceId = R.drawable.icon_barcode_gray;
		gatedParkingScanSelectionEntry.title = "Scan Gated Parking Ticket";
		gatedParkingScanSelectionEntry.subtitle = "for Gated Parking Payment";
		gatedParkingScanSelectionEntry.hasBillingMethod = ishasBillingMethod();
		scanSelectionEntries.add(gatedParkingScanSelectionEntry);

		ScanSelectionEntryArrayAdapter entryAdapter = new ScanSelectionEntryArrayAdapter(getActivity(), scanSelectionEntries);
		selectionListView.setAdapter(entryAdapter);
	}

	/**
	 * Cancel uses -1 because it is not a list row. The rows use positions 0 to 2.
	 */
	public enum ScanSelectionDialogButtons {
		Cancel(-1),
		Scan_QR_Code(0),
		Generate_QR_Code(1),
		Scan_Gated_Parking_Ticket(2);

		private int code = 0;

		ScanSelectionDialogButtons(int code) {
			this.code = code;
		}

		/**
		 * Compares the code with each constant in turn. Any other code returns null, so for
		 * example a fourth row at position 3 would need a new constant here.
		 */
		public static ScanSelectionDialogButtons fromCode(int code) {
			if(code == Cancel.code) {
				return Cancel;
			}
			if(code == Scan_QR_Code.code) {
				return Scan_QR_Code;
			}
			if(code == Generate_QR_Code.code) {
				return Generate_QR_Code;
			}
			if(code == Scan_Gated_Parking_Ticket.code) {
				return Scan_Gated_Parking_Ticket;
			}
						
			return null;
		}
	}
	
}
