/*
 * Builds a two-button confirmation dialog whose button labels and reported results depend on a
 * mode. show packs the message, optional header and the mode's numeric value into
 * ConfirmDialogData, binds any listener registered for the tag, and displays the dialog.
 * onCreateDialogView inflates the layout, labels the buttons for the mode and wires clicks to
 * report a ConfirmDialogButtons value to onButtonListener; the button bar it finds there is what
 * onCreateButtonbarView hands back.
 */
package us.mitavik.android.ui.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;

public class ConfirmDialog extends BaseDialog {
    /**
     * Holds what the view needs; mode stores the numeric code of a ConfirmDialogModes constant,
     * not the constant itself.
     */
    public static class ConfirmDialogData extends DialogData {
        public String message;
        public int mode;
        public String header;
    }

    /**
     * Results reported through onButtonListener; which one a click sends depends on the mode.
     */
    public enum ConfirmDialogButtons {
        Cancel,
        OK,
        Yes,
        No,
        Continue,
        Help,
        Accept,
        AddPayment;
    }

    public enum ConfirmDialogModes {
        /**
         * The numbers are the stored codes and do not follow declaration order, so lookups go by
         * code, never by ordinal.
         */
        CancelOk(0),
        CancelContinue(2),
        NoYes(1),
        CancelHelp(3),
        AcceptCancel(4),
        CancelAddPayment(5);

        private int val;

        ConfirmDialogModes(int val) {
            this.val = val;
        }

        /**
         * Example: 1 gives NoYes and 4 gives AcceptCancel; any unmatched code, such as 3 or 9,
         * falls through to CancelHelp.
         */
        public static ConfirmDialogModes fromValue(int i) {
            if (i == 0) {
                return CancelOk;
            } else if (i == 2) {
                return CancelContinue;
            } else if (i == 1){
                return NoYes;
            } else if (i == 4) {
                return AcceptCancel;
            } else if (i == 5) {
                return CancelAddPayment;
            } else {
                return CancelHelp;
            }
        }

        public int getValue() {
            return val;
        }
    }

    private TextView messageTextView;
    private LinearLayout buttonbar;

    private Button negativeButton;
    private Button positiveButton;

    public ConfirmDialog() {
        this.data = new ConfirmDialogData();
    }

    /**
     * Shows with a null header, so the dialog's header title is left unset.
     */
    public static void show(BaseActivity activity, String tag, String message, ConfirmDialogModes mode) {
        show(activity, tag, null, message, mode);
    }

    public static void show(BaseActivity activity, String tag, String header ,String message, ConfirmDialogModes mode) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setCancelable(false);

        ConfirmDialogData data = new ConfirmDialogData();
        data.message = message;
        data.mode = mode.getValue();
        data.header = header;

        // Replaces the empty data object created by the constructor.
        dialog.data = data;

        activity.attachDialogListenerIfAny(dialog, tag);
        activity.showDialog(dialog, tag);
    }

    @Override
    protected View onCreateDialogView(LayoutInflater inflater) {
        // The cast holds because both the constructor and show store a ConfirmDialogData.
        final ConfirmDialogData data = (ConfirmDialogData) this.data;

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_confirm, null);
        buttonbar = (LinearLayout)view.findViewById(R.id.dialog_confirm_buttonbar_linearlayout);
        messageTextView = (TextView) view.findViewById(R.id.dialog_confirm_message_textview);

        messageTextView.setText(data.message);

        negativeButton = (Button) view.findViewById(R.id.dialog_confirm_negative_button);
        positiveButton = (Button) view.findViewById(R.id.dialog_confirm_positive_button);

        // The negative button reads Cancel in every mode except NoYes, where it reads No; the
        // positive label names the mode's second action.
        if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelOk) {
            negativeButton.setText(getString(R.string.dialog_confirm_cancel_button_label));
            positiveButton.setText(getString(R.string.dialog_confirm_ok_button_label));
        } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.NoYes) {
            negativeButton.setText(getString(R.string.dialog_confirm_no_button_label));
            positiveButton.setText(getString(R.string.dialog_confirm_yes_button_label));
        } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.AcceptCancel) {
            negativeButton.setText(getString(R.string.dialog_confirm_cancel_button_label));
            positiveButton.setText(getString(R.string.dialog_confirm_accept_button_label));
        } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelContinue) {
            negativeButton.setText(getString(R.string.dialog_confirm_cancel_button_label));
            positiveButton.setText(getString(R.string.dialog_confirm_continue_button_label));
        } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelHelp) {
            negativeButton.setText(getString(R.string.dialog_confirm_cancel_button_label));
            positiveButton.setText(getString(R.string.dialog_confirm_help_button_label));
        } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelAddPayment) {
            negativeButton.setText(getString(R.string.dialog_confirm_cancel_button_label));
            positiveButton.setText(getString(R.string.dialog_confirm_setPayment_button_label));
        }


        // Only a null header skips this; an empty string would still be set as the title.
        if (data.header != null ) {
            setHeaderTitle(data.header);
        }

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogData data = (ConfirmDialogData) ConfirmDialog.this.data;
                if (data != null) {
                    // Every mode except NoYes reports Cancel from the negative button; NoYes
                    // reports No.
                    if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelOk ||
                            ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelContinue ||
                            ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelHelp ||
                            ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelAddPayment ||
                            ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.AcceptCancel) {
                        onButtonListener.onButton(ConfirmDialogButtons.Cancel);
                    } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.NoYes) {
                        onButtonListener.onButton(ConfirmDialogButtons.No);
                    }
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogData data = (ConfirmDialogData) ConfirmDialog.this.data;
                if (data != null) {
                    // Each mode reports its own positive result: OK, Continue, Yes, Help,
                    // AddPayment or Accept.
                    if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelOk) {
                        onButtonListener.onButton(ConfirmDialogButtons.OK);
                    } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelContinue) {
                        onButtonListener.onButton(ConfirmDialogButtons.Continue);
                    } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.NoYes) {
                        onButtonListener.onButton(ConfirmDialogButtons.Yes);
                    } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelHelp) {
                        onButtonListener.onButton(ConfirmDialogButtons.Help);
                    } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.CancelAddPayment) {
                        onButtonListener.onButton(ConfirmDialogButtons.AddPayment);
                    } else if (ConfirmDialogModes.fromValue(data.mode) == ConfirmDialogModes.AcceptCancel) {
                        onButtonListener.onButton(ConfirmDialogButtons.Accept);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public View onCreateButtonbarView(LayoutInflater inflater) {
        // Returns the bar found in the layout inflated by onCreateDialogView, so that method must
        // have run first for this to be non-null.
        return buttonbar;
    }
}
