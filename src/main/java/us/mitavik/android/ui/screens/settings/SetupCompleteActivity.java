/*
 * Shows the final setup screen on a full background. Both the start button and the back key open
 * MainTabContainer at page index 0 with CLEAR_TOP, so activities above an existing tab container
 * are removed.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;

public class SetupCompleteActivity extends BaseSettingsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHeaderTitle(getString(R.string.setup_complete));
		setContentView(R.layout.setup_complete_activity_layout);

		setButtonBarView(R.id.button_layout);

		//hide divider line
		divider.setVisibility(View.INVISIBLE);

		RelativeLayout mainLay = (RelativeLayout) findViewById(R.id.base_linear_lyauout);
		mainLay.setBackgroundResource(R.drawable.nyc_background);

		Button closeBT = (Button) findViewById(R.id.button_start_parking);
		closeBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SetupCompleteActivity.this, MainTabContainer.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Requests the first tab of the tab container.
				i.putExtra("TAG_REQUESTED_PAGE_INDEX", 0);
				startActivity(i);
				// Finishes this screen after starting the tab container, so it does not remain in
				// the back stack.
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(SetupCompleteActivity.this, MainTabContainer.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("TAG_REQUESTED_PAGE_INDEX", 0);
		startActivity(i);

		// Runs after the tab container has been started, so back lands on the tab container rather
		// than the previous setup screen.
		super.onBackPressed();
	}
}
