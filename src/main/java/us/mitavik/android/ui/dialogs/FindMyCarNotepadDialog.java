/*
 * Lets the user edit a free-text note in a cancelable dialog and reports Save or Cancel to the
 * dialog's button listener. show stores the starting text with setNote before the dialog is
 * displayed, and onCreateDialogView copies it into the edit field. The save handler writes the
 * edited text back with setNote before notifying, so a listener reading getNote on Save gets the
 * new text. Back or an outside tap goes through onCancel, which sends the same Cancel value as the
 * button.
 */
package us.mitavik.android.ui.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;

public class FindMyCarNotepadDialog extends BaseDialog {

    public enum FindMyCarNotepadDialogButtons {
        Cancel,
        Save
    }

    /**
     * Holds the text shown on open and, after Save, the edited text; it lives in this field rather
     * than in data.
     */
    private String note = null;

    /**
     * Set by onCreateDialogView and handed out by onCreateButtonbarView, so the button bar comes
     * from the same inflated layout as the content.
     */
    private RelativeLayout buttonbarLinearLayout = null;

    public FindMyCarNotepadDialog() {
        data = new DialogData();
    }

    public static void show(BaseActivity baseActivity, String tag, String noteText) {
        FindMyCarNotepadDialog findMyCarNotepadDialog = new FindMyCarNotepadDialog();

        // Data
        findMyCarNotepadDialog.setNote(noteText);
        findMyCarNotepadDialog.setCancelable(true);

        baseActivity.attachDialogListenerIfAny(findMyCarNotepadDialog, tag);
        baseActivity.showDialog(findMyCarNotepadDialog, tag);
    }

    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    protected View onCreateDialogView(LayoutInflater layoutInflater) {
        setHeaderTitle(getActivity().getString(R.string.dialog_notepad_title));

        View contentView = layoutInflater.inflate(R.layout.dialog_notepad, null);

        buttonbarLinearLayout = (RelativeLayout)contentView.findViewById(R.id.dialog_notepad_buttonbar_container_linearlayout);

        TextView cancelButton = (TextView)contentView.findViewById(R.id.dialog_notepad_cancel_button);
        TextView saveButton = (TextView)contentView.findViewById(R.id.dialog_notepad_save_button);

        final EditText editText = (EditText)contentView.findViewById(R.id.dialog_notepad_edittext);

        // A null note starts the field empty instead of passing null to setText.
        if(getNote() != null) {
            editText.setText(getNote());
        } else {
            editText.setText("");
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnButtonListener() != null) {
                    getOnButtonListener().onButton(FindMyCarNotepadDialogButtons.Cancel);
                } else {
                    getDialog().dismiss();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the listener call so the listener sees the edited text; Cancel
                // leaves the note at its previous value.
                setNote(editText.getText().toString());

                if(getOnButtonListener() != null) {
                    getOnButtonListener().onButton(FindMyCarNotepadDialogButtons.Save);
                } else {
                    getDialog().dismiss();
                }
            }
        });

        return contentView;
    }

    /**
     * Handles the back button or user exit
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside tap reaches the listener as Cancel, the same value as the cancel
        // button, and then the base handling runs.
        if(getOnButtonListener() != null) {
            getOnButtonListener().onButton(FindMyCarNotepadDialogButtons.Cancel);
        }
        super.onCancel(dialog);
    }

    @Override
    public View onCreateButtonbarView(LayoutInflater inflater) {
        // Returns the bar found in onCreateDialogView, so that method must run first; before it,
        // this returns null.
        return buttonbarLinearLayout;
    }
}
