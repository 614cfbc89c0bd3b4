/*
 * Shows one screen with a background image and a single button that opens AddVehicleActivity with
 * the boolean extra isRegistration set to true, then finishes itself so Back does not return here.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseSettingsActivity;

public class AccountCongratulationsActivity extends BaseSettingsActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		this.setHeaderTitle(getString(R.string.account_congratulations));
		
		setContentView(R.layout.account_congratulations_layout);

		setButtonBarView(R.id.button_layout);
		// divider comes from the base activity; INVISIBLE hides it but keeps its space in the
		// layout.
		divider.setVisibility(View.INVISIBLE);

		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.base_linear_lyauout);
		linearLayout.setBackgroundResource(R.drawable.nyc_background);
		
		Button buttonStartParking = (Button) findViewById(R.id.button_start_parking);
		
		buttonStartParking.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AccountCongratulationsActivity.this, AddVehicleActivity.class);	
				intent.putExtra("isRegistration", true);
				startActivity(intent);
				finish();
			}
		});
	}
}
