/*
 * Shows the settings menu, logs a screen view, and wires seven buttons that each launch one
 * settings screen. Every click sends an analytics event naming the target class, flushes local
 * hits, logs a screen view, and then starts the activity.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.screens.general.AddPaymentInstructionsActivity;
import us.mitavik.android.ui.screens.registration.RegistrationInfoActivity;

public class SettingsMenuActivity extends BaseSettingsActivity {

	private Tracker mTracker;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        setContentView(R.layout.settings_menu);
                
        setHeaderTitle(getString(R.string.settings_menu));
        mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        bindLaunchButton(R.id.settings_menu_registration, RegistrationInfoActivity.class);
        bindLaunchButton(R.id.settings_menu_favorite_zones, FavoriteZonesActivity.class);
        bindLaunchButton(R.id.settings_menu_vehicles, VehicleSettingsActivity.class);
        bindLaunchButton(R.id.settings_menu_notifications, NotificationsActivity.class);
        bindLaunchButton(R.id.settings_menu_parking_history, ParkingHistoryActivity.class);
        bindLaunchButton(R.id.settings_menu_payment_methods, AddPaymentInstructionsActivity.class);
        bindLaunchButton(R.id.settings_menu_profile, ProfileActivity.class);
    } 
    
    /**
     * Looks up the button by id and attaches a click listener. The class is declared final so the
     * anonymous listener can capture it.
     */
    private void bindLaunchButton(int id, final Class<?> activityClass) {
        Button button = (Button)findViewById(id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            	// The action text uses the fully qualified class name, for example
            	// "us.mitavik.android.ui.screens.settings.ProfileActivity clicked".
            	mTracker.send(new HitBuilders.EventBuilder().setCategory("List click").setAction(activityClass.getName()+" clicked").build());
        		GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            	
            	// Starts the screen on top of this one without finishing, so back returns to the
            	// menu.
            	Intent intent = new Intent(SettingsMenuActivity.this, activityClass);
            	startActivity(intent);
            }
        });
    }
}
