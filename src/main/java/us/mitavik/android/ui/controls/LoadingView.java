/*
 * Stacks a spinner and a retry button at the centre of a frame and switches between them. show
 * displays the spinner, showError swaps in the button, and hide takes the whole view out of
 * layout. The view starts hidden.
 */
package us.mitavik.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import net.sharewire.Nycdot.R;

/**
 * Placeholder shown while a list or page loads: a spinner, or after a failure a retry button that
 * runs the retry runnable.
 */
public class LoadingView extends FrameLayout {

	private final ProgressBar progress;
	private final Button retryButton;
	private Runnable retryRunnable = null;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = new ProgressBar(context);
		retryButton = new Button(context);
		retryButton.setText(R.string.loading_view_retry);
		retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the field at click time, so a runnable set after construction still
				// applies, and a click does nothing while none is set.
				if (retryRunnable != null) retryRunnable.run();
			}
		});
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(retryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		hide();
	}

	public void setRetryRunnable(Runnable retryRunnable) {
		this.retryRunnable = retryRunnable;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
	}

	public void showError() {
		setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		retryButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the children's visibility as it was; the next show or showError sets it again.
	 */
	public void hide() {
		setVisibility(View.GONE);
	}
}
