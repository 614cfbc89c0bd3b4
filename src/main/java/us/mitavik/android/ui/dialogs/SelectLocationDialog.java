/*
 * Works out which parking zone the user means for a signage code, fetching zones before any view
 * is shown. show asks for the zone list. With no zones it reports Bypassed; with one zone, unless
 * forceShowLocationsUi is set, it fetches that zone's details and reports Bypassed; otherwise it
 * shows the list. Tapping a row fetches that zone's details, stores them in place and reports OK.
 * Zones and the chosen index live in SelectLocationDialogData, which getZone reads, and a failed
 * list or single-zone fetch is reported as Failed.
 */
package us.mitavik.android.ui.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.controls.adapters.ZoneLocationAdapter;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zone.GetParkingZoneConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.zones.GetParkingZonesConversation;
import us.mitavik.api.rest.data.Zone;

/**
 * Dialog to display a list of zones to select from
 *
 */
public class SelectLocationDialog extends BaseDialog {
    // Controls
    private TextView instructionsTextView = null;
    private ListView listView = null;
    private Button cancelButton = null;
    private LinearLayout buttonbarLinearLayout = null;

    /**
     * Constructor
     */
    public SelectLocationDialog() {
        // Initialize data
        data = new SelectLocationDialogData();
    }

    /**
     * Show this dialog (must be called instead of constructor)
     *
     * @param tag
     */
    public static void show(final BaseActivity activity, String tag, String signageCode) {
        // Passes forceShowLocationsUi as false, so a single zone is bypassed without showing the
        // list.
        show(activity, tag, signageCode, false);
    }

    /**
     * Show this dialog (must be called instead of constructor)
     *
     * @param tag
     * @param forceShowLocationsUi
     */
    public static void show(final BaseActivity activity, final String tag, String signageCode, final boolean forceShowLocationsUi) {
        // Instantiate this dialog
        final SelectLocationDialog dialog = new SelectLocationDialog();
        // The signage code is stored in the data so that both the request and the instructions
        // text can use it.
        final SelectLocationDialogData data = (SelectLocationDialogData) dialog.data;
        data.signageCode = signageCode;
        // Not cancelable, so only the Cancel button or a listener callback ends the dialog.
        dialog.setCancelable(false);

        // Create rest handler to fetch zones
        AndroidRestHandler restHandler = new AndroidRestHandler<GetParkingZonesConversation>() {
            @Override
            public void onSuccess() {
                // Store zones
                data.zones = this.getConversation().getZones();

                // Check if no zones
                if (data.zones.size() == 0) {
                    // Notify as 'bypassed'
                    data.selectedZone = 0;
                    // selectedZone is 0 but the list is empty, so getZone returns null in this
                    // case.
                    if (dialog.getOnButtonListener() != null)
                        dialog.getOnButtonListener().onButton(DialogButtons.Bypassed);
                }
                // else check if single zone
                else if (data.zones.size() == 1 && !forceShowLocationsUi) {
                    // Notify as 'bypassed'
                    data.selectedZone = 0;
                    // Fetch the first zone
                    AndroidRestHandler restHandler = new AndroidRestHandler<GetParkingZoneConversation>() {
                        // Replaces the list entry with the detailed zone from the single-zone
                        // request, so getZone returns the fetched data.
                        @Override
                        public void onSuccess() {
                            // Set zone data
                            data.zones.set(0, this.getConversation().getZones().get(0));

                            // Notify as 'bypassed'
                            if (dialog.getOnButtonListener() != null)
                                dialog.getOnButtonListener().onButton(DialogButtons.Bypassed);
                        }

                        // A failed detail request is reported as Failed. selectedZone stays 0, so
                        // getZone returns the list entry that was never replaced.
                        @Override
                        public void onFailure() {
                            super.onFailure();

                            // Notify as failed
                            if (dialog.getOnButtonListener() != null)
                                dialog.getOnButtonListener().onButton(DialogButtons.Failed);
                        }
                    };
                    GetParkingZoneConversation conversation = new GetParkingZoneConversation();
                    conversation.setInternalZoneCode(data.zones.get(0).getInternalZoneCode());
                    // The code sits in a static method, so getActivity here is called on the
                    // enclosing rest handler.
                    getActivity().apiCall(conversation, restHandler);
                }
                // Otherwise multiple zones detected
                else {
                    // Show this dialog
                    activity.showDialog(dialog, tag);
                }
            }

            // A failed zone-list request is reported as Failed, and the dialog is never shown.
            @Override
            public void onFailure() {
                super.onFailure();

                // Notify as failed
                if (dialog.getOnButtonListener() != null)
                    dialog.getOnButtonListener().onButton(DialogButtons.Failed);
            }
        };
        GetParkingZonesConversation conversation = new GetParkingZonesConversation();
        conversation.setSignageCode(data.signageCode);
        // Attached before the request, because onSuccess and onFailure reach the listener through
        // getOnButtonListener.
        activity.attachDialogListenerIfAny(dialog, tag);
        // AlwaysShow is passed for the list request, while the single-zone request above uses the
        // two-argument apiCall.
        activity.apiCall(conversation, restHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
    }

    /**
     * Returns the selected zone
     *
     * @return Zone
     */
    public Zone getZone() {
        SelectLocationDialogData data = (SelectLocationDialogData) this.data;
        // Guards against a list that is not loaded yet and against an index out of range. Both -1
        // before any pick and 0 with an empty list return null.
        if (data.zones != null && data.selectedZone >= 0 && data.selectedZone < data.zones.size()) {
            return data.zones.get(data.selectedZone);
        } else {
            return null;
        }
    }

    /**
     * onCreateDialogView
     *
     * @see us.mitavik.android.ui.systems.dialog.BaseDialog#onCreateDialogView(android.view.LayoutInflater)
     */
    @Override
    protected View onCreateDialogView(LayoutInflater inflater) {
        // Set header title
        setHeaderTitle(this.getString(R.string.dialog_select_location_header_text));

        ViewGroup dialogRootViewGroup = (ViewGroup) inflater.inflate(R.layout.dialog_select_location, null);

        // Access data
        SelectLocationDialogData data = (SelectLocationDialogData) this.data;

        // Fetch controls
        buttonbarLinearLayout = (LinearLayout) dialogRootViewGroup.findViewById(R.id.dialog_select_location_buttonbar_linearlayout);
        cancelButton = (Button) dialogRootViewGroup.findViewById(R.id.dialog_select_location_cancel_button);
        instructionsTextView = (TextView) dialogRootViewGroup.findViewById(R.id.dialog_select_location_instructions_textview);
        listView = (ListView) dialogRootViewGroup.findViewById(R.id.dialog_select_location_listview);

        // Tailor instructions text
        if (data.zones.size() == 1) {
            // Reached with one zone only when forceShowLocationsUi was set, because show displays
            // the dialog only then or when there are several zones.
            instructionsTextView.setText(this.getString(R.string.dialog_select_location_instructions_single_text));
        } else {
            // The multiple-zones text gets the signage code inserted through String.format.
            String instructionsText = String.format(this.getString(R.string.dialog_select_location_instructions_multiple_text), data.signageCode);
            instructionsTextView.setText(instructionsText);
        }

        // Handle cancel
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, Cancel just dismisses, and selectedZone keeps its earlier
                // value.
                if (getOnButtonListener() != null)
                    getOnButtonListener().onButton(DialogButtons.Cancel);
                else
                    getDialog().dismiss();
            }
        });

        // Setup listview adapter
        listView.setAdapter(new ZoneLocationAdapter(this.getActivity(), data.zones));

        // Handle item click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                // Create rest handler to get the target zone
                final SelectLocationDialogData data = (SelectLocationDialogData) SelectLocationDialog.this.data;
                // The row index is committed only once the zone details arrive. This handler
                // defines no onFailure of its own.
                AndroidRestHandler restHandler = new AndroidRestHandler<GetParkingZoneConversation>() {
                    @Override
                    public void onSuccess() {
                        // Set selected zone
                        data.selectedZone = index;

                        // Set zone data
                        data.zones.set(data.selectedZone, this.getConversation().getZones().get(0));

                        // Notify OK
                        if (SelectLocationDialog.this.getOnButtonListener() != null)
                            SelectLocationDialog.this.getOnButtonListener().onButton(DialogButtons.OK);
                        else
                            SelectLocationDialog.this.getDialog().dismiss();
                    }
                };
                GetParkingZoneConversation conversation = new GetParkingZoneConversation();
                // Fetches the detailed zone by the internal code of the tapped row.
                conversation.setInternalZoneCode(data.zones.get(index).getInternalZoneCode());
                ((BaseActivity) getActivity()).apiCall(conversation, restHandler, AndroidRestCommunicator.LoadingModes.AlwaysShow);
            }
        });

        // Return the dialog body view
        return dialogRootViewGroup;
    }

    /**
     * onCreateButtonbarView
     *
     * @see us.mitavik.android.ui.systems.dialog.BaseDialog#onCreateButtonbarView(android.view.LayoutInflater)
     */
    @Override
    protected View onCreateButtonbarView(LayoutInflater inflater) {
        // Returns the bar found in onCreateDialogView, which is null until that method has run.
        return buttonbarLinearLayout;
    }

    /**
     * Enum used to determine which button was pressed
     *
     */
    public static enum DialogButtons {
        /**
         * User clicked the OK button
         */
        OK,

        /**
         * User clicked the Cancel button
         */
        Cancel,

        /**
         * Bypassed: either no zones or single zone
         */
        Bypassed,

        /**
         * Selection failed
         */
        Failed
    }

    /**
     * Data for the dialog
     *
     */
    public static class SelectLocationDialogData extends DialogData {
        /**
         * Zone list
         */
        public ArrayList<Zone> zones = null;

        /**
         * Selected zone
         */
        public int selectedZone = -1;

        /**
         * Signage code
         */
        public String signageCode = null;
    }
}
