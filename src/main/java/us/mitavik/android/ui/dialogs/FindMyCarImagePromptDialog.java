/*
 * Offers four choices for the parked-car photo (cancel, choose, remove and view) and reports the
 * tapped one to the dialog's button listener as a FindMyCarImagePromptDialogButtons value. show
 * creates the dialog as cancelable, attaches any listener registered under the tag, then displays
 * it. onCreateDialogView inflates the layout and wires one click handler per button. Only the
 * cancel handler dismisses the dialog itself when no listener is set; the other three do nothing
 * without a listener, so nothing closes the dialog in that case.
 */
package us.mitavik.android.ui.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.android.ui.systems.dialog.BaseDialog;

public class FindMyCarImagePromptDialog extends BaseDialog {

    /**
     * Values passed to onButton; listeners tell the four buttons apart by these constants.
     */
    public enum FindMyCarImagePromptDialogButtons {
        CancelButton,
        ChooseButton,
        RemoveButton,
        ViewButton
    }

    public FindMyCarImagePromptDialog() {
        // Uses the plain DialogData, since this dialog carries no input beyond the button choice.
        data = new DialogData();
    }

    @Override
    protected View onCreateDialogView(LayoutInflater layoutInflater) {
        View dialogView = layoutInflater.inflate(R.layout.dialog_find_my_car_image_prompt, null);

        setHeaderTitle(getActivity().getString(R.string.dialog_find_my_car_image_prompt_title));

        Button cancelButton = (Button)dialogView.findViewById(R.id.dialog_find_my_car_image_prompt_cancel_button);
        Button chooseButton = (Button)dialogView.findViewById(R.id.dialog_find_my_car_image_prompt_choose_button);
        Button removePictureButton = (Button)dialogView.findViewById(R.id.dialog_find_my_car_image_prompt_remove_picture_button);
        Button viewButton = (Button)dialogView.findViewById(R.id.dialog_find_my_car_image_prompt_view_button);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnButtonListener() != null) {
                    getOnButtonListener().onButton(FindMyCarImagePromptDialogButtons.CancelButton);
                } else {
                    getDialog().dismiss();
                }
            }
        });

        // Without a listener this click has no effect; unlike cancel, it does not fall back to
        // dismissing the dialog.
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnButtonListener() != null) {
                    getOnButtonListener().onButton(FindMyCarImagePromptDialogButtons.ChooseButton);
                }
            }
        });

        removePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnButtonListener() != null) {
                    getOnButtonListener().onButton(FindMyCarImagePromptDialogButtons.RemoveButton);
                }
            }
        });

        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnButtonListener() != null) {
                    getOnButtonListener().onButton(FindMyCarImagePromptDialogButtons.ViewButton);
                }
            }
        });

        return dialogView;
    }

    public static void show(BaseActivity baseActivity, String tag) {
        FindMyCarImagePromptDialog findMyCarImagePromptDialog = new FindMyCarImagePromptDialog();

        // Cancelable, so the user can close it with back without tapping any of the four buttons.
        findMyCarImagePromptDialog.setCancelable(true);

        baseActivity.attachDialogListenerIfAny(findMyCarImagePromptDialog, tag);
        baseActivity.showDialog(findMyCarImagePromptDialog, tag);
    }
}
