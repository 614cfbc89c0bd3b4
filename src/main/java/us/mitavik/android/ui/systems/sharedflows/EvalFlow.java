package us.mitavik.android.ui.systems.sharedflows;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import net.sharewire.Nycdot.R;
import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.ui.dialogs.OKDialog;
import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.parking.offstreet.ticket.CreateEvalRecordConversation;

/**
 * Gated ("eval") garage parking: asks for the code printed on the entry ticket, registers it for
 * the session's vehicle and tells the user whether the garage accepted it.
 */
public class EvalFlow {

	private transient BaseActivity baseActivity = null;

	public void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	/** The flow's dialogs report back through their own click handlers. */
	public void registerButtonListeners() {
	}

	public void startEvalFlow() {
		final BaseActivity activity = baseActivity;
		final EditText ticketEditText = new EditText(activity);
		ticketEditText.setHint(R.string.eval_flow_ticket_hint);
		new android.app.AlertDialog.Builder(activity)
				.setTitle(R.string.eval_flow_title)
				.setView(ticketEditText)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String code = ticketEditText.getText().toString().trim();
						if (!code.isEmpty()) registerTicket(activity, code);
					}
				}).show();
	}

	private void registerTicket(final BaseActivity activity, String code) {
		CreateEvalRecordConversation conversation = new CreateEvalRecordConversation();
		conversation.setTicketId(code);
		ParkingSession session = activity.getSession(ParkingSession.class);
		if (session != null && session.vehicle != null)
			conversation.setVehicleId(session.vehicle.getVehicleId());
		activity.apiCall(conversation, new AndroidRestHandler<CreateEvalRecordConversation>() {
			@Override
			public void onSuccess() {
				boolean valid = getConversation().getRecord() != null && getConversation().getRecord().isValid();
				OKDialog.show(activity, "eval_result_dialog", activity.getString(R.string.eval_flow_title),
						activity.getString(valid ? R.string.eval_flow_ticket_accepted : R.string.eval_flow_ticket_refused));
			}
		}, AndroidRestCommunicator.LoadingModes.AlwaysShow);
	}

	/** No screen of its own is opened, so no result comes back to it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
