/*
 * Lets the user add a favorite parking zone, or edit or delete one, through REST conversations.
 * Intent extras give the mode (TAG_EDITING), the favorite being edited (TAG_ZONE, as JSON) and the
 * existing favorites (TAG_ZONES, as JSON) used to spot duplicates. All of these live in an
 * instance-state object registered with the base activity. In add mode the first resume opens
 * ZoneSelectionActivity, and a picked zone that is already another favorite offers to switch to
 * editing that favorite. Submit posts a new favorite, puts changes to the same zone, or deletes
 * and re-posts when the zone itself changed; delete asks first, and the buttons stay disabled
 * while an action runs.
 */
package us.mitavik.android.ui.screens.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.ZoneSelectionView;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.screens.general.ZoneSelectionActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezone.DeleteFavoriteZoneConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezone.PutFavoriteZoneConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.favoritezones.PostFavoriteZoneConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zone.GetParkingZoneConversation;
import us.mitavik.api.rest.data.FavoriteZone;
import us.mitavik.api.rest.data.Zone;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public class AddEditFavoriteZoneActivity extends BaseSettingsActivity
{
	/**
	 * Gives JsonSerializer.deserialize a concrete object to fill from the TAG_ZONES JSON, whose
	 * favorites end up in list.
	 */
	public static class FavoriteZonesListContainer
	{
		public ArrayList<FavoriteZone> list = null;
	}
	
	public static final String TAG_EDITING = "TAG_EDITING";
	/**
	 * Used both as the extra carrying the favorite to edit and as the key read from the zone
	 * selection result in onActivityResult.
	 */
	public static final String TAG_ZONE = "TAG_ZONE";
	public static final String TAG_ZONES = "TAG_ZONES";

	public static class AddEditFavoriteZoneActivityInstanceState extends BaseActivity.InstanceState
	{
		/**
		 * The favorite being edited; confirmModeSwitchListener replaces it when the user switches
		 * to another existing favorite.
		 */
		public FavoriteZone editZone = null;
		/**
		 * Zone picked in the selector that matched another favorite, kept until the switch dialog
		 * is answered.
		 */
		public Zone resultZone = null;
		/**
		 * Stays null when TAG_ZONES is absent, and then the duplicate check in onActivityResult is
		 * skipped.
		 */
		public FavoriteZonesListContainer compareZones = null;
		public boolean editing = false;
		/**
		 * Set once the old zone is deleted during a zone-changing edit. A later
		 * performZoneChangingEdit, after the post of the new zone failed, then skips the delete
		 * and only posts the new zone.
		 */
		public boolean failedRecreate = false;
	}

	private Tracker mTracker;

	/**
	 * Shown only for pay-by-space zones; otherwise it is hidden and its text cleared.
	 */
	private LinearLayout spaceNumberLinearLayout = null;
	
	private ZoneSelectionView zoneSelectionView = null;
	private EditText spaceNumberEditText = null;
	private EditText nicknameEditText = null;
	private TextView instructionsTextView = null;
	private Button deleteButton = null;
	private Button submitButton = null;
	
	/**
	 * True only until the first onResume or a state restore, so the zone picker opens at most once
	 * and not again after recreation or on returning from the picker.
	 */
	private boolean firstTime = true;

	private AddEditFavoriteZoneActivityInstanceState data = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		data = new AddEditFavoriteZoneActivityInstanceState();
		// onRestoreInstanceState reads data back from this base field.
		instanceState = data;
		
		this.setHeaderIcon(R.drawable.icon_star_white);
		this.setHeaderTitle(this.getString(R.string.settings_add_edit_favorite_zone_header_text));

		setContentView(R.layout.settings_add_favorite_zone);

		setButtonBarView(R.id.settings_add_edit_favorite_zone_buttonbar);
		divider.setVisibility(View.GONE);

		// Obtain the shared Tracker instance.
		BaseApplication application = (BaseApplication) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		spaceNumberLinearLayout = (LinearLayout)findViewById(R.id.settings_add_edit_favorite_zone_space_number_linear_layout);
		zoneSelectionView = (ZoneSelectionView)findViewById(R.id.settings_add_edit_favorite_zone_zoneselectionview);
		zoneSelectionView.setBaseActivity(this);
		nicknameEditText = (EditText)findViewById(R.id.settings_add_edit_favorite_zone_nickname_edittext);
		spaceNumberEditText = (EditText)findViewById(R.id.settings_add_edit_favorite_zone_space_number_edittext);
		deleteButton = (Button)findViewById(R.id.settings_add_edit_favorite_zone_delete_button);
		submitButton = (Button)findViewById(R.id.settings_add_edit_favorite_zone_submit_button);
		instructionsTextView = (TextView)findViewById(R.id.settings_add_edit_favorite_zone_instructions_textview);
		
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AddEditFavoriteZoneActivity.this.mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Add or Edit Favorite Submit Clicked").build());
				// Forces queued analytics hits to be sent right away instead of waiting for the
				// next dispatch.
				GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				
				InputMethodManager input = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// The service may be missing, so hiding the keyboard is skipped then.
				if (input != null)
					input.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);

				// Keeps the keyboard hidden when the window regains focus, for example after a
				// dialog closes.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				onSubmit();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AddEditFavoriteZoneActivity.this.mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Click").setAction("Delete Favorite Clicked").build());
				GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());

				onDelete();
			}
		});
		
		// Absent extras leave the defaults: no duplicate check and add mode.
		if (getIntent().hasExtra(TAG_ZONES))
			data.compareZones = Pancake.make(JsonSerializer.class).deserialize(getIntent().getStringExtra(TAG_ZONES), new FavoriteZonesListContainer());
		
		if (getIntent().hasExtra(TAG_EDITING))
			data.editing = getIntent().getBooleanExtra(TAG_EDITING, false);
		
		if (getIntent().hasExtra(TAG_ZONE))
			data.editZone = Pancake.make(JsonSerializer.class).deserialize(getIntent().getStringExtra(TAG_ZONE), new FavoriteZone());
		
		// Runs before onResume so edit mode shows the stored favorite before the picker could
		// open.
		refreshLayout();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// A restored activity must not reopen the picker.
		firstTime = false;

		data = (AddEditFavoriteZoneActivityInstanceState)instanceState;
		
		this.refreshLayout();
	}
	
	/**
	 * Edit mode fills every control from editZone; add mode only sets the instructions and hides
	 * Delete, leaving the picker's fields as they are.
	 */
	private void refreshLayout()
	{
		if (data.editing)
		{
			this.setHeaderTitle(this.getString(R.string.settings_add_edit_favorite_zone_edit_header_text));
			instructionsTextView.setText(this.getString(R.string.settings_add_edit_favorite_zone_instructions_textview_edit_text));
			show(deleteButton);
			
			zoneSelectionView.setZone(data.editZone.getZone());
			
			if (data.editZone.getDescription() != null)
				nicknameEditText.setText(data.editZone.getDescription());
			else
				nicknameEditText.setText("");
				
			// The space number row is tied to pay-by-space zones; clearing it otherwise means
			// performAdd and performEdit, which send the number only when its length is above
			// zero, send none.
			if (data.editZone.getZone().getParkInfo().isPayBySpace())
			{
				show(spaceNumberLinearLayout);
				spaceNumberEditText.setText(data.editZone.getSpaceNumber());
			}
			else
			{
				hide(spaceNumberLinearLayout);
				spaceNumberEditText.setText("");
			}
		}
		else
		{
			instructionsTextView.setText(this.getString(R.string.settings_add_edit_favorite_zone_instructions_textview_add_text));
			hide(deleteButton);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (firstTime)
		{
			firstTime = false;
			
			// Add mode starts by picking a zone; edit mode already has editZone's zone.
			if (!data.editing)
			{
				Intent intent = new Intent(this, ZoneSelectionActivity.class);
				startActivityForResult(intent, ZoneSelectionView.ZONE_SELECTION_VIEW_RESPONSE_CODE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick skips straight to reenableControl.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == ZoneSelectionView.ZONE_SELECTION_VIEW_RESPONSE_CODE)
			{
				Zone selectedZone = Pancake.make(JsonSerializer.class).deserialize(data.getStringExtra(TAG_ZONE), new Zone());
				
				// A zone that is already another favorite offers to edit that favorite instead
				if (this.data.compareZones != null)
				{
					for (FavoriteZone zone : this.data.compareZones.list)
					{
						// Skips the favorite being edited and every favorite with a different
						// code, compared ignoring case. Example: editing A12 with favorites A12
						// and B7, picking B7 matches B7 and asks to switch, while picking A12
						// skips A12 and simply sets it; in add mode picking A12 matches.
						if (((this.data.editing && zone.getInternalZoneCode().equalsIgnoreCase(this.data.editZone.getInternalZoneCode())) || !zone.getInternalZoneCode().equalsIgnoreCase(selectedZone.getInternalZoneCode())))
							continue;

						// The return skips reenableControl here; confirmModeSwitchListener calls
						// it once the dialog is answered.
						this.data.resultZone = selectedZone;
						ConfirmDialog.show(this, "edit_switch_confirm_dialog", this.getString(R.string.settings_add_edit_favorite_zone_delete_edit_switch_confirm_dialog_text), ConfirmDialog.ConfirmDialogModes.NoYes);
						return;
					}
				}

				zoneSelectionView.setZone(selectedZone);
				if (selectedZone.getParkInfo().isPayBySpace())
				{
					show(spaceNumberLinearLayout);
				}
				else
				{
					hide(spaceNumberLinearLayout);
					spaceNumberEditText.setText("");
				}
			}
		}
		
		zoneSelectionView.reenableControl();
	}

	/**
	 * Buttons stay disabled while the confirm dialog is open; confirmDeleteListener enables them
	 * again on No, and performDelete's failure handler does so on Yes.
	 */
	private void onDelete()
	{
		disable(deleteButton);
		disable(submitButton);

		ConfirmDialog.show(AddEditFavoriteZoneActivity.this, "delete_confirm_dialog", getString(R.string.settings_add_edit_favorite_zone_delete_confirm_dialog_text), ConfirmDialog.ConfirmDialogModes.NoYes);
	}
	
	/**
	 * Both buttons are disabled first; each path re-enables them on failure, and the empty-zone
	 * path does so in the zone_empty_dialog listener.
	 */
	private void onSubmit()
	{
		disable(deleteButton);
		disable(submitButton);
		
		if (zoneSelectionView.getZone() == null)
		{
			OKDialog.show(this, "zone_empty_dialog", this.data.editing ? getString(R.string.settings_add_edit_favorite_zone_validation_edit_empty_location_error) : getString(R.string.settings_add_edit_favorite_zone_validation_add_empty_location_error));
			return;
		}
		
		if (this.data.editing)
			this.performEdit();
		else
			this.performAdd();
	}
	
	/**
	 * Builds the new favorite from the current controls: the selected zone, its code and the
	 * nickname, plus the space number only when one was typed. It also serves
	 * performZoneChangingEdit for re-creating the favorite after the old one is deleted. Success
	 * returns RESULT_OK and closes the screen.
	 */
	private void performAdd()
	{
		AndroidRestHandler<PostFavoriteZoneConversation> handler = new AndroidRestHandler<PostFavoriteZoneConversation>()
				{
					@Override
					public void onSuccess()
					{
						setResult(Activity.RESULT_OK);
						finish();
					}
					
					@Override
					public void onFailure()
					{
						super.onFailure();
						enable(deleteButton);
						enable(submitButton);
					}
				};

		PostFavoriteZoneConversation conversation = new PostFavoriteZoneConversation();
		
		FavoriteZone zone = new FavoriteZone();	
		zone.setInternalZoneCode(zoneSelectionView.getZone().getInternalZoneCode());
		zone.setZone(zoneSelectionView.getZone());
		zone.setDescription(nicknameEditText.getText().toString());
		
		if (spaceNumberEditText.getText().length() > 0)
		        zone.setSpaceNumber(spaceNumberEditText.getText().toString());
		
		conversation.setFavoriteZone(zone);

		apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	private void performEdit()
	{
		AndroidRestHandler<PutFavoriteZoneConversation> handler = new AndroidRestHandler<PutFavoriteZoneConversation>()
				{
					@Override
					public void onSuccess()
					{
						setResult(Activity.RESULT_OK);
						finish();
					}
					
					@Override
					public void onFailure()
					{
						enable(deleteButton);
						enable(submitButton);
					}
				};

		String oldInternalZoneCode = data.editZone.getInternalZoneCode();
		
		// Codes are compared ignoring case; the same code updates the favorite in place, while a
		// new code goes through delete and re-post.
		if (!oldInternalZoneCode.equalsIgnoreCase(zoneSelectionView.getZone().getInternalZoneCode()))
		{
			this.performZoneChangingEdit(oldInternalZoneCode);
		}
		else
		{
			FavoriteZone zone = new FavoriteZone();
			zone.setInternalZoneCode(zoneSelectionView.getZone().getInternalZoneCode());
			zone.setDescription(nicknameEditText.getText().toString());
			zone.setZone(zoneSelectionView.getZone());
			
			if (spaceNumberEditText.getText().length() > 0)
			        zone.setSpaceNumber(spaceNumberEditText.getText().toString());
			
			PutFavoriteZoneConversation conversation = new PutFavoriteZoneConversation();
			// The PUT is addressed by the favorite's current code, which equals the selected one
			// in this branch.
			conversation.setInternalZoneCode(data.editZone.getInternalZoneCode());
			conversation.setFavoriteZone(zone);

			apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
		}
	}
	
	private void performZoneChangingEdit(String oldCode)
	{
		// The old favorite is deleted before performAdd posts the new one; if the delete fails
		// nothing has changed and the buttons are enabled for another try.
		AndroidRestHandler<DeleteFavoriteZoneConversation> handler = new AndroidRestHandler<DeleteFavoriteZoneConversation>()
				{
					@Override
					public void onSuccess()
					{
						data.failedRecreate = true;
						performAdd();
					}
					
					@Override
					public void onFailure()
					{
						super.onFailure();
						enable(deleteButton);
						enable(submitButton);
					}
				};
		
		// On a retry after a failed post, the old favorite is already gone, so only the post runs
		// and oldCode is not used.
		if (data.failedRecreate)
		{
			performAdd();
		}
		else
		{
			DeleteFavoriteZoneConversation conversation = new DeleteFavoriteZoneConversation();
			conversation.setInternalZoneCode(oldCode);

			apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
		}
		
	}
	
	/**
	 * Reached only through the Yes button of the delete confirmation; it deletes editZone by its
	 * code and, on success, returns RESULT_OK and closes.
	 */
	private void performDelete()
	{
		AndroidRestHandler<DeleteFavoriteZoneConversation> handler = new AndroidRestHandler<DeleteFavoriteZoneConversation>()
				{
					@Override
					public void onSuccess()
					{
						setResult(Activity.RESULT_OK);
						finish();
					}
					
					@Override
					public void onFailure()
					{
						super.onFailure();
						enable(deleteButton);
						enable(submitButton);
					}
				};
		
		DeleteFavoriteZoneConversation conversation = new DeleteFavoriteZoneConversation();
		conversation.setInternalZoneCode(data.editZone.getInternalZoneCode());

		apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}
	
	/**
	 * Answers the dialog shown in onActivityResult, matched by its tag. On Yes it takes the
	 * existing favorite whose code matches resultZone, fetches its full zone data and then
	 * switches the screen into edit mode for it. On No the picked zone is dropped and the selector
	 * keeps its previous zone.
	 */
	private BaseDialog.OnButtonListener confirmModeSwitchListener = new BaseDialog.OnButtonListener(this, "edit_switch_confirm_dialog")
	{
		@Override
		public void onButton(Enum button)
		{
			if (button == ConfirmDialog.ConfirmDialogButtons.Yes)
			{
				for (FavoriteZone zone : data.compareZones.list)
				{
					if (!zone.getInternalZoneCode().equalsIgnoreCase(data.resultZone.getInternalZoneCode()))
						continue;
					
					AndroidRestHandler<GetParkingZoneConversation> handler = new AndroidRestHandler<GetParkingZoneConversation>()
							{
								@Override
								public void onSuccess()
								{
									GetParkingZoneConversation conversation = ((GetParkingZoneConversation)this.getConversation());
									// Only the first zone in the response is used; it replaces the
									// zone held in the favorite set as editZone below.
									data.editZone.setZone(conversation.getZones().get(0));
									data.editing = true;

									refreshLayout();
								}
							};
					
					GetParkingZoneConversation conversation = new GetParkingZoneConversation();
					conversation.setInternalZoneCode(zone.getInternalZoneCode());

					// Set before the call so the success handler fills this favorite; break stops
					// after the first match.
					data.editZone = zone;
					apiCall(conversation, handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
					break;
				}
			}
			
			zoneSelectionView.reenableControl();
			getDialog().dismiss();
		}
	};
	
	/**
	 * Tied by its tag to the dialog from onDelete; on Yes the buttons stay disabled while
	 * performDelete runs.
	 */
	private BaseDialog.OnButtonListener confirmDeleteListener = new BaseDialog.OnButtonListener(this, "delete_confirm_dialog")
	{
		@Override
		public void onButton(Enum button)
		{
			if (button == ConfirmDialog.ConfirmDialogButtons.Yes)
			{
				performDelete();
			}
			else
			{
				enable(deleteButton);
				enable(submitButton);
			}
			
			getDialog().dismiss();
		}
	};

	/**
	 * Any button on the empty-zone dialog ends the aborted submit by enabling both buttons again.
	 */
	private BaseDialog.OnButtonListener listener = new BaseDialog.OnButtonListener(this, "zone_empty_dialog")
	{
		@Override
		public void onButton(Enum button)
		{
			enable(deleteButton);
			enable(submitButton);

			getDialog().dismiss();
		}
	};
}
