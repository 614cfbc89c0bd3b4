/*
 * Base fragment for a screen shown inside a BaseTabContainer activity. It sends activity launches
 * through the host, so results come back through the container. It saves and restores an optional
 * subclass-defined state object as JSON under the bundle key "instanceState". Both apiCall
 * variants wrap the caller's handler so that a response is delivered only if the container's tab
 * GUID has not changed since the call, which drops replies meant for a tab the user has already
 * left.
 */
package us.mitavik.android.ui.screens.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import java.util.UUID;

import pl.mg6.android.maps.extensions.GoogleMap;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.config.UserSettings;
import us.mitavik.android.tools.FragmentWTFException;
import us.mitavik.android.ui.screens.general.IntroActivity;
import us.mitavik.android.ui.screens.general.LoginActivity;
import us.mitavik.android.ui.screens.general.VehicleLocationSelectionActivity;
import us.mitavik.android.ui.screens.settings.ParkingHistoryActivity;
import us.mitavik.android.ui.screens.settings.PaymentMethodSettingsActivity;
import us.mitavik.android.ui.systems.session.core.Session;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

public abstract class BaseTab extends Fragment {
	/*
	 * API calls from the tab are wrapped so that the callback is only passed
	 * on to the caller's handler while the tab container is still showing the
	 * same tab.
	 */

	/**
	 * This class can be extended and a single instance of the extended class can
	 * be created as an attribute on the tab. Once created, it <b>WILL</b> be
	 * serialized in {@link #onSaveInstanceState(Bundle) onSaveInstanceState} and
	 * restored in {@link #onActivityCreated(Bundle) onActivityCreated}.
	 */
	public static class InstanceState {

	}

	/**
	 * Stays null unless a subclass assigns an object. While it is null nothing is saved, and a
	 * saved state is read back only if a subclass has assigned the object before onActivityCreated
	 * runs.
	 */
	protected InstanceState instanceState = null;

	@Override
	public void startActivity(Intent intent) {
		getActivity().startActivity(intent);
	}

	/**
	 * The result then arrives in the container's onActivityResult, which hands it to the top tab.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// We always want startActivityForResult called in the contained Activity
		getActivity().startActivityForResult(intent, requestCode);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// If an instance state object has been created (beyond the defaults),
		// serialize it to a json string and add it to the bundle.
		if (instanceState != null) {
			savedInstanceState.putString("instanceState",
					Pancake.make(JsonSerializer.class).serialize(instanceState));
		}

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("instanceState")) {
				String instanceStateString = savedInstanceState.getString("instanceState");
				// The existing object is passed to the deserializer with the JSON, and the
				// returned object replaces it.
				if ((instanceStateString != null) && (instanceState != null)) {
					instanceState = Pancake.make(JsonSerializer.class).deserialize(instanceStateString,
							instanceState);
				}
			}
		}
	}

	protected void hide(View v) {
		v.setVisibility(View.GONE);
	}

	protected void show(View v) {
		v.setVisibility(View.VISIBLE);
	}

	protected void disable(View v) {
		v.setEnabled(false);
	}

	protected void enable(View v) {
		v.setEnabled(true);
	}

	/**
	 * The host must be a BaseTabContainer, since every branch casts the same activity to it. When
	 * getActivity() is null, each branch fails its instanceof test and the final cast yields null,
	 * so the fallbacks below are consulted.
	 */
	public BaseTabContainer getTabContainer() {
		FragmentActivity activity = this.getActivity();
		BaseTabContainer result;

		// The hosting activity may be one of several types.
		if (activity instanceof IntroActivity) {
			Log.d("BaseTab", "Instance of IntroActivity");
			result = (BaseTabContainer) activity;
		} else if (activity instanceof VehicleLocationSelectionActivity) {
			Log.d("BaseTab", "Instance of between ");
			result = (BaseTabContainer) activity;
		} else if (activity instanceof LoginActivity) {
			Log.d("BaseTab", "Instance of between ");
			result = (BaseTabContainer) activity;
		} else if (activity instanceof PaymentMethodSettingsActivity) {
			Log.d("BaseTab", "Instance of between ");
			result = (BaseTabContainer) activity;
		} else if (activity instanceof ParkingHistoryActivity) {
			Log.d("BaseTab", "Instance of between ");
			result = (BaseTabContainer) activity;
		} else {
			Log.d("BaseTab", "Instance of other");
			result = (BaseTabContainer) (BaseActivity) activity;
		}

		// When the tab is detached, getActivity() returns null. Fall back to
		// the last resumed or created activity and fail only if neither exists.
		if (activity == null) {
			activity = us.mitavik.android.ui.screens.base.BaseApplication.getInstance()
					.getLastResumedBaseActivity();
		}
		if (activity == null) {
			activity = us.mitavik.android.ui.screens.base.BaseApplication.getInstance()
					.getLastCreatedBaseActivity();
		}
		if (activity == null) {
			FragmentWTFException fwtf = new FragmentWTFException();
			throw fwtf;
		}
		// Only reached with a fallback activity when the tab was detached. That activity is used
		// only if it is a tab container; otherwise null is returned.
		if (result == null && activity instanceof BaseTabContainer) {
			result = (BaseTabContainer) (BaseActivity) activity;
		}
		return result;
	}

	/**
	 * Sends the conversation through the container with the given loading mode. Every response
	 * copies the conversation and activity onto the caller's handler, but onSuccess or onFailure
	 * runs only if the container's current GUID equals the one captured here. Nothing is sent when
	 * no container is found.
	 */
	public <T extends Conversation> void apiCall(T conversation, final AndroidRestHandler<T> handler,
			final AndroidRestCommunicator.LoadingModes loadingMode) {

		AndroidRestHandler<T> wrapper = new AndroidRestHandler<T>() {

			// Read once, when the wrapper is built at call time. A null value means no callback is
			// ever forwarded.
			private UUID callingGuid = BaseTab.this.getTabContainer() != null
					? BaseTab.this.getTabContainer().getTabGuid() : null;

			@Override
			public void onSuccess() {
				handler.setConversation(getConversation());
				handler.setActivity(getActivity());

				if (BaseTab.this.getTabContainer() != null && callingGuid != null
						&& BaseTab.this.getTabContainer().getTabGuid().equals(callingGuid)) {

					handler.onSuccess();
				}
			}

			@Override
			public void onFailure() {
				handler.setConversation(getConversation());
				handler.setActivity(getActivity());

				if (BaseTab.this.getTabContainer() != null && callingGuid != null
						&& BaseTab.this.getTabContainer().getTabGuid().equals(callingGuid)) {
					
					handler.onFailure();
				}
			}
		};

		if (getTabContainer() != null) {
			getTabContainer().apiCall(conversation, wrapper, loadingMode);
		}
	}

	/**
	 * Works like the variant above but without a loading mode. Here the GUID is read straight from
	 * getTabContainer(), so a container must be available at call time.
	 */
	public <T extends Conversation> void apiCall(T conversation, final AndroidRestHandler<T> handler) {
		
		AndroidRestHandler<T> wrapper = new AndroidRestHandler<T>() {
			private UUID callingGuid = BaseTab.this.getTabContainer().getTabGuid();

			@Override
			public void onSuccess() {
				handler.setConversation(getConversation());
				handler.setActivity(getActivity());
				if (BaseTab.this.getTabContainer() != null
						&& BaseTab.this.getTabContainer().getTabGuid().equals(callingGuid)) {
					handler.onSuccess();
				}
			}

			@Override
			public void onFailure() {
				handler.setConversation(getConversation());
				handler.setActivity(getActivity());
				if (BaseTab.this.getTabContainer() != null
						&& BaseTab.this.getTabContainer().getTabGuid().equals(callingGuid)) {
					handler.onFailure();
				}
			}
		};

		if (getTabContainer() != null) {
			getTabContainer().apiCall(conversation, wrapper);
		}
	}

	/**
	 * Returns null when there is no container, no UserSession or no session record. Otherwise it
	 * loads the settings stored for the signed-in profile's email.
	 */
	public UserSettings getUserSettings() {
		if (getTabContainer() == null
				|| getTabContainer().getSession(UserSession.class) == null
				|| getTabContainer().getSession(UserSession.class).record == null) {
			return null;
		}
		return UserSettings.loadSettings(getTabContainer(), getTabContainer()
				.getSession(UserSession.class).record.getUserProfile()
				.getEmail());
	}

	/**
	 * Expects a UserSession with a record to exist, and saves under the same profile email that
	 * getUserSettings loads from.
	 */
	public void saveUserSettings(UserSettings settings) {
		settings.saveSettings(getTabContainer(), getTabContainer()
				.getSession(UserSession.class).record.getUserProfile().getEmail());
	}

	public void helpClick() {

	}

	public void showQuickTutorial() {

	}

	public void startMap(GoogleMap map) {

	}

	/**
	 * Reads the string through the container activity rather than the fragment, so getTabContainer
	 * must return a container.
	 */
	public String getStringSafe(int resId) {
		return getTabContainer().getString(resId);
	}

	/**
	 * Called from the container's onUpdateSession when this tab is the top back-stack fragment.
	 */
	protected void onUpdateSession(Session session) {

	}

	/**
	 * Returning false makes BaseTabContainer.onKeyDown kill the app. A tab that handles back
	 * itself returns true.
	 */
	protected boolean onBackButton() {
		return false;
	}

}
