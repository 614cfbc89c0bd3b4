/*
 * Shows the list of wallet locations returned by the REST API inside the settings screen frame.
 * onCreate builds the views and registers a fresh instance-state object with the base activity.
 * onResume reads that object back and either fetches the locations or, when they are already held,
 * fills the list at once. A fetch shows the screen's own LoadingView, and its success handler
 * stores the result in the instance state so a later resume reuses it instead of calling the API
 * again.
 */
package us.mitavik.android.ui.screens.settings;

import android.os.Bundle;
import android.widget.ListView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.adapters.AboutWalletEntryArrayAdapter;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.content.walletlocations.GetWalletLocationsConversation;
import us.mitavik.api.rest.data.WalletLocations;

public class AboutWalletActivity extends BaseSettingsActivity
{
	private LoadingView loadingView = null;
	private ListView listView = null;
	
	private AboutWalletActivityInstanceState data = null;
	
	public static class AboutWalletActivityInstanceState extends BaseActivity.InstanceState
	{
		public WalletLocations locations = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		data = new AboutWalletActivityInstanceState();
		// onResume reads data back from this base field, so the locations stored later through
		// data are seen there too.
		instanceState = data;
		
		this.disableScrollView();
		this.setHeaderIcon(R.drawable.icon_mitavik_white);

		setContentView(R.layout.about_wallet);
		
		this.setHeaderTitle(this.getString(R.string.about_wallet_header_text));
		
		loadingView = (LoadingView)findViewById(R.id.about_wallet_locations_loadingview);
		listView = (ListView)findViewById(R.id.about_wallet_location_listview);
		
		listView.setDivider(null);
		listView.setDividerHeight(  0 );
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		data = (AboutWalletActivityInstanceState) instanceState;
		if (data == null || data.locations == null)
			this.retrieveLocations();
		else
			updateControls();
	}

	private void retrieveLocations()
	{
		loadingView.show();
		AndroidRestHandler<GetWalletLocationsConversation> handler = new AndroidRestHandler<GetWalletLocationsConversation>()
				{
					@Override
					public void onSuccess()
					{
						loadingView.hide();
						data.locations = this.getConversation().getWalletLocations();
						updateControls();
					}
				};
		
		// With NeverShow the only progress shown is loadingView, which the success handler hides.
		apiCall(new GetWalletLocationsConversation(), handler, AndroidRestCommunicator.LoadingModes.NeverShow);
	}
	
	private void updateControls()
	{
		// Needs data.locations to be set; both callers reach here only after it is filled.
		listView.setAdapter(new AboutWalletEntryArrayAdapter(AboutWalletActivity.this, data.locations.getLocations() ));
	}
}
