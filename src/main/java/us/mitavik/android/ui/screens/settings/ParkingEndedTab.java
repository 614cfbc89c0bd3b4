/*
 * Shows a summary of a finished parking session—duration, zone, vehicle and total cost—taken from
 * a ParkingAction handed in through setParkingAction. onCreateView binds the text views and two
 * buttons, and onResume fills the views and then asks the server for the list of active parking
 * actions. The close button is hidden when that list comes back empty and shown otherwise.
 * setParkingAction has to be called before the tab resumes, or the summary views stay as laid out.
 */
package us.mitavik.android.ui.screens.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.tools.DateTools;
import us.mitavik.android.tools.UITools;
import us.mitavik.android.ui.screens.base.BaseTab;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.active.GetParkingActionListConversation;
import us.mitavik.api.rest.data.ParkingAction;

public class ParkingEndedTab extends BaseTab {
    private TextView parkingDurationTextView;
    private TextView parkingZoneNumberTextView;
    private TextView parkingZoneNameTextView;
    private TextView parkingVehicleNameTextView;
    private TextView parkingVehicleNumberTextView;
    private TextView parkingTotalCostTextView;
    /**
     * Switches back to the first tab of the tab container so the user can begin another session.
     */
    private Button newParkingSessionButton;
    /**
     * Pops the fragment back stack; hidden when the server reports no active parking actions.
     */
    private Button closeParkingSummaryButton;

    /**
     * Source of every value shown; null leaves all summary views untouched.
     */
    private ParkingAction parkingAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.parking_ended_tab, container, false);

        parkingDurationTextView = rootView.findViewById(R.id.parking_total_duration);
        parkingZoneNumberTextView = rootView.findViewById(R.id.parking_zone_number);
        parkingZoneNameTextView = rootView.findViewById(R.id.parking_zone_name);
        parkingVehicleNameTextView = rootView.findViewById(R.id.parking_vehicle_name);
        parkingVehicleNumberTextView = rootView.findViewById(R.id.parking_vehicle_number);
        parkingTotalCostTextView = rootView.findViewById(R.id.parking_total_cost);

        newParkingSessionButton = rootView.findViewById(R.id.button_start_new_parking_session);
        newParkingSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                getTabContainer().switchTab(0);
            }
        });
        closeParkingSummaryButton = rootView.findViewById(R.id.button_close_parking_session_summary);
        closeParkingSummaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Leaves this summary by undoing the last fragment transaction rather than
                // switching tabs.
                getFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    /**
     * Only stores the reference; the views are filled on the next onResume, not here.
     */
    public void setParkingAction(ParkingAction parkingAction) {
        this.parkingAction = parkingAction;
    }

    @Override
    public void onResume(){
        super.onResume();

        // The views are filled before the network call, so the summary shows even if the request
        // fails.
        initializeUI();

        getParkingSessionList();
    }

    /**
     * Runs on every resume, so the close button's visibility tracks the server's current list of
     * active actions.
     */
    private void getParkingSessionList() {
        AndroidRestHandler handler = new AndroidRestHandler<GetParkingActionListConversation>() {
            @Override
            public void onSuccess() {
                ArrayList<ParkingAction> parkingActions = getConversation().getParkingActions();
                // Only a non-null empty list hides the button; a null list and a non-empty list
                // both leave it visible.
                if (parkingActions != null && parkingActions.size() == 0) {
                    closeParkingSummaryButton.setVisibility(View.GONE);
                } else {
                    closeParkingSummaryButton.setVisibility(View.VISIBLE);
                }
            }
        };
        apiCall(new GetParkingActionListConversation(), handler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
        
    }


    /**
     * Each view is null-checked, so a call before onCreateView has bound them skips that view
     * instead of failing.
     */
    private void initializeUI() {
        if (parkingAction != null) {
            if (parkingDurationTextView != null) {
                // Milliseconds between stop and start, divided by 60 and then 1000, give whole
                // minutes; a 90-minute session is 5,400,000 ms, which gives 90.
                long minutes = (parkingAction.getStopLocalDate().getTime() - parkingAction.getStartLocalDate().getTime()) / 60L / 1000L;

                parkingDurationTextView.setText(DateTools.formatDurationInDHM((int)minutes));
            }
            if (parkingZoneNumberTextView != null) {
                // Concatenating with "" hands setText a string built from the signage code,
                // whatever type the getter returns.
                parkingZoneNumberTextView.setText("" + parkingAction.getZone().getSignageCode());
            }
            if (parkingZoneNameTextView != null) {
                parkingZoneNameTextView.setText(parkingAction.getZone().getLocationName());
            }
            if (parkingVehicleNameTextView != null) {
                parkingVehicleNameTextView.setText(parkingAction.getCar().toString());

            }
            if (parkingVehicleNumberTextView != null) {
                parkingVehicleNumberTextView.setText("" + parkingAction.getCar().getVehicleId());
            }
            if (parkingTotalCostTextView != null) {
                // The total price is formatted as currency using the hosting activity as context.
                parkingTotalCostTextView.setText(UITools.formatCurrency(getActivity(), parkingAction.getPriceDetail().getTotalPrice()));
            }
        }
    }

}
