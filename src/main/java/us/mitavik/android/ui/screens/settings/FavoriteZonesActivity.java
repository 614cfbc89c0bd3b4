/*
 * Shows the user's favorite parking zones and lets them add, edit or delete one. onResume uses the
 * list cached in instanceState when it is non-empty, and otherwise fetches it through
 * retrieveFavoriteZones, which fills the adapter via updateViews. Editing first fetches the zone's
 * parking details, then opens AddEditFavoriteZoneActivity with the list and the chosen zone as
 * JSON extras. Deleting goes through the context menu, a confirm dialog and confirmDeleteListener
 * into performDelete. Both editing and adding use request code 0, and a RESULT_OK reply or a
 * successful delete calls refreshActivity.
 */
package us.mitavik.android.ui.screens.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.controls.adapters.FavoriteZoneArrayAdapter;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezone.DeleteFavoriteZoneConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezones.GetFavoriteZonesConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zone.GetParkingZoneConversation;
import us.mitavik.api.rest.data.FavoriteZone;
import us.mitavik.api.rest.data.Zone;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class FavoriteZonesActivity extends BaseSettingsActivity{
    private Tracker mTracker;

	/**
	 * Item ids given to the context menu entries and matched again in onContextItemSelected.
	 */
	private final static int MENU_EDIT = 0;
	private final static int MENU_DELETE = 1;

	/**
	 * Assigned from instanceState in onResume. Handlers that read it run only after the screen has
	 * resumed.
	 */
	private SettingsFavoriteZonesData data = null;
	private LoadingView loadingView = null;
	private ListView listView = null;
	private TextView emptyTextView = null;
	private ImageView plusButton = null;
	/**
	 * Remembers which row the context menu targeted, because the deletion runs later, after the
	 * confirm dialog's Yes button.
	 */
	private int requestedDeleteIndex = 0;

	private FavoriteZoneArrayAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh, initially empty state object is created on each onCreate, so the first onResume
		// always finds an empty list and fetches.
		instanceState = new SettingsFavoriteZonesData();

		disableScrollView();
		setHeaderIcon(R.drawable.icon_star_white);
		setContentView(R.layout.settings_favorite_zones);
		setHeaderTitle(getString(R.string.settings_favorite_zones_header_text));

        // Obtain the shared Tracker instance.
        BaseApplication application = (BaseApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		loadingView = (LoadingView)findViewById(R.id.settings_favorite_zones_loadingview);
		listView = (ListView)findViewById(R.id.settings_favorite_zones_listview);
		emptyTextView = (TextView)findViewById(R.id.settings_favorite_zones_empty_textview);

		plusButton = addHeaderButton(R.drawable.icon_plus_white);
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Click")
                        .setAction("Edit Vehicle submit button clicked")
                        .build());

                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

				onPlusButton();
			}
		});

		listView.setDivider(null);
		listView.setDividerHeight(0);

		// The adapter starts empty and is refilled from data.favoriteZones by updateViews. List
		// positions therefore match indices into that list, which editFavoriteZone and
		// performDelete rely on.
		adapter = new FavoriteZoneArrayAdapter(this, new ArrayList<us.mitavik.api.rest.data.FavoriteZone>());
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Favorite zone listview item click")
                        .setAction("Favorite zone selected from facorites zone list")
                        .build());

                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

				editFavoriteZone(position);
			}
		});

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, MENU_EDIT, 0, "Edit");
				menu.add(0, MENU_DELETE, 1, "Delete");
			}

		});

		loadingView.setRetryRunnable(new Runnable() {
			@Override
			public void run() {
				retrieveFavoriteZones();
			}
		});

		// The list, empty text and loader all start hidden until onResume either shows the cached
		// list or starts a fetch.
		loadingView.hide();
		hide(listView);
		hide(emptyTextView);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the long-pressed row, used as an index into data.favoriteZones.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

		if(item.getItemId() == MENU_EDIT){
			editFavoriteZone(info.position);
		}
		else if(item.getItemId() == MENU_DELETE){
			requestedDeleteIndex = info.position;
			ConfirmDialog.show(this, "delete_confirm_dialog", getString(R.string.settings_add_edit_favorite_zone_delete_confirm_dialog_text), ConfirmDialog.ConfirmDialogModes.NoYes);
		}

		return true;
	}


	@Override
	public void onResume() {
		super.onResume();

		data = (SettingsFavoriteZonesData)instanceState;

		// A cached empty list is treated like no data, so a user with no favorites triggers a
		// fetch on every resume.
		if(data.favoriteZones != null && data.favoriteZones.size() > 0){
			updateViews();
		}
		else{
			retrieveFavoriteZones();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the only one this screen starts activities with, so any successful add
		// or edit triggers a refresh.
		if(requestCode == 0 && resultCode == RESULT_OK){
			refreshActivity();
		}
	}

	private void editFavoriteZone(final int index) {
		// The zone lookup must finish before the editor opens. In onSuccess, the first returned
		// Zone is attached to the chosen favorite inside the cached list itself. That list,
		// including this change, and the single favorite are then serialized as extras.
		AndroidRestHandler<GetParkingZoneConversation> restHandler = new AndroidRestHandler<GetParkingZoneConversation>(){
			@Override
			public void onSuccess(){
                final FavoriteZone zoneRequested = data.favoriteZones.get(index);
                Zone zone = getConversation().getZones().get(0);
                zoneRequested.setZone(zone);

                Intent intent = new Intent(FavoriteZonesActivity.this, AddEditFavoriteZoneActivity.class);
				// TAG_EDITING is set only on this path; onPlusButton omits it for the add case.
				intent.putExtra("TAG_EDITING", true);

				AddEditFavoriteZoneActivity.FavoriteZonesListContainer container = new AddEditFavoriteZoneActivity.FavoriteZonesListContainer();
				container.list = data.favoriteZones;
				intent.putExtra("TAG_ZONES", Pancake.make(JsonSerializer.class).serialize(container));

				intent.putExtra("TAG_ZONE", Pancake.make(JsonSerializer.class).serialize(zoneRequested));

                startActivityForResult(intent, 0);
            }

			@Override
			public void onFailure(){
				super.onFailure();
			}
		};

		GetParkingZoneConversation conversation = new GetParkingZoneConversation();
		conversation.setInternalZoneCode(data.favoriteZones.get(index).getInternalZoneCode());

		apiCall(conversation, restHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	private void onPlusButton(){
		// The cap is five favorites: with five or more the user gets an error dialog, and with
		// four the editor opens.
		if(data.favoriteZones.size() >= 5)
			OKDialog.show(this, "too_many_favorites_error_dialog", getString(R.string.settings_favorite_zones_too_many_favorites_error_dialog_title_text), getString(R.string.settings_favorite_zones_too_many_favorites_error_dialog_text));
		else{
			Intent intent = new Intent(FavoriteZonesActivity.this, AddEditFavoriteZoneActivity.class);

			AddEditFavoriteZoneActivity.FavoriteZonesListContainer container = new AddEditFavoriteZoneActivity.FavoriteZonesListContainer();
			container.list = data.favoriteZones;
			intent.putExtra("TAG_ZONES", Pancake.make(JsonSerializer.class).serialize(container));

			startActivityForResult(intent, 0);
		}
	}

	private void performDelete(){
		AndroidRestHandler<DeleteFavoriteZoneConversation> restHandler = new AndroidRestHandler<DeleteFavoriteZoneConversation>(){
			@Override
			public void onSuccess(){
				refreshActivity();
			}

			@Override
			public void onFailure(){
				super.onFailure();
			}
		};

		DeleteFavoriteZoneConversation conversation = new DeleteFavoriteZoneConversation();
		// The internal zone code is read from the cached list at the remembered row when the
		// request is built.
		conversation.setInternalZoneCode(data.favoriteZones.get(requestedDeleteIndex).getInternalZoneCode());

		apiCall(conversation, restHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	private void retrieveFavoriteZones() {
		// The plus button stays disabled while loading and is re-enabled only on success, since
		// onPlusButton reads the list size.
		disable(plusButton);
		loadingView.show();
		hide(listView);
		hide(emptyTextView);

		AndroidRestHandler<GetFavoriteZonesConversation> restHandler = new AndroidRestHandler<GetFavoriteZonesConversation>(){
			@Override
			public void onSuccess(){
				data.favoriteZones = getConversation().getFavorites();
				updateViews();
				enable(plusButton);
			}

			@Override
			public void onFailure(){
				super.onFailure();
				loadingView.showError();
			}
		};

		GetFavoriteZonesConversation conversation = new GetFavoriteZonesConversation();
		// NeverShow is used because loadingView already shows progress here, and on failure it
		// offers a retry through the runnable set in onCreate.
		apiCall(conversation, restHandler, AndroidRestCommunicator.LoadingModes.NeverShow);
	}

	/**
	 * Rebuilds the adapter from the current list, then shows either the list or the empty text,
	 * never both.
	 */
	private void updateViews(){
		loadingView.hide();

		// Update listview.
		adapter.clear();
		adapter.addAll(data.favoriteZones);
		adapter.notifyDataSetChanged();

		if(data.favoriteZones.size() == 0){
			show(emptyTextView);
			hide(listView);
		}
		else{
			hide(emptyTextView);
			show(listView);
		}
	}

	/**
	 * Created during construction and tied to the dialog by the tag "delete_confirm_dialog", the
	 * same one onContextItemSelected shows. Yes records analytics and deletes the row at
	 * requestedDeleteIndex; any button dismisses the dialog.
	 */
	private BaseDialog.OnButtonListener confirmDeleteListener = new BaseDialog.OnButtonListener(this, "delete_confirm_dialog") {
		@Override
		public void onButton(Enum button) {
			if(button == ConfirmDialog.ConfirmDialogButtons.Yes) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button click")
                        .setAction("Favorite zone delete button click")
                        .build());

                GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();

                mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                performDelete();
            }

			getDialog().dismiss();
		}
	};

	/**
	 * Holds the fetched favorites in the activity's instanceState, so onResume can skip refetching
	 * while the list is non-empty.
	 */
	public static class SettingsFavoriteZonesData extends BaseActivity.InstanceState {
		public ArrayList<FavoriteZone> favoriteZones = new ArrayList<FavoriteZone>();
	}
}
