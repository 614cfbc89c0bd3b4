/*
 * Shows a custom alert with a title, a message and one to three buttons arranged by the alert type
 * given to the constructor. Callers set texts, text size and the color flag through the setters
 * before the dialog is created, because onCreate reads those fields once to fill the views. Each
 * button click records in a flag which side closed the dialog and then dismisses it, so code run
 * after dismissal can query isPositiveDismiss or isNegativeDismiss.
 */
package us.mitavik.android.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.sharewire.Nycdot.R;

public class AlertDialog extends Dialog {

    /**
     * Values accepted as alertType; any other value skips button setup, leaving the buttons as the
     * layout defines them and without click handlers.
     */
    public static final int ALERT_TYPE_ONE_BUTTON = 1;

    public static final int ALERT_TYPE_TWO_BUTTONS =  2 ;

    public static final int ALERT_TYPE_VERTICLE_BUTTONS = 3;

    private int alertType = ALERT_TYPE_ONE_BUTTON;

    private TextView leftButton = null;

    private TextView rightButton = null;

    private TextView bottomButton = null;

    private TextView messageTextView = null;

    private TextView titleTextView = null;

    private String leftButtonText = "";

    private String rightButtonText = "";

    private String bottomButtonText = "";

    private String message = "";

    private String title = "";

    /**
     * Set only by button clicks and never cleared in this class, so once true they stay true for
     * later shows of the same instance.
     */
    private boolean positiveDismiss = false;

    private boolean negativeDismiss = false;

    private boolean isSetRightButtonColor = false;

    /**
     * Zero means keep the layout's own message text size.
     */
    private float textSize = 0;


    public AlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        this.leftButton = null;
        this.rightButton = null;
        this.bottomButton = null;
        this.isSetRightButtonColor = false;
        this.textSize = 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since the framework
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        messageTextView = (TextView)findViewById(R.id.alert_dialog_textview_message);
        titleTextView = (TextView)findViewById(R.id.alert_dialog_textview_title);
        leftButton = (TextView)findViewById(R.id.alert_dialog_button_left);
        rightButton = (TextView)findViewById(R.id.alert_dialog_button_right);
        bottomButton = (TextView)findViewById(R.id.alert_dialog_button_bottom);

        // An empty message removes the view entirely instead of leaving a blank gap.
        if("".equals(this.getMessage())){
            messageTextView.setVisibility(View.GONE);
        }else{
            messageTextView.setText(this.getMessage());
            if(this.textSize != 0){
                // Single-argument setTextSize treats the value as scaled pixels; the line spacing
                // of 1.1 added plus a 1.1 multiplier is applied only together with a custom size.
                messageTextView.setTextSize(this.textSize);
                messageTextView.setLineSpacing(1.1f, 1.1f);
            }
        }

        if("".equals(this.getTitle())){
            titleTextView.setVisibility(View.GONE);
        }else{
            titleTextView.setText(this.getTitle());
        }

        switch (alertType) {
            case ALERT_TYPE_ONE_BUTTON:
                setupGenericOneButtonDialog();
                break;
            case ALERT_TYPE_TWO_BUTTONS:
                setupGenericTwoButtonDialog();
                break;
            case ALERT_TYPE_VERTICLE_BUTTONS:
                setupVerticleTwoButtonDialog();
                break;
        }
    }


    private void setupGenericOneButtonDialog() {
        // INVISIBLE keeps the left slot's space so the right button stays in its position, while
        // the bottom button is removed with GONE.
        leftButton.setVisibility(View.INVISIBLE);
        bottomButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getRightButtonText());
        // Only this one-button layout applies the color flag set by setPositiveTextColor.
        if(this.isSetRightButtonColor){
            rightButton.setTextColor(this.getContext().getResources().getColor(R.color.park_nyc_orrange));
        }
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The flag is set before dismiss so any dismiss handling already sees which button
                // was pressed.
                setRightButtonDismiss();
                AlertDialog.this.dismiss();
            }
        });
    }


    private void setupGenericTwoButtonDialog() {
        leftButton.setVisibility(View.VISIBLE);
        bottomButton.setVisibility(View.GONE);
        leftButton.setText(getLeftButtonText());
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getRightButtonText());

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setRightButtonDismiss();
                AlertDialog.this.dismiss();
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setLeftButtonDismiss();
                AlertDialog.this.dismiss();
            }
        });
    }


    private void setupVerticleTwoButtonDialog() {
        // The vertical layout puts the second action on the bottom button and blanks out the left
        // slot while keeping its space.
        leftButton.setVisibility(View.INVISIBLE);
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setText(getBottomButtonText());
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getRightButtonText());

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setLeftButtonDismiss();
                AlertDialog.this.dismiss();
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setRightButtonDismiss();
                AlertDialog.this.dismiss();
            }
        });
    }


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Resolves the string resource at call time, so the dialog's context must already be usable.
     */
    public void setMessage(int messageID) {
        this.message = getContext().getResources().getString(messageID);
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public boolean isPositiveDismiss() {
        return positiveDismiss;
    }


    /**
     * Left maps to negative and right to positive; these aliases read the same two flags.
     */
    public boolean isLeftButtonDismiss() {
        return isNegativeDismiss();
    }


    public boolean isRightButtonDismiss() {
        return isPositiveDismiss();
    }


    public boolean isNegativeDismiss() {
        return negativeDismiss;
    }


    public String getLeftButtonText() {
        return leftButtonText;
    }


    public void setLeftButtonText(int leftButtonTextID) {
        this.leftButtonText = getContext().getString(leftButtonTextID);
    }
    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }


    public void setNegativeText(String negativeText) {
        setLeftButtonText(negativeText);
    }


    public void setNegativeText(int nagativeTextID) {
        setLeftButtonText(nagativeTextID);
    }


    public String getRightButtonText() {
        return rightButtonText;
    }


    public void setRightButtonText(int rightButtonTextID) {
        this.rightButtonText = getContext().getString(rightButtonTextID);
    }


    public String getBottomButtonText() {
        return bottomButtonText;
    }


    public void setBottomButtonText(int bottomButtonTextID) {
        this.bottomButtonText = getContext().getString(bottomButtonTextID);
    }


    public void setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }


    public void setPositiveText(String positiveText) {
        setRightButtonText(positiveText);
    }


    public void setPositiveText(int positiveTextID) {
        setRightButtonText(positiveTextID);
    }


    /**
     * Has an effect only when the alert type is ALERT_TYPE_ONE_BUTTON.
     */
    public void setPositiveTextColor(boolean isSetRightButtonColor) {
        this.isSetRightButtonColor = isSetRightButtonColor;
    }

    public void setMessageTextViewSize(float textViewSize){
        this.textSize = textViewSize;
    }

    private void setNegativeDismiss() {
        this.negativeDismiss = true;
    }


    private void setLeftButtonDismiss() {
        setNegativeDismiss();
    }

    private void setPositiveDismiss() {
        this.positiveDismiss = true;
    }


    private void setRightButtonDismiss() {
        setPositiveDismiss();
    }

}
