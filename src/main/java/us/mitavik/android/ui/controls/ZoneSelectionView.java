/*
 * Compound control for picking a parking zone: a zone number field, a location field and an arrow
 * image, with a ValidationErrorView for each field. Touching a field either runs a caller-supplied
 * override runnable, opens ZoneSelectionActivity for a result, or shows a SelectLocationDialog
 * whose buttons are handled by a listener keyed by this view's id. setDisplaySignageCode asks the
 * server for zones matching the code near the user's location, then picks one or falls back to the
 * dialog. setZone stores the zone, shows the arrow only for a lookup-derived zone with the GPS
 * provider on, refreshes the fields and fetches notifications for the zone. The zone, GPS flag and
 * signage code are kept across instance-state saves in a Bundle.
 */
package us.mitavik.android.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Map;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.AppSettings;
import us.mitavik.android.tools.LayoutTools;
import us.mitavik.android.ui.dialogs.NotificationDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.dialogs.SelectLocationDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.general.NotificationImageActivity;
import us.mitavik.android.ui.screens.general.ZoneSelectionActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.conversations.root.phonixxapi.message.notifications.GetNotificationsConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zones.GetParkingZonesConversation;
import us.mitavik.api.rest.data.Notification;
import us.mitavik.api.rest.data.Zone;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class ZoneSelectionView extends LinearLayout
{
	/**
	 * Request code passed to startActivityForResult when opening ZoneSelectionActivity, so the
	 * host activity can tell that result apart.
	 */
	public static int ZONE_SELECTION_VIEW_RESPONSE_CODE = 0xa7c3;
	
	private EditText zoneNumberEditText = null;
	private ValidationErrorView zoneNumberErrorView = null;
	private EditText locationEditText = null;
	private ValidationErrorView locationErrorView = null;
	private ImageView locationArrowImageView = null;
	
	/**
	 * Both zero means the location is unknown: makeGPSCall then sends no coordinates and never
	 * picks the nearest zone.
	 */
	private float userLatitude;
	private float userLongitude;
	
	private boolean performGPSAutoLookup = false;
	
	/**
	 * When set, these replace the default touch action of the zone number and location fields.
	 */
	private Runnable zoneNumberPressedOverrideRunnable = null;
	private Runnable locationPressedOverrideRunnable = null;
	private Runnable zoneUpdatedRunnable = null;
	
	private Zone zone = null;
	/**
	 * True when the zone came from the server lookup rather than the dialog or a plain setZone;
	 * decides whether the arrow shows.
	 */
	private boolean gpsAcquired = false;
	
	/**
	 * Used by getNotifications for the package lookup and the success handler, so setBaseActivity
	 * must be called before a zone is set.
	 */
	private transient BaseActivity activity = null;

	private String displaySignageCode = null;
	
	public ZoneSelectionView(Context context)
	{
		super(context);
		
		inflateControl();
	}

	public ZoneSelectionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		inflateControl();
	}

	public ZoneSelectionView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		inflateControl();
	}
	
	public void setBaseActivity(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public Parcelable onSaveInstanceState()
	{
		Parcelable parentParcelable = null;
		Bundle bundle = new Bundle();
		
		parentParcelable = super.onSaveInstanceState();
		// The superclass state is nested under instanceState so onRestoreInstanceState can unwrap
		// it; the zone is stored as JSON.
		bundle.putParcelable("instanceState", parentParcelable);
		
		if (zone != null) {
			bundle.putString("zone", Pancake.make(JsonSerializer.class).serialize(zone));
		}
		
		bundle.putBoolean("gpsAcquired", gpsAcquired);
		
		if (displaySignageCode != null) {
			bundle.putString("displaySignageCode", displaySignageCode);
		}
		
		return bundle;
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable passedBundleParcelable)
	{	
		// Expects the Bundle built by onSaveInstanceState; a missing gpsAcquired key reads as
		// false.
		Bundle passedBundle = (Bundle)passedBundleParcelable;
		Parcelable parcelable = null;
		LocationManager locManager = (LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSProviderEnabled = false;
		
		if (passedBundle.containsKey("zone"))
			zone = Pancake.make(JsonSerializer.class).deserialize(passedBundle.getString("zone"), new Zone());
		
		if (passedBundle.containsKey("displaySignageCode"))
			displaySignageCode = passedBundle.getString("displaySignageCode");
			
		gpsAcquired = passedBundle.getBoolean("gpsAcquired");
		
		if (locManager != null)
		{
			try
			{
				isGPSProviderEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			catch (Exception e)
			{
				// Treat as disabled
			}
		}
		
		// The arrow shows only if the zone came from the lookup and the GPS provider is on now; a
		// provider check that throws counts as off.
		if (gpsAcquired && isGPSProviderEnabled)
			locationArrowImageView.setVisibility(View.VISIBLE);
		else 
			locationArrowImageView.setVisibility(View.GONE);
		
		parcelable = passedBundle.getParcelable("instanceState");
		super.onRestoreInstanceState(parcelable);
	}

	/**
	 * Arrow visibility is set before updateControls because that method pads the location name
	 * only when the arrow is visible. A null zone clears the fields and skips the notification
	 * fetch.
	 */
	public void setZone(Zone z, boolean locationIsCurrentLocation)
	{
		zone = z;
		gpsAcquired = locationIsCurrentLocation;
		
		LocationManager locManager = (LocationManager)getContext().getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSProviderEnabled = false;
		if (locManager != null)
		{
			try
			{
				isGPSProviderEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
			catch (Exception e)
			{
				isGPSProviderEnabled = false;
			}
		}
		
		if (gpsAcquired && isGPSProviderEnabled)
			locationArrowImageView.setVisibility(View.VISIBLE);
		else 
			locationArrowImageView.setVisibility(View.GONE);
		
		updateControls();
		if (zone != null)
			getNotifications(getZone().getInternalZoneCode());
	}

	public void getNotifications(String Key)
	{
		// Call GetNotifications
		AndroidRestHandler<GetNotificationsConversation> getNotificationsResponseHandler = new AndroidRestHandler<GetNotificationsConversation>()
		{
			@Override
			public void onSuccess()
			{
				GetNotificationsConversation conversation = this.getConversation();
				ArrayList<Notification> notifications = conversation.getNotifications();
				// Stored display counts decide what is shown: a notification with count 2 is shown
				// now and saved as 1, then shown once more and saved as 0, after which it is
				// skipped; ids with no count are skipped too.
				if(notifications.size() > 0)
				{
					AppSettings.saveNotificationsHashMap(activity, notifications);
					
					Map<String, Integer> hashMap = AppSettings.getNotificationsHashMap(activity);
					
					for(int i = 0; i < notifications.size(); i++)
					{	
						// If the remaining display count is not zero, display the Notification
						Notification notification = notifications.get(i);
						Integer count = hashMap.get(String.valueOf(notification.getNotificationId()));
						if(count != null)
						{
							if(count != 0)
							{
								// DialogBox, in any letter case, shows a dialog; every other type
								// opens NotificationImageActivity with the message passed as the
								// image URL.
								if(notification.getNotificationDisplayType().equalsIgnoreCase("DialogBox"))
								{
									NotificationDialog.show(activity, "notification_dialog", notifications.get(i));
								}
								else
								{
									Intent intent = new Intent(activity, NotificationImageActivity.class);
									intent.putExtra("ImageURL", notification.getMessage());
									activity.startActivity(intent);
								}
								count--;
								hashMap.put(String.valueOf(notification.getNotificationId()), count);
							}
						}
					}
					
					AppSettings.updateNotificationsHashMap(activity, hashMap);
					
				}
			}

		};

		PackageManager packageManager = activity.getPackageManager(); 
		PackageInfo packageInfo = null; 
		// Empty strings are sent when package info is unavailable; on NameNotFoundException the OS
		// version also stays empty, since it is set only after the lookup succeeds.
		String currentVersionName = "", packageName = "", OSVersion = "";
		
		if(packageManager != null)
		{
			try {
				packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
				currentVersionName = packageInfo.versionName;
				packageName = packageInfo.packageName;
				OSVersion = Build.VERSION.RELEASE;
			} catch (PackageManager.NameNotFoundException e) {
				currentVersionName="";
				packageName = "";
			}
		}
		GetNotificationsConversation getNotificationsConversation = new GetNotificationsConversation();
		getNotificationsConversation.setInternalZoneCode(Key);
		getNotificationsConversation.setVersion(currentVersionName);
		getNotificationsConversation.setOSVersion(OSVersion);
		getNotificationsConversation.setSourceAppKey(packageName);
		// Only onSuccess is overridden, so failures get the handler's default behaviour.
		activity.apiCall(getNotificationsConversation, getNotificationsResponseHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}
	
	public Zone getZone()
	{
		return zone;
	}
	
	public void setZone(Zone z)
	{
		setZone(z, false);
	}
	
	public void setZoneNumberPressedOverrideRunnable(Runnable zoneNumberPressedOverrideRunnable)
	{
		this.zoneNumberPressedOverrideRunnable = zoneNumberPressedOverrideRunnable;
	}

	public void setLocationPressedOverrideRunnable(Runnable locationPressedOverrideRunnable)
	{
		this.locationPressedOverrideRunnable = locationPressedOverrideRunnable;
	}

	/**
	 * Run after a lookup or a dialog choice sets the zone, not after a direct setZone call.
	 */
	public void setZoneUpdatedRunnable(Runnable zoneUpdatedRunnable)
	{
		this.zoneUpdatedRunnable = zoneUpdatedRunnable;
	}

	public void setUserLocation(float latitude, float longitude){
		userLongitude = longitude;
		userLatitude = latitude;
	}
	
	public String getDisplaySignageCode() {
		return displaySignageCode;
	}

	public void setDisplaySignageCode(String displaySignageCode) {
		this.displaySignageCode = displaySignageCode;
		// With no zone this puts the code into the zone number field, which makeGPSCall then reads
		// as the signage code; with a zone set, the zone's own signage code is shown and looked up
		// instead.
		updateControls();
		
		// Look up zones for the signage code
		makeGPSCall();
	}

	public boolean getPerformGPSAutoLookup()
	{
		return performGPSAutoLookup;
	}
	
	public void setPerformGPSAutoLookup(boolean performGPSAutoLookup)
	{
		this.performGPSAutoLookup = performGPSAutoLookup;
	}

	public ValidationErrorView getZoneNumberErrorView()
	{
		return zoneNumberErrorView;
	}
	
	public ValidationErrorView getLocationErrorView()
	{
		return locationErrorView;
	}

	public void reenableControl(){
		zoneNumberEditText.setEnabled(true);
		locationEditText.setEnabled(true);
	}
	
	public void disableControl(){
		zoneNumberEditText.setEnabled(false);
		locationEditText.setEnabled(false);
	}
	
	private void updateControls()
	{	
		if (zone == null)
		{
			if (displaySignageCode != null)
				zoneNumberEditText.setText(displaySignageCode);
			else
				zoneNumberEditText.setText("");
			locationEditText.setText("");
		}
		else
		{
			zoneNumberEditText.setText(zone.getSignageCode());
			
			// With the arrow visible the location name is prefixed by five spaces; otherwise it is
			// shown as is.
			if (locationArrowImageView.getVisibility() == View.VISIBLE){
				locationEditText.setText("     " + zone.getLocationName());}
			else{
				locationEditText.setText(zone.getLocationName());}
		}
	}

	private void makeGPSCall()
	{
		// Exactly one match is used directly, even without a location. Otherwise, with a known
		// location, the smallest getDistanceMiles wins if under 100000, e.g. distances 3.2 and 0.8
		// pick the 0.8 zone. An empty list leaves the distance at Float.MAX_VALUE and falls to the
		// dialog.
		AndroidRestHandler<GetParkingZonesConversation> getZonesRH = new AndroidRestHandler<GetParkingZonesConversation>()
		{

			@Override
			public void onSuccess()
			{
				GetParkingZonesConversation conversation = this.getConversation();
				ArrayList<Zone> zones = conversation.getZones();
				if(zones.size() == 1){
					reenableControl();
					setZone(zones.get(0),true);
					if (zoneUpdatedRunnable != null){
						zoneUpdatedRunnable.run();}
				}else if (userLatitude != 0 || userLongitude != 0){
						
    					float closestMileDistance = Float.MAX_VALUE;
    					Zone closestZone = null;
    					
    	                for(Zone zone : zones){
    	                	if(zone.getDistanceMiles() < closestMileDistance){
    	                		closestMileDistance = zone.getDistanceMiles();
    	                		closestZone = zone;
    	                	}
    	                }
    	                
    	                if ((closestMileDistance < 100000)){
    	                    	reenableControl();
    	                    	setZone(closestZone,true);
    	                    	if (zoneUpdatedRunnable != null){
    	                    		zoneUpdatedRunnable.run();}
    	                    	
    	                	}else{
    	                		// The fields stay disabled on this path; the dialog's button
    	                		// listener in inflateControl re-enables them.
    	                		showLocationPickDialog();
    	                	}
    			}else{
		                	showLocationPickDialog();
                }
			}

			private void showLocationPickDialog()
			{
				SelectLocationDialog.show((BaseActivity)getContext(),"selection_location_dialog_" + getId(), zoneNumberEditText.getText().toString(), false);
			}

			@Override
			public void onFailure()
			{
				super.onFailure();
				reenableControl();
			}

		};
	
		
		// The arrow stays hidden until a zone is chosen. Coordinates with radius 100 are sent only
		// for a known location, and both fields stay disabled until the response or the dialog
		// re-enables them.
		locationArrowImageView.setVisibility(View.GONE);
		GetParkingZonesConversation getZonesConversation = new GetParkingZonesConversation();
		if (userLatitude != 0 || userLongitude != 0){
			getZonesConversation.getParameters().setLat(userLatitude);
			getZonesConversation.getParameters().setLon(userLongitude);
			getZonesConversation.getParameters().setRadius(100);
		}
		getZonesConversation.setSignageCode(zoneNumberEditText.getText()
				.toString());
		disableControl();
		((BaseActivity) getContext()).apiCall(getZonesConversation,
				getZonesRH, AndroidRestCommunicator.LoadingModes.AlwaysShow);
}
	
	private void inflateControl()
	{
		ViewGroup customViewContainer = null;
		OnTouchListener onTouchListener = null;
		
		customViewContainer = (ViewGroup)LayoutTools.safeInflate(getContext(), R.layout.zone_selection_view, this); 
		zoneNumberEditText = (EditText)customViewContainer.findViewById(R.id.zone_selection_view_zone_number_edittext);
		locationEditText = (EditText)customViewContainer.findViewById(R.id.zone_selection_view_location_edittext);
		locationArrowImageView = (ImageView)customViewContainer.findViewById(R.id.zone_selection_view_location_arrow_imageview);
		
		// Error views are created only with a BaseActivity context, so the getters return null
		// otherwise.
		if (getContext() instanceof BaseActivity)
		{
			zoneNumberErrorView = new ValidationErrorView((BaseActivity)getContext(), zoneNumberEditText);
			locationErrorView = new ValidationErrorView((BaseActivity)getContext(), locationEditText);
		}

		zoneNumberEditText.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Every touch counts as user interaction; only the release opens the picker.
				if (getContext() instanceof BaseActivity)
					((BaseActivity)getContext()).onUserInteraction();
				
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (zoneNumberPressedOverrideRunnable == null)
					{
						disableControl();
						Activity callerActivity = (Activity)getContext();
						
						Intent intent = new Intent(callerActivity, ZoneSelectionActivity.class);
						callerActivity.startActivityForResult(intent, ZONE_SELECTION_VIEW_RESPONSE_CODE);
					}
					else
						zoneNumberPressedOverrideRunnable.run();
					
					// Returning true consumes the release so the EditText does not handle it;
					// other events return false and reach the EditText.
					return true;
				}
				
				return false;
			}
		});

		// Handle the buttons of the location selection dialog
		if (getContext() instanceof BaseActivity) { 
			// The tag must match the one used when showing SelectLocationDialog, both from
			// makeGPSCall and from the location field.
			new BaseDialog.OnButtonListener((BaseActivity)getContext(), "selection_location_dialog_" + this.getId())
			{
				@Override
				public void onButton(Enum button) {
					if(button == SelectLocationDialog.DialogButtons.OK 
							|| button == SelectLocationDialog.DialogButtons.Bypassed){
						SelectLocationDialog dialog = (SelectLocationDialog)this.getDialog();
						
						Zone selectedZone = dialog.getZone();
						// setZone with false keeps the arrow hidden. A null zone resets the fields
						// first, so the message is formatted with the display signage code or an
						// empty string, and zoneUpdatedRunnable still runs.
						setZone(selectedZone, false);
						
						if (selectedZone == null){ 
							OKDialog.show((BaseActivity)getContext(), "no_zone_ok_dialog", String.format(getContext().getString(R.string.zone_selection_view_no_zone_text), zoneNumberEditText.getText().toString()));
						}
						if (zoneUpdatedRunnable != null)
							zoneUpdatedRunnable.run();
						
					}
					
					// Any button, including ones other than OK or Bypassed, dismisses the dialog
					// and re-enables the fields.
					this.getDialog().dismiss();
					reenableControl();
					
				}
			};
		}    

		
		onTouchListener = new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (locationPressedOverrideRunnable == null)
					{
						disableControl();
						// With no zone number the full selection screen opens; otherwise the
						// dialog is shown for the typed code.
						if ((zoneNumberEditText.getText().length() == 0)){
							Activity callerActivity = (Activity)getContext();
							Intent intent = new Intent(callerActivity, ZoneSelectionActivity.class);
							callerActivity.startActivityForResult(intent, ZONE_SELECTION_VIEW_RESPONSE_CODE);
						}else{
							String signageCode = zoneNumberEditText.getText().toString();
							SelectLocationDialog.show((BaseActivity)getContext(),"selection_location_dialog_" + getId(), signageCode, true);
						}
							

					}
					else
						locationPressedOverrideRunnable.run();
					
					return true;
				}

				return false;
			}
		};
		
		locationEditText.setOnTouchListener(onTouchListener);
	}
}
