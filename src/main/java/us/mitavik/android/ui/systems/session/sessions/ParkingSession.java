package us.mitavik.android.ui.systems.session.sessions;

import android.os.Handler;

import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.systems.session.core.Session;
import us.mitavik.api.rest.data.FavoriteZone;
import us.mitavik.api.rest.data.ParkingZonePriceResponse;
import us.mitavik.api.rest.data.Vehicle;
import us.mitavik.api.rest.data.Zone;

public class ParkingSession extends Session {

	/** The signage code of this parking session. */
	public String signageCode = null;

	/** The internal zone code of this parking session. */
	public String internalZoneCode = null;

	/** The favorite details. */
	public FavoriteZone favoriteZone = null;

	/** The zone price response. */
	public ParkingZonePriceResponse priceResponse = null;

	/** The space number of this parking session. */
	public String spaceNumber = null;

	/** The selected vehicle. */
	public Vehicle vehicle = null;

	/** The zone detail for this parking session. */
	public Zone zone = null;

	/** The total minutes parked. */
	public int totalMinutes;

	/** The last recorded latitude for this parking session. */
	public float lastLatitude = 0;

	/** The last recorded longitude for this parking session. */
	public float lastLongitude = 0;

	/**
	 * Constructor.
	 */
	public ParkingSession() {
		super();
		// Warn at 450 s and time out at 500 s, leaving 50 s between the warning and clearing.
		setWarnSeconds(450);
		setTimeoutSeconds(500);
	}

	/**
	 * Return whether any information has been provided by the user.
	 * 
	 * @return Whether any info has been entered by the user.
	 */
	public boolean isModified() {

		// signageCode counts only when non-empty.
		if (signageCode != null && signageCode.length() > 0) {
			return true;
		}

		// Any non-null spaceNumber counts, even an empty one.
		if (spaceNumber != null) {
			return true;
		}

		if (vehicle != null) {
			return true;
		}

		if (zone != null) {
			return true;
		}

		return false;

	}

	@Override
	public boolean allowsTimeout() {
		// A session with nothing entered is never cleared on timeout.
		return isModified();
	}

	@Override
	public void onWarn() {
		// Requires the activity to be set.
		OKDialog.show(

		getActivity(),
			"parking_session_timeout_warn_dialog",
			"Timeout Warning",
			"The data you have entered on these screens is about to be cleared out due to inactivity.  Please press OK if you want to continue the parking process."
		);
	}

	@Override
	public void onTimeout() {

		/* Refresh or finish the activity associated with this session from a Handler. */
		new Handler().post(

		new Runnable() {
			@Override
			public void run() {

				// Exact class match: subclasses of MainTabContainer are finished rather than
				// refreshed.
				if (getActivity().getClass() == MainTabContainer.class) {
					getActivity().refreshActivity();
				} else {
					UITools.hideKeyboard(getActivity());
					getActivity().finish();
				}

			}
		}

		);
	}

}
