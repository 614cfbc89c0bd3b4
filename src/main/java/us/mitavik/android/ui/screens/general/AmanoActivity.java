/*
 * Shows a QR code built from the barcode string of a record fetched from the server, and keeps it
 * current by polling while the screen is in the foreground. onResume draws whatever record is
 * already held, creates a fresh Handler and sends the first request. Each successful response
 * stores the record, redraws through updateControls and schedules the next request. When a
 * response's parked flag differs from the held one, polling stops, the parking session is ended if
 * present and the main tabs open. A header button shows a help dialog whose Help button opens the
 * help menu.
 */
package us.mitavik.android.ui.screens.general;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Date;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.dialogs.ConfirmDialog;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;
import us.mitavik.android.ui.screens.help.HelpMenuActivity;
import us.mitavik.android.ui.screens.tabs.MainTabContainer;
import us.mitavik.android.ui.systems.dialog.BaseDialog;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.ParkingSession;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.barcode.GetAmanoRecordConversation;
import us.mitavik.api.rest.data.AmanoRecord;

@SessionReceiver(sessions =
        {UserSession.class, ParkingSession.class})
public class AmanoActivity extends BaseHeaderActivity
{
    // Pause between a successful response and the next request. Only onSuccess schedules a
    // request, so a failed one stops polling until the screen resumes again.
    private static final int UPDATE_TIMER_DELAY_MILLISECONDS = 4000;

    private QRCode qrCode = null;
    // Record from the latest successful response, null until the first one arrives; its parked
    // flag is the baseline each new response is compared against.
    private AmanoRecord lastRecord = null;
    private Bitmap qrCodeBitmap = null;

    private LinearLayout loadingContainerLinearLayout = null;
    private LoadingView loadingView = null;
    private ImageView qrCodeDisplayImageView = null;
    private RelativeLayout layout_relative;
    // Created anew in each onResume and used for every scheduled poll, so onPause can clear them
    // all with one call.
    private Handler timerHandler = null;

    // Tagged "help_dialog", the same tag the header button passes to ConfirmDialog.show. Whichever
    // button is pressed, the dialog is dismissed; only Help also starts HelpMenuActivity.
    private BaseDialog.OnButtonListener listener = new BaseDialog.OnButtonListener(this, "help_dialog")
    {
        @Override
        public void onButton(Enum button)
        {
            if (button == ConfirmDialog.ConfirmDialogButtons.Help)
            {
                startActivity(new Intent(AmanoActivity.this, HelpMenuActivity.class));
            }

            getDialog().dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHeaderTitle(getString(R.string.amano_header_text));
        setHeaderIcon(R.drawable.icon_qr_white);
        disableScrollView();
        setContentView(R.layout.amano);

        // header button that opens the help dialog
        addHeaderButton(R.drawable.icon_question_white).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String helpDialogBody = getString(R.string.amano_help_dialog_body_text);

                ConfirmDialog.show(AmanoActivity.this,
                        "help_dialog", getString(R.string.amano_help_dialog_header_text),
                        helpDialogBody, ConfirmDialog.ConfirmDialogModes.CancelHelp);
            }
        });

        loadingContainerLinearLayout = (LinearLayout) findViewById(R.id
                .amano_qr_code_loading_container_linearlayout);
        loadingView = (LoadingView) findViewById(R.id.amano_qr_code_loadingview);
        qrCodeDisplayImageView = (ImageView) findViewById(R.id.amano_qr_code_imageview);
        qrCodeDisplayImageView.setOnTouchListener(new Touch());

        int width;
        int height;
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        layout_relative = (RelativeLayout) findViewById(R.id.relative_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);

        // Left padding is a fifth of the screen width and top padding a ninth of its height: on a
        // 1080 by 1920 screen that is 216 and 213 pixels, with integer division dropping the
        // remainder.
        qrCodeDisplayImageView.setPadding(width / 5, height / 9, 0, 0);
        qrCodeDisplayImageView.setLayoutParams(params);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // On the first resume lastRecord is still null, so the loading view shows; on a later
        // resume the code from the last response is redrawn at once, before the new request
        // returns.
        updateControls();

        timerHandler = new Handler();
        onTimerUpdate();
    }

    @Override
    public void onPause()
    {
        timerHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void updateControls()
    {
        // The loading view stands in for the code until the first record with one arrives.
        boolean hasCode = lastRecord != null && lastRecord.getBarcode() != null;
        loadingContainerLinearLayout.setVisibility(hasCode ? View.GONE : View.VISIBLE);
        qrCodeDisplayImageView.setVisibility(hasCode ? View.VISIBLE : View.GONE);
        if (!hasCode)
        {
            return;
        }

        try
        {
            // The code is re-encoded on every successful poll, with medium error correction, even
            // when the barcode string is unchanged.
            qrCode = Encoder.encode(lastRecord.getBarcode(), ErrorCorrectionLevel.M);
        }
        catch (WriterException e)
        {
            // The image view was already made visible above, so after an encoding failure it keeps
            // showing the previous bitmap, or nothing if there was none.
            L.err("QR-Code not encoded", e);
            return;
        }
        ByteMatrix matrix = qrCode.getMatrix();
        // One pixel per module with no margin added here: a 21 by 21 module code gives a 21 by 21
        // bitmap, cells equal to 1 drawn black and all others white.
        Bitmap modules = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++)
        {
            for (int y = 0; y < matrix.getHeight(); y++)
            {
                modules.setPixel(x, y, matrix.get(x, y) == 1 ? Color.BLACK : Color.WHITE);
            }
        }
        // Three fifths of the screen's width: with the image's left padding of a fifth, the code sits in the middle.
        int side = getWindowManager().getDefaultDisplay().getWidth() * 3 / 5;
        // Scaled without filtering so module edges stay hard: on a 1080-pixel-wide screen side is
        // 648, and 648 / 21 makes each module about 30.9 pixels wide.
        qrCodeBitmap = get_Resized_Bitmap(modules, side, side);
        qrCodeDisplayImageView.setImageBitmap(qrCodeBitmap);
    }

    private void onTimerUpdate()
    {
        AndroidRestHandler<GetAmanoRecordConversation> handler =
                new AndroidRestHandler<GetAmanoRecordConversation>()
                {
                    // The first response, with lastRecord still null, always takes the else branch
                    // and becomes the baseline. Later responses switch screens when the parked
                    // flag flips in either direction, and on that path lastRecord is not updated
                    // and no further poll is scheduled.
                    @Override
                    public void onSuccess()
                    {
                        // a change in the parked state sends the user back to the main tabs,
                        // otherwise keep polling
                        if ((lastRecord != null) &&
                                (lastRecord.isParked() != getConversation().getRecord().isParked()))
                        {
                            onAmanoRecordChanged();
                        }
                        else
                        {
                            // else, update UI.
                            lastRecord = getConversation().getRecord();

                            updateControls();

                            timerHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    onTimerUpdate();
                                }
                            }, UPDATE_TIMER_DELAY_MILLISECONDS);
                        }
                    }

                    @Override
                    public void onFailure()
                    {
                        super.onFailure();
                    }
                };

        L.spam("Timer refreshing QR-Code: " + new Date());
        apiCall(new GetAmanoRecordConversation(), handler,
                AndroidRestCommunicator.LoadingModes.NeverShow);
    }

    // Ends the parking session if one is active, then starts MainTabContainer with
    // FLAG_ACTIVITY_CLEAR_TOP and page index 1 under the key TAG_REQUESTED_PAGE_INDEX.
    private void onAmanoRecordChanged()
    {
        ParkingSession parkingSession = getSession(ParkingSession.class);

        if(parkingSession != null)
        {
          finishSession(ParkingSession.class);
        }

        Intent mainTabContainer = new Intent(this, MainTabContainer.class);
        mainTabContainer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainTabContainer.putExtra("TAG_REQUESTED_PAGE_INDEX", 1);
        startActivity(mainTabContainer);
    }

    // Scales bmp with a Matrix whose x and y factors are computed separately; for example, 25
    // scaled to 648 gives 25.92 on each axis. Height comes before width in the parameters, but
    // updateControls passes the same value for both.
    public Bitmap get_Resized_Bitmap(Bitmap bmp, int newHeight, int newWidth)
    {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        Matrix matrix = new Matrix();

        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);

    }
}
