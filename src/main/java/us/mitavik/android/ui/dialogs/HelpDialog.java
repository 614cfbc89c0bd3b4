/*
 * Builds a title-less dialog from the help_dialog layout with two buttons. Each button first
 * dismisses the dialog, then calls the matching HelpDialogListener method, but only if the hosting
 * activity implements it; otherwise the tap just closes the dialog.
 */
package us.mitavik.android.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;

import net.sharewire.Nycdot.R;

/**
 * Help choice of the tabs: the quick tutorial of the current tab, or the help screens. The hosting
 * activity is told through HelpDialogListener.
 */
public class HelpDialog extends DialogFragment {

	public interface HelpDialogListener {
		void onDialogTutorialClick(DialogFragment dialog);

		void onDialogNycHelpClick(DialogFragment dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		// Window features must be requested before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.help_dialog);
		dialog.findViewById(R.id.dialog_show_tutorial_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The activity is looked up at click time rather than stored, so the call reaches
				// the activity attached at that moment.
				if (getActivity() instanceof HelpDialogListener)
					((HelpDialogListener) getActivity()).onDialogTutorialClick(HelpDialog.this);
			}
		});
		dialog.findViewById(R.id.dialog_show_help_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (getActivity() instanceof HelpDialogListener)
					((HelpDialogListener) getActivity()).onDialogNycHelpClick(HelpDialog.this);
			}
		});
		return dialog;
	}
}
