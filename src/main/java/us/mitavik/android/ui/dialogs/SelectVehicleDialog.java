/*
 * Lets the user pick one of their vehicles from a list fetched from the server, or ask to add one.
 * show starts the vehicle-list request and shows the dialog only from the success callback, after
 * storing the list in SelectVehicleDialogData. onCreateDialogView shows either the list or a
 * no-vehicles message and wires the cancel and add buttons. Tapping a row records its position and
 * reports OK, and the caller turns that into a Vehicle through getSelectedVehicle.
 */
package us.mitavik.android.ui.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.adapters.VehicleArrayAdapter;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.settings.AddVehicleActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.data.Vehicle;

public class SelectVehicleDialog extends BaseDialog
{
	/**
	 * At or above this count the add button gets the edit-vehicles label, and hasMaximumVehicles
	 * returns true.
	 */
	public static final int MAXIMUM_ALLOWED_VEHICLES = 5;
	
	public enum SelectVehicleDialogButtons
	{
		OK,
		Cancel,
		AddVehicle
	}
	
	public static class SelectVehicleDialogData extends DialogData
	{
		public ArrayList<Vehicle> vehicles = null;
		/**
		 * -1 means no row has been tapped; getSelectedVehicle then returns null.
		 */
		public int selectedVehicleIndex = -1;
	}
	
	private LinearLayout buttonbarLinearLayout = null;
	private Button cancelButton = null;
	private Button addVehicleButton = null;
	private ListView vehicleListView = null;
	private TextView noVehiclesTextView = null;
	
	//base constructor
	public SelectVehicleDialog()
	{
		super();
		
		data = new SelectVehicleDialogData();
	}
	
	public static void show(final BaseActivity activity, final String tag)
	{
		final SelectVehicleDialog dialog = new SelectVehicleDialog();		
		dialog.data = new SelectVehicleDialogData();
		dialog.setCancelable(true);
		
		dialog.setDisableScrollView(true);
		
		//setup getvehiclelist call
		AndroidRestHandler handler = new AndroidRestHandler<GetVehicleListConversation>()
		{
			@Override
			public void onSuccess()
			{
				if (activity != null)
				{
					SelectVehicleDialogData data = (SelectVehicleDialogData)dialog.data;
					data.vehicles = this.getConversation().getVehicles();
					
					activity.showDialog(dialog, tag);
				}
			}
		};
		
		GetVehicleListConversation conversation = new GetVehicleListConversation();
		
		// The listener is attached now, before the request, so it is already in place when the
		// success callback shows the dialog.
		activity.attachDialogListenerIfAny(dialog, tag);
		
		activity.apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}
	
	@Override
	protected View onCreateDialogView(LayoutInflater inflater)
	{
		setHeaderTitle(getString(R.string.dialog_select_vehicle_header_text));
		
		ViewGroup dialogView = (ViewGroup)inflater.inflate(R.layout.dialog_select_vehicle, null);
		
		buttonbarLinearLayout = (LinearLayout)dialogView.findViewById(R.id.dialog_select_vehicle_buttonbar_linearlayout);
		
		vehicleListView = (ListView)dialogView.findViewById(R.id.dialog_select_vehicle_listview);
		cancelButton = (Button)dialogView.findViewById(R.id.dialog_select_vehicle_cancel_button);
		addVehicleButton = (Button)dialogView.findViewById(R.id.dialog_select_vehicle_add_vehicle_button);
		noVehiclesTextView = (TextView)dialogView.findViewById(R.id.dialog_select_vehicle_no_vehicles_textview);
		
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (getOnButtonListener() != null)
				{
					getOnButtonListener().onButton(SelectVehicleDialogButtons.Cancel);
				}
				else
				{
					getDialog().dismiss();
				}
			}
		});
		
		addVehicleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// With a listener, AddVehicle is only reported. Without one, the add-vehicle
				// screen is started from this dialog with request code 0.
				if (getOnButtonListener() != null)
				{
					getOnButtonListener().onButton(SelectVehicleDialogButtons.AddVehicle);
				}
				else
				{
				
					startActivityForResult(new Intent(getActivity(), AddVehicleActivity.class), 0);
				}
			}
		});
		
		final SelectVehicleDialogData data = (SelectVehicleDialogData)this.data;
		
		// A null or empty list hides the list view and shows the no-vehicles text instead.
		if (data.vehicles == null || data.vehicles.size() == 0)
		{
			vehicleListView.setVisibility(View.GONE);
			noVehiclesTextView.setVisibility(View.VISIBLE);			
		}
		else
		{
			// Both branches fill the list the same way; this one also relabels the add button. For
			// example, 5 vehicles give the edit label and 4 keep the add label.
			if (data.vehicles.size() >= MAXIMUM_ALLOWED_VEHICLES)
			{
				addVehicleButton.setText(getString(R.string.dialog_select_vehicle_add_vehicle_button_edit_vehicles_label));
				noVehiclesTextView.setVisibility(View.GONE);
				vehicleListView.setVisibility(View.VISIBLE);
				
				vehicleListView.setAdapter(new VehicleArrayAdapter(getActivity(), data.vehicles));
			}
			else
			{
				noVehiclesTextView.setVisibility(View.GONE);
				vehicleListView.setVisibility(View.VISIBLE);
				
				vehicleListView.setAdapter(new VehicleArrayAdapter(getActivity(), data.vehicles));				
			}
		}
		
		vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int vehicleIndex, long id)
			{
				// The adapter is built from data.vehicles with no header rows, so the tapped
				// position is also the index into that list.
				data.selectedVehicleIndex = vehicleIndex;
				
				if (getOnButtonListener() != null)
				{
					getOnButtonListener().onButton(SelectVehicleDialogButtons.OK);
				}
				else
				{
					getDialog().dismiss();
				}
			}
		});
		
		return dialogView;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (getOnButtonListener() != null)
		{
			getOnButtonListener().onButton(SelectVehicleDialogButtons.Cancel);
		}
		
		super.onCancel(dialog);
	}
	
	@Override
	protected View onCreateButtonbarView(LayoutInflater inflater)
	{
		return buttonbarLinearLayout;
	}
	
	public Vehicle getSelectedVehicle()
	{
		SelectVehicleDialogData data = (SelectVehicleDialogData)this.data;
		
		if (data.selectedVehicleIndex == -1)
		{
			return null;
		}
		else
		{
			// Assumes vehicles is still the list the adapter showed, so the stored index is in
			// range.
			return data.vehicles.get(data.selectedVehicleIndex);
		}
	}
	
	public boolean hasMaximumVehicles()
	{
		SelectVehicleDialogData data = (SelectVehicleDialogData)this.data;
		
		// Needs a loaded, non-null vehicle list, so it is meant to be called only after the
		// success callback has filled data.
		return (data.vehicles.size() >= MAXIMUM_ALLOWED_VEHICLES);
	}
}
