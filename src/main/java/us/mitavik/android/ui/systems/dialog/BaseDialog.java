package us.mitavik.android.ui.systems.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

/**
 * Base class for all dialogs, built on the support library version of DialogFragment.
 */
public abstract class BaseDialog extends DialogFragment {

	/** The data associated with this dialog **/
	protected DialogData data = null;

	/** The button listener for this dialog. */
	protected OnButtonListener onButtonListener = null;

	/**
	 * Subclasses of BaseDialog should set this to true if they wish to skip the Android dialog saved state
	 * behavior.
	 */
	protected boolean skipAndroidLayoutInflation = false;

	/** Whether to disable the ScrollView in the inner Dialog body layout. */
	private boolean disableScrollView = false;

	/**
	 * Reset to the default at the start of every onCreateDialog, so a title set before that is
	 * replaced; a title set from onCreateDialogView, which runs later, is the one shown.
	 */
	private String headerTitle = "";

	private String buttonText = "";

	/** (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle) */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		/* Set defaults. */
		headerTitle = getActivity().getString(R.string.dialog_base_default_header_text);
		// Also reset on every onCreateDialog, like headerTitle.
		buttonText = getActivity().getString(R.string.dialog_ok_ok_button_label);

		/* Try to restore state. */
		if (savedInstanceState != null && savedInstanceState.containsKey("data")
			&& savedInstanceState.containsKey("disableScrollView")) {

			// State is restored only when both keys written by onSaveInstanceState are present;
			// otherwise fields keep their current values.
			this.disableScrollView = savedInstanceState.getBoolean("disableScrollView");

			String sData = savedInstanceState.getString("data");
			this.data = Pancake.make(JsonSerializer.class).deserialize(sData, this.data);

			/* Default to a generic dialog data if unsuccessful attempt. */
			if (this.data == null) {
				// A failed deserialization still yields a dialog, but with plain DialogData rather
				// than a subclass's data type.
				this.data = new DialogData();
			}
		}

		/* Sanity Checks. */
		if (this.data == null) {
			// Data must be set before the dialog is created, unless it can be restored; otherwise
			// no dialog is built.
			return null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		@SuppressLint("InflateParams")
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.base_dialog, null);

		/* If ScrollView is disabled, need an RL parent container instead of a LL one. */
		ViewGroup bodyContainer;
		// The flag may come from restored state, so the same body container is chosen after
		// recreation.
		if (getDisableScrollView()) {
			bodyContainer =
				(ViewGroup) layout.findViewById(R.id.base_dialog_body_no_scrollview_container_relativelayout);

		} else {
			bodyContainer = (ViewGroup) layout.findViewById(R.id.base_dialog_body_container_linearlayout);

		}

		LinearLayout buttonbarContainer =
			(LinearLayout) layout.findViewById(R.id.base_dialog_buttonbar_container_linearlayout);

		LinearLayout buttonbarMasterContainer =
			(LinearLayout) layout.findViewById(R.id.base_dialog_buttonbar_master_container_linearlayout);

		/* Add custom UI layout to container. */
		View dialogView = onCreateDialogView(inflater);

		/* Skip adding if the dialog returns nothing. */
		if (dialogView != null) {
			bodyContainer.addView(dialogView);
		}

		/* Add custom buttonbar to container. */

		View buttonbarView = onCreateButtonbarView(inflater);

		if (buttonbarView != null) {
			/* If the view we got has a parent already, remove it from the parent. */
			if (buttonbarView.getParent() != null) {
				// A view that already has a parent cannot be added to another ViewGroup, so it is
				// detached first.
				ViewGroup buttonbarViewParent = (ViewGroup) buttonbarView.getParent();
				buttonbarViewParent.removeView(buttonbarView);
			}
			buttonbarContainer.addView(buttonbarView);
			// The buttonbar area is shown only when a subclass supplies a buttonbar view.
			buttonbarMasterContainer.setVisibility(View.VISIBLE);

		} else {
			/* Hide the buttonbar box otherwise. */
			buttonbarMasterContainer.setVisibility(View.GONE);

		}

		/* Set the header title. */
		TextView tvHeaderTitle = (TextView) layout.findViewById(R.id.base_dialog_header_title_textview);
		// Read after onCreateDialogView, so a subclass can change the title while building its
		// content.
		tvHeaderTitle.setText(headerTitle);

		builder.setView(layout);
		AlertDialog dialog = builder.create();

		return dialog;
	}

	@Override
	public void onDetach() {

		// Runs before super.onDetach so getActivity() still returns the host; the cast below
		// requires the host to be a BaseActivity.
		getActivity().onUserInteraction();

		/* Detach ourselves. */
		((BaseActivity) getActivity()).detachDialog(this);

		super.onDetach();

	}

	/** (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#onSaveInstanceState(android.os.Bundle) */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Data is stored as a serialized string and the flag as a boolean, matching the two keys
		// onCreateDialog requires for restoring.
		outState.putString("data", Pancake.make(JsonSerializer.class).serialize(data));
		outState.putBoolean("disableScrollView", disableScrollView);
		// Skipping super leaves out the default saved dialog state; data and the scroll flag are
		// still saved.
		if (!skipAndroidLayoutInflation) {
			super.onSaveInstanceState(outState);
		}
	}

	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}

	public void setButtonLabel(String buttonLabel) {
		this.buttonText = buttonLabel;
	}

	public void setButtonText(String text) {
		this.buttonText = text;
	}

	/** (non-Javadoc)
	 * 
	 * @see android.support.v4.app.DialogFragment#dismiss() */
	@Override
	public void dismiss() {

		// Does nothing when the dialog was never created or is already hidden.
		if (getDialog() != null && getDialog().isShowing()) {
			/* Errors while dismissing are ignored. */
			try {
				super.dismiss();

			} catch (Exception e) {
			}
		}
	}

	/** Creates the content view for the dialog.
	 * 
	 * @return The content view for this dialog. */
	protected abstract View onCreateDialogView(LayoutInflater inflater);

	/** Creates the buttonbar view for the dialog.
	 * 
	 * @return The buttonbar view for this dialog, or null for none. */
	protected View onCreateButtonbarView(LayoutInflater inflater) {
		// Default of no buttonbar hides the buttonbar area.
		return null;
	}

	/** @return the onButtonListener */
	public OnButtonListener getOnButtonListener() {
		return onButtonListener;
	}

	/** @param onButtonListener the onButtonListener to set */
	public void setOnButtonListener(OnButtonListener onButtonListener) {
		this.onButtonListener = onButtonListener;
	}

	/** @return the disableScrollView */
	public boolean getDisableScrollView() {
		return disableScrollView;
	}

	/** @param disableScrollView the disableScrollView to set */
	public void setDisableScrollView(boolean disableScrollView) {
		this.disableScrollView = disableScrollView;
	}

	/** Base class for the data of BaseDialogs. */
	public static class DialogData {
	}

	/** Listener for dialog buttons. */
	public static abstract class OnButtonListener {

		/** The registered dialog for this listener. */
		private BaseDialog registeredDialog = null;

		/** The activity for this listener. */
		private BaseActivity activity = null;

		/** @param activity The activity to register this listener with.
		 * @param listenerName The unique string that identifies this listener. */
		public OnButtonListener(BaseActivity activity, String listenerName) {
			// Registers under listenerName; the activity field stays null until setActivity is
			// called.
			activity.registerDialogListener(listenerName, this);
		}

		/** Get the dialog for this listener.
		 * 
		 * @return The dialog. */
		public BaseDialog getDialog() {
			return registeredDialog;
		}

		/** Set the dialog for this listener.
		 * 
		 * @param registeredDialog The dialog to set. */
		public void setDialog(BaseDialog registeredDialog) {
			this.registeredDialog = registeredDialog;
		}

		/** Get the activity for this listener.
		 * 
		 * @return The activity. */
		public BaseActivity getActivity() {
			return activity;
		}

		/** Set the activity for this listener.
		 * 
		 * @param activity The activity to set. */
		public void setActivity(BaseActivity activity) {
			this.activity = activity;
		}

		/* Override to handle the button event. */
		public abstract void onButton(Enum<?> button);
	}

}
