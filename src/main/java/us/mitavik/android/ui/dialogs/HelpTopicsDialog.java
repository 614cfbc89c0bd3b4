/*
 * Lists help topics and reports the picked one, or Cancel, to the dialog's button listener as a
 * HelpTopicsDialogButtons value. onCreateDialogView adds the list items in a fixed order, and the
 * click handler turns the tapped position back into a value through fromId, so item order and enum
 * ids must stay aligned. The Login Help item is added only when the hosting BaseActivity returns
 * no UserSession. Cancel is reported from the cancel button and, through onCancel, from back or an
 * outside tap. Without a listener, taps only dismiss.
 */
package us.mitavik.android.ui.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.controls.adapters.SingleColumnIconArrayAdapter;
import us.mitavik.android.ui.controls.adapters.SingleColumnIconArrayAdapter.SingleColumnIconArrayAdapterData;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.sessions.UserSession;

public class HelpTopicsDialog extends BaseDialog {

    public enum HelpTopicsDialogButtons {
        /**
         * Each id is the list position its item is added at in onCreateDialogView; Cancel uses -1,
         * which is never a position.
         */
        Cancel(-1),
        AccountManagement(0),
        TechnicalAssistance(1),
        ZoneLocationInfo(2),
        PenaltyProcess(3),
        LoginHelp(4);

        /**
         * Maps a tapped list position to its topic; any value outside 0 to 4 yields Cancel. For
         * example, position 2 returns ZoneLocationInfo and 7 returns Cancel. Position 4 can only
         * be tapped when the Login Help row was added.
         */
        public static HelpTopicsDialogButtons fromId(int id) {
            switch (id) {
                case 0:
                    return AccountManagement;
                case 1:
                    return TechnicalAssistance;
                case 2:
                    return ZoneLocationInfo;
                case 3:
                    return PenaltyProcess;
                case 4:
                    return LoginHelp;
                default:
                    return Cancel;
            }
        }

        public final int id;

        HelpTopicsDialogButtons(int id) {
            this.id = id;
        }
    }

    /**
     * Found in onCreateDialogView and returned again by onCreateButtonbarView, so the button bar
     * exists only after the content view is built.
     */
    private Button cancelButton;

    public HelpTopicsDialog() {
        data = new DialogData();
    }

    public static void show(BaseActivity baseActivity, String tag) {
        HelpTopicsDialog helpTopicsDialog = new HelpTopicsDialog();

        helpTopicsDialog.setCancelable(true);

        baseActivity.attachDialogListenerIfAny(helpTopicsDialog, tag);
        baseActivity.showDialog(helpTopicsDialog, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside tap is reported as Cancel, the same as the cancel button, before the
        // base handling runs.
        if(getOnButtonListener() != null) {
            getOnButtonListener().onButton(HelpTopicsDialogButtons.Cancel);
        }
        super.onCancel(dialog);
    }

    @Override
    protected View onCreateButtonbarView(LayoutInflater inflater) {
        // Returns the button found in onCreateDialogView; it is null if that method has not run
        // yet.
        return cancelButton;
    }

    @Override
    protected View onCreateDialogView(LayoutInflater layoutInflater) {
        View contentView = layoutInflater.inflate(R.layout.dialog_help_topics, null);

        cancelButton = (Button)contentView.findViewById(R.id.dialog_help_cancel_button);
        ListView topicsListView = (ListView)contentView.findViewById(R.id.dialog_help_topics_listview);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnButtonListener() != null) {
                    getOnButtonListener().onButton(HelpTopicsDialogButtons.Cancel);
                } else {
                    getDialog().dismiss();
                }
            }
        });

        topicsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(getOnButtonListener() != null) {
                    // The position i, not the row id l, picks the value, so the list must keep the
                    // add order set below.
                    getOnButtonListener().onButton(HelpTopicsDialogButtons.fromId(i));
                } else {
                    getDialog().dismiss();
                }
            }
        });

        // The add order fixes the positions 0 to 4 that fromId expects: account management,
        // technical assistance, zone info, penalty process, then login help.
        ArrayList<SingleColumnIconArrayAdapterData> topics = new ArrayList<SingleColumnIconArrayAdapterData>();

        SingleColumnIconArrayAdapterData accountManagement = new SingleColumnIconArrayAdapterData();
        accountManagement.title = "Account Management";
        accountManagement.iconResourceId = R.drawable.icon_wrench_gray;
        topics.add(accountManagement);

        SingleColumnIconArrayAdapterData technicalAssistance = new SingleColumnIconArrayAdapterData();
        technicalAssistance.title = "Technical Assistance";
        technicalAssistance.iconResourceId = R.drawable.icon_info_black;
        topics.add(technicalAssistance);

        SingleColumnIconArrayAdapterData zoneLocationInfo = new SingleColumnIconArrayAdapterData();
        zoneLocationInfo.title = "Zone/Location Info";
        zoneLocationInfo.iconResourceId = R.drawable.icon_parknyc_grey;
        topics.add(zoneLocationInfo);

        SingleColumnIconArrayAdapterData penaltyProcess = new SingleColumnIconArrayAdapterData();
        penaltyProcess.title = "Penalty Process";
        penaltyProcess.iconResourceId = R.drawable.icon_info_black;
        topics.add(penaltyProcess);

        UserSession userSession = (UserSession)((BaseActivity)getActivity()).getSession(UserSession.class);
        // With no UserSession, Login Help becomes the fifth row at position 4 and maps to
        // LoginHelp. With a session the list has four rows, and no tap can produce LoginHelp.
        if(userSession == null) {
            SingleColumnIconArrayAdapterData loginHelp = new SingleColumnIconArrayAdapterData();
            loginHelp.title = "Login Help";
            loginHelp.iconResourceId = R.drawable.icon_question_black;
            topics.add(loginHelp);
        }

        SingleColumnIconArrayAdapter singleColumnIconArrayAdapter = new SingleColumnIconArrayAdapter((BaseActivity) getActivity(), topics);

        topicsListView.setAdapter(singleColumnIconArrayAdapter);

        return contentView;
    }
}
