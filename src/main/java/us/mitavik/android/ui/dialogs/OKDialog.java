/*
 * Shows a non-cancelable dialog with one button that displays a message. Every static show
 * overload passes its values to the seven-argument show. That method packs the title, message,
 * label and flags into an OKDialogData, sets it on a new dialog, and, when an activity is given,
 * attaches the activity's listener before showing the dialog under the tag. onCreateDialogView
 * applies the title and label, inflates the layout and fills in the message. onCreateButtonbarView
 * returns the OK button that onCreateDialogView found, so it depends on that method having run
 * first.
 */
package us.mitavik.android.ui.dialogs;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;

public class OKDialog extends BaseDialog {
    private TextView okButton = null;

    /**
     * Sets default data so the field is never null, even for an instance created without show.
     */
    public OKDialog() {
        data = new OKDialogData();
    }

    public static void show(BaseActivity activity, String tag, String message) {
        show(activity, tag, message, false);
    }

    public static void show(BaseActivity activity, String tag, String message,
            boolean formatHtml) {

        // A null title skips setHeaderTitle. An empty label leaves buttonLabel null, so the
        // layout's default button text stays.
        show(activity, tag, null, message, "", formatHtml,false);
    }

    public static void show(BaseActivity activity, String tag, String title,
            String message) {

        show(activity, tag, title, message, "",false,false);
    }

    public static void show(BaseActivity activity, String tag, String title,
            String message, String buttonLabel) {

        show(activity, tag, title, message, buttonLabel,false,false);
    }

    public static void show(BaseActivity activity, String tag, String title,
            String message, boolean formatHtml) {

        show(activity, tag, title, message, "", formatHtml,false);
    }

    public static void show(BaseActivity activity, String tag, String title,
            String message, String buttonLabel, boolean formatHtml,boolean isPromoCodeAlerts) {

        OKDialog dialog = new OKDialog();
        // Back presses and outside touches cannot close the dialog, so the user has to press the
        // button.
        dialog.setCancelable(false);

        OKDialogData data = new OKDialogData();
        data.message = message;
        data.formatHtml = formatHtml;
        data.title = title;
        data.isPromoCodeAlerts = isPromoCodeAlerts;
        // Only a non-empty label replaces the null default, and onCreateDialogView calls
        // setButtonLabel only when buttonLabel is non-null.
        if(buttonLabel != null && buttonLabel != "")
        {
            data.buttonLabel = buttonLabel;
        }
        dialog.data = data;

        // With a null activity the dialog is built but never shown.
        if (activity != null) {
            // The listener is attached before showDialog, so the first click already has a target.
            activity.attachDialogListenerIfAny(dialog, tag);
            activity.showDialog(dialog, tag);
        }
    }

    @Override
    protected View onCreateDialogView(LayoutInflater inflater) {
        OKDialogData data = (OKDialogData) this.data;

        if (data.title != null) {
            setHeaderTitle(data.title);
        }

        if (data.buttonLabel != null) {
            setButtonLabel(data.buttonLabel);
        }

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_ok, null);
        okButton = (TextView) layout.findViewById(R.id.dialog_ok_ok_button);
        TextView promoCodeTextView = (TextView) layout.findViewById(R.id.dialog_ok_message_textview);
        if(data.isPromoCodeAlerts)
        {
            promoCodeTextView.setText(getActivity().getResources().getString(R.string.dialog_gotit_text_label));
        }

        // When formatHtml is set, the message is parsed as HTML markup through Html.fromHtml.
        // Otherwise the message is shown as literal text.
        if (data.formatHtml) {
            promoCodeTextView.setText(Html.fromHtml(data.message));
        } else {
            promoCodeTextView.setText(data.message);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If a listener is set, it receives OK and decides whether to dismiss. Without
                // one, the dialog closes itself.
                if (onButtonListener != null) {
                    onButtonListener.onButton(OKDialogButtons.OK);
                } else {
                    getDialog().dismiss();
                }
            }
        });

        return layout;
    }

    @Override
    protected View onCreateButtonbarView(LayoutInflater inflater) {
        // okButton is set in onCreateDialogView, so this returns null if it is called first.
        return okButton;
    }

    public static class OKDialogData extends BaseDialog.DialogData {
        public String title = null;
        public String message = null;
        public String buttonLabel = null;
        public boolean formatHtml = false;
        public boolean isPromoCodeAlerts = false;
    }

    public enum OKDialogButtons {
        OK
    }
}
