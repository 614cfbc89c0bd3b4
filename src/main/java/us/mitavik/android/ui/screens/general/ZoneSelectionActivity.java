/*
 * The search button sends the trimmed zone number as the signage code of a
 * GetParkingZonesConversation, and a success replaces the shared zones list and redraws the
 * adapter. A tap on a row serializes that zone with JsonSerializer, returns it as RESULT_OK data
 * under AddEditFavoriteZoneActivity.TAG_ZONE, and finishes.
 */
package us.mitavik.android.ui.screens.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;
import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.adapters.ZoneLocationAdapter;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;
import us.mitavik.android.ui.screens.settings.AddEditFavoriteZoneActivity;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zones.GetParkingZonesConversation;
import us.mitavik.api.rest.data.Zone;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Zone picker: looks up the zones of a zone number and returns the chosen one as Zone JSON under
 * TAG_ZONE.
 */
public class ZoneSelectionActivity extends BaseHeaderActivity {

	/**
	 * This same list instance is handed to ZoneLocationAdapter. It must therefore be changed in
	 * place with clear and addAll, followed by notifyDataSetChanged; assigning a new list would
	 * leave the adapter showing the old one.
	 */
	private final ArrayList<Zone> zones = new ArrayList<Zone>();
	private ZoneLocationAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(getString(R.string.zone_selection_header_text));
		setContentView(R.layout.zone_selection);

		final EditText zoneNumberEditText = (EditText) findViewById(R.id.zone_selection_zone_number_edittext);
		Button searchButton = (Button) findViewById(R.id.zone_selection_search_button);
		ListView listView = (ListView) findViewById(R.id.zone_selection_zones_listview);
		adapter = new ZoneLocationAdapter(this, zones);
		listView.setAdapter(adapter);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = zoneNumberEditText.getText().toString().trim();
				// A blank entry sends no request.
				if (!code.isEmpty()) search(code);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				// The list is read at tap time, so a tap after a new search returns the zone from
				// the latest results.
				result.putExtra(AddEditFavoriteZoneActivity.TAG_ZONE, Pancake.make(JsonSerializer.class).serialize(zones.get(position)));
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});
	}

	private void search(String signageCode) {
		GetParkingZonesConversation conversation = new GetParkingZonesConversation();
		conversation.setSignageCode(signageCode);
		apiCall(conversation, new AndroidRestHandler<GetParkingZonesConversation>() {
			@Override
			public void onSuccess() {
				zones.clear();
				// A null zone list from the server leaves the list empty rather than keeping the
				// previous results.
				if (getConversation().getZones() != null) zones.addAll(getConversation().getZones());
				adapter.notifyDataSetChanged();
			}
		}, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}
}
