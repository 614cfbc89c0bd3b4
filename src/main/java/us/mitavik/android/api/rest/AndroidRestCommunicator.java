package us.mitavik.android.api.rest;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.RestCommunicator;
import us.mitavik.api.rest.core.RestContext;

/**
 * Executes conversations off the main thread for an activity, shows a loading dialog as the caller asks, and hands the outcome
 * to the handler on the main thread.
 */
public class AndroidRestCommunicator extends RestCommunicator {

    /**
     * How long a call runs before ShowAfterThresholdTime shows the loading dialog.
     */
    private static final long LOADING_THRESHOLD_MILLIS = 500;

    /**
     * When the loading dialog is shown during a call.
     */
    public enum LoadingModes {
        AlwaysShow, NeverShow, ShowAfterThresholdTime
    }

    /**
     * The moments at which the server may have notifications for the app; the name is the notifications URL segment.
     */
    public enum AppOperation {
        StartUp, SignIn, SignUp, PaymentMethods
    }

    public AndroidRestCommunicator() {
        super();
    }

    /**
     * Starts the conversation on a background thread. The handler is given the conversation and the activity first, and its
     * onSuccess or onFailure runs on the main thread once the conversation has ended.
     */
    public <T extends Conversation> void startAsync(final RestContext context, final BaseActivity activity, final T conversation,
            final AndroidRestHandler<T> handler, final LoadingModes loadingMode) {

        handler.setConversation(conversation);
        handler.setActivity(activity);

        final Handler mainThread = new Handler(Looper.getMainLooper());
        final ProgressDialog[] loading = new ProgressDialog[1];
        final Runnable showLoading = new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    loading[0] = ProgressDialog.show(activity, null, null, true, false);
                }
            }
        };
        if (loadingMode == LoadingModes.AlwaysShow) {
            showLoading.run();
        } else if (loadingMode == LoadingModes.ShowAfterThresholdTime) {
            mainThread.postDelayed(showLoading, LOADING_THRESHOLD_MILLIS);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean succeeded = executeConversation(context, conversation);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        mainThread.removeCallbacks(showLoading);
                        if (loading[0] != null && loading[0].isShowing()) {
                            loading[0].dismiss();
                        }
                        if (succeeded) {
                            handler.onSuccess();
                        } else {
                            handler.onFailure();
                        }
                    }
                });
            }
        }, "rest-" + conversation.getClass().getSimpleName()).start();
    }
}
