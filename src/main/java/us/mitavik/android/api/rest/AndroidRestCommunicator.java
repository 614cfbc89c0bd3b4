package us.mitavik.android.api.rest;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import us.mitavik.android.ui.screens.base.BaseActivity;
import us.mitavik.api.rest.core.Conversation;
import us.mitavik.api.rest.core.RestCommunicator;
import us.mitavik.api.rest.core.RestContext;

/**
 * Runs conversations off the main thread for the screens: the conversation is executed on a worker
 * thread, and its handler's onSuccess or onFailure then runs on the main thread. While it runs, a
 * loading indicator is shown as the loading mode asks.
 */
public class AndroidRestCommunicator extends RestCommunicator {

	/** How the loading indicator is shown while a conversation runs. */
	public enum LoadingModes {
		AlwaysShow, NeverShow, ShowAfterThresholdTime
	}

	/** The app operations whose server notifications are fetched; the name is the URL segment. */
	public enum AppOperation {
		StartUp, SignIn, SignUp, PaymentMethods
	}

	/** Calls that take longer than this show the indicator in ShowAfterThresholdTime mode. */
	private static final long LOADING_THRESHOLD_MS = 700;

	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public <T extends Conversation> void startAsync(final RestContext context, final BaseActivity activity, final T conversation,
			final AndroidRestHandler<T> handler, LoadingModes loadingMode) {
		handler.setConversation(conversation);
		handler.setActivity(activity);

		final ProgressDialog[] loading = new ProgressDialog[1];
		final Runnable showLoading = new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) return;
				loading[0] = new ProgressDialog(activity);
				loading[0].setMessage("Loading...");
				loading[0].setCancelable(false);
				loading[0].show();
			}
		};
		if (loadingMode == LoadingModes.AlwaysShow) showLoading.run();
		else if (loadingMode == LoadingModes.ShowAfterThresholdTime) MAIN.postDelayed(showLoading, LOADING_THRESHOLD_MS);

		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					ok = executeConversation(context, conversation);
				} catch (RuntimeException e) {
					logger.errLine("AndroidRestCommunicator: conversation failed", e);
					ok = false;
				}
				final boolean success = ok;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						MAIN.removeCallbacks(showLoading);
						if (loading[0] != null && loading[0].isShowing()) loading[0].dismiss();
						if (success) handler.onSuccess();
						else handler.onFailure();
					}
				});
			}
		});
	}
}
