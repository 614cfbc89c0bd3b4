/*
 * Shows the account's vehicles in two lists, primary (default) vehicles and the others, reloaded
 * from a GetVehicleListConversation on every resume. A row tap works in one of two ways. When the
 * screen is opened with the CHANGE_PARKING_VEHICLE extra, it returns the chosen vehicle as JSON to
 * the caller and finishes. Otherwise it opens AddVehicleActivity to edit that vehicle. The header
 * plus button opens the same activity to add a vehicle, up to a maximum count. Any result from
 * that activity other than a cancel triggers a reload. The typed instance state is the same object
 * as the base class's instanceState, and each list view is stretched to the full height of its
 * rows.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.tools.ProfileTools;
import us.mitavik.android.ui.controls.adapters.VehicleArrayAdapter;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicle.DeleteVehicleConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.vehicles.GetVehicleListConversation;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Serves as its own click listener for the header plus button; row taps are handled by anonymous
 * listeners set up in onCreate.
 */
public class VehicleSettingsActivity extends BaseSettingsActivity implements View.OnClickListener {

    /**
     * Extra keys that tell AddVehicleActivity whether it is editing the passed vehicle or adding a
     * new one; both are sent with the value true.
     */
    private static final String REQUEST_FOR_EDIT_VEHICLE = "isEditVehicle";
    private static final String REQUEST_FOR_ADD_NEW_VEHICLE = "isAddNewVehicle";

    private ImageView plusButtonImageView = null;
    private ListView vehiclesListView = null;
    private ListView primaryVehicleListView = null;
    private VehicleArrayAdapter primaryVehicleAdapter = null;
    private VehicleArrayAdapter vehicleAdapter = null;
    /**
     * Typed handle on the base class's instanceState; onCreate points both fields at one object,
     * and onResume reads it back from the base field.
     */
    private VehicleSettingsActivityInstanceState instanceState;
    /**
     * Extra key under which the chosen vehicle's JSON string is returned to the calling activity.
     */
    public static final String SELECTED_PARKING_VEHICLE = "SELECTED_PARKING_VEHICLE";

    private static final int MENU_EDIT      = 0;
    private static final int MENU_MAKE_PRIMARY = 1;
    private static final int MENU_DELETE    = 2;
    private Tracker mTracker;
    /**
     * Read from the launching intent, false if the extra is absent; when true, a row tap picks a
     * vehicle instead of opening the editor.
     */
    private boolean isChangeParkingVehicle = false;
    
    /**
     * allVehiclesArrayList stays null until a load succeeds, and onClick treats null as "no limit
     * check yet".
     */
    public static class VehicleSettingsActivityInstanceState extends BaseActivity.InstanceState {
        public ArrayList<Vehicle> allVehiclesArrayList = null;
        public ArrayList<Vehicle> primaryVehiclesArrayList = new ArrayList<Vehicle>();
        public ArrayList<Vehicle> otherVehiclesArrayList = new ArrayList<Vehicle>();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceState = new VehicleSettingsActivityInstanceState();
        // Both fields must refer to the same object so that the cast in onResume yields this
        // instance.
        super.instanceState = instanceState;
        disableScrollView();
        setContentView(R.layout.settings_vehicle);
        setHeaderTitle(getString(R.string.settings_vehicle_header_text));
        setHeaderIcon(R.drawable.icon_cars_white);
        isChangeParkingVehicle = getIntent().getBooleanExtra("CHANGE_PARKING_VEHICLE",false);
        if(isChangeParkingVehicle){
        	setHeaderTitle(getString(R.string.settings_select_vehicle_header_text));
        }
        
        plusButtonImageView = addHeaderButton(R.drawable.icon_plus_white);
        
        // Obtain the shared Tracker instance.
        BaseApplication application = (BaseApplication) getApplication();
        // The tracker is fetched once here and reused by every click handler.
        mTracker = application.getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        
        plusButtonImageView.setOnClickListener(this);
        primaryVehicleListView = (ListView) findViewById(R.id.settings_primary_vehicles_listview);
        vehiclesListView = (ListView) findViewById(R.id.settings_vehicle_vehicles_listview);
        
        vehiclesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
    		@Override
    		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    			
    			// Picker mode: the tapped vehicle is handed back instead of edited.
    			if(isChangeParkingVehicle){
    				Intent returnIntent = new Intent();
    				Vehicle vehicle = (Vehicle) vehiclesListView.getItemAtPosition(position);
        			// Serializes the vehicle to a string with a JsonSerializer from Pancake, so
        			// the caller must deserialize the SELECTED_PARKING_VEHICLE extra.
        			returnIntent.putExtra(SELECTED_PARKING_VEHICLE, Pancake.make(JsonSerializer.class).serialize(vehicle));
    				// The result must be set before finish() so the caller receives RESULT_OK with
    				// the vehicle.
    				setResult(RESULT_OK,returnIntent);
    				finish();
    			}
    			else{
    				
    				mTracker.send(new HitBuilders.EventBuilder()
    	            .setCategory("List item click")
    	            .setAction("Vehicle selected from the list")
    	            .build());
    	          // Sends the queued analytics hits now instead of waiting for the next scheduled
    	          // dispatch.
    	          GoogleAnalytics.getInstance(VehicleSettingsActivity.this.getBaseContext()).dispatchLocalHits();
    	          mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    	          
    				Vehicle vehicle = (Vehicle) vehiclesListView.getItemAtPosition(position);
        			
        			Intent intent = new Intent(VehicleSettingsActivity.this, AddVehicleActivity.class);
        			intent.putExtra("vehicle", Pancake.make(JsonSerializer.class).serialize(vehicle));
        			intent.putExtra(REQUEST_FOR_EDIT_VEHICLE, true);
        			// Request code 0 is not checked in onActivityResult, which reloads for any
        			// result that is not a cancel.
        			startActivityForResult(intent, 0);
    			}
    			
    		}
    	});
        
      // Same behaviour as the other list, but it reads the tapped item from the primary list view.
      primaryVehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      	
  		@Override
  		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
  			
  			if(isChangeParkingVehicle){
  				Intent returnIntent = new Intent();
  				Vehicle vehicle = (Vehicle) primaryVehicleListView.getItemAtPosition(position);
      			returnIntent.putExtra(SELECTED_PARKING_VEHICLE, Pancake.make(JsonSerializer.class).serialize(vehicle));
  				setResult(RESULT_OK,returnIntent);
  				finish();
  			}
  			else{
  				
  				mTracker.send(new HitBuilders.EventBuilder()
  	            .setCategory("List item click")
  	            .setAction("Vehicle selected from the list")
  	            .build());
  	          GoogleAnalytics.getInstance(VehicleSettingsActivity.this.getBaseContext()).dispatchLocalHits();
  	          mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  	          
  				Vehicle vehicle = (Vehicle) primaryVehicleListView.getItemAtPosition(position);
      			
      			Intent intent = new Intent(VehicleSettingsActivity.this, AddVehicleActivity.class);
      			intent.putExtra("vehicle", Pancake.make(JsonSerializer.class).serialize(vehicle));
      			intent.putExtra(REQUEST_FOR_EDIT_VEHICLE, true);
      			startActivityForResult(intent, 0);
  			}
  			
  		}
  	});
        
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // Casts the base field back; this throws ClassCastException if the base field holds
        // another InstanceState subtype.
        instanceState =  (VehicleSettingsActivityInstanceState) super.instanceState;
        
        // Clearing the list means a plus-button tap before the reload finishes skips the
        // maximum-vehicles check.
        instanceState.allVehiclesArrayList = null;
        loadVehicles();
    }

    private void loadVehicles() {

        AndroidRestHandler handler = new AndroidRestHandler<GetVehicleListConversation>() {

            @Override
            public void onSuccess() {
            	
            	// Fresh lists on each success keep a reload from appending to the previous
            	// results.
            	instanceState.primaryVehiclesArrayList = new ArrayList<Vehicle>();
            	instanceState.otherVehiclesArrayList = new ArrayList<Vehicle>();
            	
                instanceState.allVehiclesArrayList = this.getConversation().getVehicles();
                
                
                if(instanceState.allVehiclesArrayList != null && instanceState.allVehiclesArrayList.size() > 0){
		            	
	                // Splits vehicles by isDefault(); for example, three vehicles with one default
	                // give one primary and two others, in server order.
	                for(int i= 0; i<instanceState.allVehiclesArrayList.size();i++){
	                	
	                	if(instanceState.allVehiclesArrayList.get(i).isDefault()){
	                		instanceState.primaryVehiclesArrayList.add(instanceState.allVehiclesArrayList.get(i));
	                	}else{
	                		instanceState.otherVehiclesArrayList.add(instanceState.allVehiclesArrayList.get(i));
	                	}
	                }
                
	                // Runs only when at least one vehicle came back.
	                updateVehicleList();
                }
            }
        };

        // The handler's onSuccess reads the vehicles from the same conversation passed here.
        this.apiCall(new GetVehicleListConversation(), handler);
    }

    /**
     * Shows each section with its header only when its list is non-empty, building a new adapter
     * each time.
     */
    private void updateVehicleList() {
    	
        if(instanceState.primaryVehiclesArrayList.size()>0){
        	findViewById(R.id.primary_vehicle_header).setVisibility(View.VISIBLE);
        	primaryVehicleListView.setVisibility(View.VISIBLE);
            primaryVehicleAdapter = new VehicleArrayAdapter(this,instanceState.primaryVehiclesArrayList);
            primaryVehicleListView.setAdapter(primaryVehicleAdapter);
            // Called after setAdapter because the height is measured from the adapter's rows.
            setListViewHeightBasedOnChildren(primaryVehicleListView);
            
        }else{
        	primaryVehicleListView.setVisibility(View.GONE);
        	findViewById(R.id.primary_vehicle_header).setVisibility(View.GONE);
        }
        
        if(instanceState.otherVehiclesArrayList.size()>0){
        	
        	findViewById(R.id.others_vehicle_header).setVisibility(View.VISIBLE);
            vehiclesListView.setVisibility(View.VISIBLE);
            vehicleAdapter = new VehicleArrayAdapter(this,instanceState.otherVehiclesArrayList);
            vehiclesListView.setAdapter(vehicleAdapter);
            setListViewHeightBasedOnChildren(vehiclesListView);
            
        }else{
        	vehiclesListView.setVisibility(View.GONE);
        	findViewById(R.id.others_vehicle_header).setVisibility(View.GONE);
        }
    }
 
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK or any custom code reloads, and only a cancel skips the network call.
        if(resultCode != RESULT_CANCELED){
            loadVehicles();
        }
    }

    private void deleteVehicle(final Vehicle vehicle) {
        // A default vehicle is never deleted; the user only sees a message.
        if (vehicle.isDefault()) {
            OKDialog.show(this, "cant_delete_dialog", getString(R.string.edit_vehicle_cant_delete_dialog_message));
        } else {
            DeleteVehicleConversation conversation = new DeleteVehicleConversation();
            conversation.setVehicleId(vehicle.getVehicleId());

            AndroidRestHandler handler = new AndroidRestHandler<DeleteVehicleConversation>() {

            	@Override
                public void onSuccess(){
            		// On a successful delete the screen is refreshed through the base class's
            		// refreshActivity.
            		refreshActivity();
            	}
            };

            // The dialog and the listener below are linked by the shared tag
            // "delete_confirm_dialog", so both strings must match.
            ConfirmDialog.show(this, "delete_confirm_dialog", getString(R.string.edit_vehicle_delete_vehicle_dialog_message), ConfirmDialog.ConfirmDialogModes.NoYes);

            new BaseDialog.OnButtonListener(this, "delete_confirm_dialog"){
                @Override
                public void onButton(Enum button) {
                    if (button == ConfirmDialog.ConfirmDialogButtons.Yes) {
                        // The delete request runs only on Yes and always shows the loading
                        // indicator.
                        apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
                    }
                    // The dialog is dismissed whichever button was pressed.
                    getDialog().dismiss();
                }
            };
        }
    }

    @Override
    public void onClick(View view) {
        if(view!=null){
            if(view == plusButtonImageView){
                
                mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Button Clicked")
                .setAction("Add Vehicle Clicked")
                .build());
              GoogleAnalytics.getInstance(VehicleSettingsActivity.this.getBaseContext()).dispatchLocalHits();
              mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                
              // For example, with a maximum of 5 and 5 loaded vehicles, the dialog shows and no
              // activity starts; with 4, the add screen opens.
              if(instanceState.allVehiclesArrayList!=null && instanceState.allVehiclesArrayList.size()>=ProfileTools.getMaximumAllowableVehicles()){
            	  
            	  OKDialog.show(this, "maximum_vehicles_reached_dialog", getString(R.string.settings_vehicle_maximum_vehicles_reached_dialog_message));
              }else{
            	  
            	  Intent addVehicleIntent = new Intent(VehicleSettingsActivity.this, AddVehicleActivity.class);
            	  // Request code 0, as for editing, so a non-cancel result reloads the lists.
            	  addVehicleIntent.putExtra(REQUEST_FOR_ADD_NEW_VEHICLE, true);
            	  startActivityForResult(addVehicleIntent, 0);
              }
            }
        }
    }
    
    /**
     * Sums the measured row heights so the list view takes the full height of its content instead
     * of scrolling within itself.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        // Rows are measured no wider than the list's current width, with unlimited height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {

            	// Gives each row explicit WRAP_CONTENT layout params before measuring it.
            	listItem.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example, three 100px rows, padding 10+10
        // and a 2px divider give 320 + 2×2 = 324.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Asks for a new layout pass so the new height takes effect.
        listView.requestLayout();
    }
	
}
