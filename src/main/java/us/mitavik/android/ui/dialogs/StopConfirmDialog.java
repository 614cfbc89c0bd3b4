/*
 * Builds a cancelable dialog that asks the user to confirm stopping a parking action. It shows the
 * zone's signage code and location name, a two-column list of details (vehicle, an optional space
 * number and the start time) and a promo code field labelled with how many codes are already
 * entered. The static show method fills the dialog's data, attaches a listener through the
 * activity and displays it. The No and Yes buttons and the promo field each report a
 * StopConfirmDialogButtons value to that listener, or dismiss the dialog when there is none.
 */
package us.mitavik.android.ui.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.tools.DateTools;
import us.mitavik.android.ui.controls.adapters.TwoColumnDataAdapter;
import us.mitavik.android.ui.controls.adapters.TwoColumnDataAdapter.TwoColumnData;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.data.ParkingAction;

public class StopConfirmDialog extends BaseDialog {
	/**
	 * Values sent to the listener: No comes from the No button and from cancelling, Yes from the
	 * Yes button, AddPromoCode from tapping the promo code field.
	 */
	public static enum StopConfirmDialogButtons {No, Yes, AddPromoCode}
	public static class StopConfirmDialogData extends DialogData {
		public ParkingAction parkingAction = null;
		/**
		 * Comma-separated promo codes passed to show; only their count is used, in the promo
		 * field's label.
		 */
		private String promoCodes = "";
	}

	/*	CONTROLS	*/
	private LinearLayout buttonbarLinearLayout = null;
		private Button noButton = null;
		private Button yesButton = null;
		private TextView signageCodeTextView = null;
		private TextView locationTextView = null;
		private ListView generalDetailsListView = null;
		private EditText addPromoCode = null;

	/*	METHODS	*/
	public StopConfirmDialog() {
		// The data object is created here so that show can cast it and fill it before the view is
		// built.
		data = new StopConfirmDialogData();
	}

	/**
	 * Fills parkingAction and promoCodes before showing, because onCreateDialogView reads both of
	 * them.
	 */
	public static void show(BaseActivity bs, String uniqueTag, ParkingAction pa, String promoCode) {
		StopConfirmDialog dialog = new StopConfirmDialog();

		((StopConfirmDialogData)dialog.data).parkingAction = pa;
		((StopConfirmDialogData)dialog.data).promoCodes = promoCode;

		// Cancelling, for example with the back key, goes through onCancel, which reports No.
		dialog.setCancelable(true);

		bs.attachDialogListenerIfAny(dialog, uniqueTag);

		/* Shows the dialog to the user */
		bs.showDialog(dialog, uniqueTag);
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		/* Notifies the listener of clicking the 'no' button */
		if (getOnButtonListener() != null) {
			// A cancel reports the same No value as the No button, so the listener sees both cases
			// alike.
			getOnButtonListener().onButton(StopConfirmDialogButtons.No);
		}

		super.onCancel(dialog);
	}

	public ParkingAction getParkingAction() {
		return ((StopConfirmDialogData)data).parkingAction;
	}

	@Override
	protected View onCreateDialogView(LayoutInflater li) {
		/* Changes the default title to something more relevant for this fragment */
		setHeaderTitle(getActivity().getString(R.string.dialog_stop_confirm_title));

		ViewGroup vg = (ViewGroup)li.inflate(R.layout.dialog_stop_confirm, null);

		buttonbarLinearLayout = (LinearLayout)vg.findViewById(R.id.dialog_stop_confirm_buttonbar_linearlayout);
		noButton = (Button)vg.findViewById(R.id.dialog_stop_confirm_no_button);
		yesButton = (Button)vg.findViewById(R.id.dialog_stop_confirm_yes_button);
		signageCodeTextView = (TextView)vg.findViewById(R.id.dialog_stop_confirm_signage_code_textview);
		locationTextView = (TextView)vg.findViewById(R.id.dialog_stop_confirm_location_textview);
		generalDetailsListView = (ListView)vg.findViewById(R.id.dialog_stop_confirm_general_listview);
		addPromoCode = (EditText)vg.findViewById(R.id.dialog_stop_confirm_add_promocode_edittext);

		/*	CONTROL EVENTS	*/
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Notifies the listener that the 'no' button was pressed */
				if (getOnButtonListener() != null) {
					// With a listener set, the click does not dismiss the dialog here; it stays
					// open unless the listener closes it.
					getOnButtonListener().onButton(StopConfirmDialogButtons.No);
				} else {
					/* Dismisses the dialog */
					getDialog().dismiss();
				}
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Notifies the listener that the 'yes' button was clicked */
				if (getOnButtonListener() != null) {
					getOnButtonListener().onButton(StopConfirmDialogButtons.Yes);
				} else {
					/* Dismisses the dialog */
					getDialog().dismiss();
				}
			}
		});

		addPromoCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Notifies the listener that the promo code field was clicked */
				if (getOnButtonListener() != null) {
					// The same rule as the buttons applies: the field is dismissed only when there
					// is no listener.
					getOnButtonListener().onButton(StopConfirmDialogButtons.AddPromoCode);
				} else {
					/* Dismisses the dialog */
					getDialog().dismiss();
				}
			}
		});

		/*	DATA	*/
		StopConfirmDialogData scdd = (StopConfirmDialogData)data;

		// Expects parkingAction to be set, along with its zone, car and start time; a null here
		// throws a NullPointerException while the view is built.
		signageCodeTextView.setText(scdd.parkingAction.getZone().getSignageCode());
		locationTextView.setText(scdd.parkingAction.getZone().getLocationName());

		ArrayList<TwoColumnData> tcdArrayList = new ArrayList<TwoColumnData>();
		TwoColumnData tcd = new TwoColumnData();
		tcd.leftText = "Vehicle";
		tcd.rightText = scdd.parkingAction.getCar().toString();
		tcdArrayList.add(tcd);

		// The space number row is added only for a non-empty value, so the list has either two or
		// three rows.
		if(scdd.parkingAction.getSpaceNumber() != null && scdd.parkingAction.getSpaceNumber().length() > 0) {
			tcd = new TwoColumnData();
			tcd.leftText = "Space Number";
			tcd.rightText = scdd.parkingAction.getSpaceNumber();
			tcdArrayList.add(tcd);
		}	

		tcd = new TwoColumnData();
		tcd.leftText = "Started on";
		tcd.rightText = DateTools.formatDate(getActivity(), scdd.parkingAction.getStartLocal(), false).toString();
		tcdArrayList.add(tcd);

		generalDetailsListView.setDividerHeight(0);
		generalDetailsListView.setAdapter(new TwoColumnDataAdapter(getActivity(), tcdArrayList));

		// The label shows the number of codes: "A,B,C" splits into 3. Java's split drops trailing
		// empty parts, so "A,B," counts 2. A null or empty string shows 0.
		if(scdd.promoCodes != null && !scdd.promoCodes.equalsIgnoreCase("")) {
			String codes[] = scdd.promoCodes.split(",");
			addPromoCode.setText(String.format(getActivity().getResources().getString(R.string.settings_promo_codes_button_text), codes.length));
		} else {
			addPromoCode.setText(String.format(getActivity().getResources().getString(R.string.settings_promo_codes_button_text), 0));
		}

		return(vg);
	}

	@Override
	protected View onCreateButtonbarView(LayoutInflater li) {
		// Returns the bar found in onCreateDialogView, so that method must have run first; before
		// it runs, this field is null.
		return(buttonbarLinearLayout);
	}
}
