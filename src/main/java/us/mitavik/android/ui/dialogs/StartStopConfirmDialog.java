/*
 * Shows a parking session for confirmation as two-column rows: zone, an optional space number, the
 * vehicle and an optional stop time. show stores the session and promo-code string in
 * StartStopConfirmDialogData. onCreateDialogView wires the buttons and then calls setupListView to
 * build the rows. When the zone's park info refuses parking because of the payment method, the
 * start button and the title switch to the add-payment text. The button then reports AddPayment
 * instead of StartParking.
 */
package us.mitavik.android.ui.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.tools.DateTools;
import us.mitavik.android.ui.controls.adapters.TwoColumnDataAdapter;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.api.rest.data.Zone;

public class StartStopConfirmDialog extends BaseDialog
{
	public enum StartStopConfirmDialogButtons
	{
		Cancel,
		StartParking,
		AddPayment,
		AddPromoCode
	}

	public static class StartStopConfirmDialogData extends DialogData
	{
		public ParkingSession session;
		/**
		 * Starts as an empty string, and show overwrites it with the caller's value, which may be
		 * null.
		 */
		private String promoCodes = "";
	}

	private ListView listView = null;
	private Button cancelButton = null;
	private Button startParkingButton = null;
	private RelativeLayout buttonbarLinearLayout = null;

	// base constructor
	public StartStopConfirmDialog()
	{
		super();

		data = new StartStopConfirmDialogData();
	}

	public static void show(BaseActivity activity, final String tag, ParkingSession session, String promoCodes)
	{
		StartStopConfirmDialog dialog = new StartStopConfirmDialog();
		StartStopConfirmDialogData data = (StartStopConfirmDialogData)dialog.data;
		// session must carry a non-null zone, because setupListView reads it without a check.
		data.session = session;
		data.promoCodes = promoCodes;
		
		activity.attachDialogListenerIfAny(dialog, tag);
		activity.showDialog(dialog, tag);
	}

	@Override
	protected View onCreateDialogView(LayoutInflater inflater)
	{
		setHeaderTitle(getString(R.string.dialog_start_stop_confirm_header_text));

		ViewGroup dialogView = (ViewGroup)inflater.inflate(R.layout.dialog_start_stop_confirm, null);
		
		cancelButton = (Button)dialogView.findViewById(R.id.dialog_start_stop_confirm_cancel_button);
		startParkingButton = (Button)dialogView.findViewById(R.id.dialog_start_stop_confirm_start_parking_button);
		listView = (ListView)dialogView.findViewById(R.id.dialog_start_stop_confirm_listview);
		buttonbarLinearLayout = (RelativeLayout)dialogView.findViewById(R.id.dialog_start_stop_confirm_buttonbar_linearlayout);
		
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (getOnButtonListener() != null)
				{
					getOnButtonListener().onButton(StartStopConfirmDialogButtons.Cancel);
				}
				else
				{
					getDialog().dismiss();
				}
			}
		});
		
		startParkingButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (getOnButtonListener() != null)
				{
					// With the add-payment label only AddPayment is sent. setupListView relabels
					// the button when the zone refuses parking because of the payment method.
					if(startParkingButton.getText().toString().equals(getString(R.string.dialog_start_stop_confirm_add_payment)))
					{
						getOnButtonListener().onButton(StartStopConfirmDialogButtons.AddPayment);
					}
					else
					{
						getOnButtonListener().onButton(StartStopConfirmDialogButtons.StartParking);
					}
				}
				else
				{
					getDialog().dismiss();
				}
			}
		});
		
		listView.setDividerHeight(0);
		
		setupListView();
		
		return dialogView;
	}
	
	/**
	 * Rows are added in a fixed order: zone, space number if present, vehicle, stop time if
	 * present. The same pass decides whether the start button becomes the add-payment button.
	 */
	private void setupListView()
	{
		StartStopConfirmDialogData data = (StartStopConfirmDialogData)this.data;
		
		Vehicle vehicle = data.session.vehicle;
			
		String maxStopTimeLocal = null;
		
		// Park info may be null; then there is no stop-time row and no payment check.
		if(data.session.zone.getParkInfo() != null)
		{
			maxStopTimeLocal = data.session.zone.getParkInfo().getMaxStopTimeLocal();
		}
			
		Zone zone = data.session.zone;
		
		ArrayList<TwoColumnDataAdapter.TwoColumnData> twoColumnDataArrayList = new ArrayList<TwoColumnDataAdapter.TwoColumnData>();
		
		TwoColumnDataAdapter.TwoColumnData zoneTwoColumnData = new TwoColumnDataAdapter.TwoColumnData();
		zoneTwoColumnData.leftText = getString(R.string.dialog_start_stop_confirm_zone_text);
		
		// For example, signage code "1234" with location "Main St" gives "1234 (Main St)".
		String zoneStr = zone.getSignageCode() + " (" + zone.getLocationName() + ")";
		
		zoneTwoColumnData.rightText = zoneStr;
		
		twoColumnDataArrayList.add(zoneTwoColumnData);
		
		// A null or empty space number adds no row.
		if (data.session.spaceNumber != null && data.session.spaceNumber.length() > 0)
		{
			TwoColumnDataAdapter.TwoColumnData spaceNumberTwoColumnData = new TwoColumnDataAdapter.TwoColumnData();
			spaceNumberTwoColumnData.leftText = getString(R.string.dialog_start_stop_confirm_space_number_text);						
			spaceNumberTwoColumnData.rightText = data.session.spaceNumber;
			
			twoColumnDataArrayList.add(spaceNumberTwoColumnData);
		}			
		
		TwoColumnDataAdapter.TwoColumnData vehicleTwoColumnData = new TwoColumnDataAdapter.TwoColumnData();
		vehicleTwoColumnData.leftText = getString(R.string.dialog_start_stop_confirm_vehicle_text);
		
		// Without a vehicle the row is still added, with only its left label filled.
		if (vehicle != null)
		{
			// A non-empty description is shown instead of the plate number, e.g. "Blue sedan -
			// NY". Otherwise it reads, e.g., "ABC1234 - NY".
			if (vehicle.getDescription() != null && vehicle.getDescription().length() > 0)
			{
				vehicleTwoColumnData.rightText = vehicle.getDescription() + " - " + vehicle.getState();
			}
			else
			{
				vehicleTwoColumnData.rightText = vehicle.getVrn() + " - " + vehicle.getState();
			}
		}
		
		twoColumnDataArrayList.add(vehicleTwoColumnData);			
		
		if (maxStopTimeLocal != null)
		{
			TwoColumnDataAdapter.TwoColumnData stopsOnTwoColumnData = new TwoColumnDataAdapter.TwoColumnData();
			stopsOnTwoColumnData.leftText = getString(R.string.dialog_start_stop_confirm_stops_on_text);						
			// The raw local stop time is replaced by its formatted text before it is shown.
			maxStopTimeLocal = DateTools.formatDate(getActivity(), maxStopTimeLocal, false).toString();
			stopsOnTwoColumnData.rightText = maxStopTimeLocal;
			
			twoColumnDataArrayList.add(stopsOnTwoColumnData);
		}			
		
		// All three parts must hold: park info present, parking refused, and the refusal flag
		// equal to "PaymentMethod" in any letter case. Other refusal flags leave the start label
		// unchanged.
		if (zone.getParkInfo()!=null && !zone.getParkInfo().isParkingAllowed() && zone.getParkInfo().getParkingNotAllowedFlag().equalsIgnoreCase("PaymentMethod"))
		{
			startParkingButton.setText(getActivity().getString(R.string.dialog_start_stop_confirm_add_payment));
			
			setHeaderTitle(getActivity().getString(R.string.dialog_start_stop_confirm_add_payment));
		}
		
		// The adapter is set after all rows are collected, so the list shows them in the order
		// added above.
		listView.setAdapter(new TwoColumnDataAdapter(getActivity(), twoColumnDataArrayList));
		
		if (data.promoCodes != null && !data.promoCodes.equalsIgnoreCase(""))
		{
			data.promoCodes.split(",");
		}
	}
	
	@Override
	protected View onCreateButtonbarView(LayoutInflater inflater)
	{
		return buttonbarLinearLayout;
	}

	/**
	 * A back press or outside touch reports Cancel, like the cancel button, before the base cancel
	 * handling runs.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (getOnButtonListener() != null)
		{
			getOnButtonListener().onButton(StartStopConfirmDialogButtons.Cancel);
		}
		super.onCancel(dialog);
	}
}
