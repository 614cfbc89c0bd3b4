/*
 * Shows the terms and conditions page from a configured URL in a WebView, with a LoadingView that
 * covers it while loading and offers a retry on error. onResume and the LoadingView's retry both
 * run onErrorRunnable, which shows the loading view, clears the failure flag and loads the URL. On
 * an error the WebViewClient sets the flag and shows the error view. onPageFinished hides the
 * loading view only when no error was recorded.
 */
package us.mitavik.android.ui.screens.registration;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;

public class RegistrationTermsAndConditionsActivity extends BaseHeaderActivity {
	/***********************************************************
	 * Controls
	 ***********************************************************/
	private LoadingView loadingView = null;
	private WebView webView = null;
	/**
	 * Set by onReceivedError and cleared before each load. It keeps onPageFinished, which can
	 * still be called for a failed load, from hiding the error view.
	 */
	private boolean loadFailed = false;
	
	/***********************************************************
	 * To override
	 ***********************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Disable the include scroll view layout.
		disableScrollView();
		
		// Setup content view.
		setContentView(R.layout.registration_terms_and_conditions);
		setHeaderTitle(getString(R.string.registration_terms_and_conditions_header_text));

		// Get references to controls.
		webView = (WebView)findViewById(R.id.registration_terms_and_conditions_webview);
		loadingView = (LoadingView)findViewById(R.id.registration_terms_and_conditions_loadingview);

		// Hook up WebView
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				loadFailed = true;
				loadingView.showError();
			}

			@Override
		    public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (!loadFailed) {
					loadingView.hide();
				}
		    }
		});

		// Set LoadingView's retry action.
		loadingView.setRetryRunnable(onErrorRunnable);		
	}
	
	@Override
	public void onResume() {
		// The page is loaded on every resume, not only the first, so returning to this screen
		// reloads it.
		super.onResume();
		
		// Run runnable.
		onErrorRunnable.run();
	}
	
	/***********************************************************
	 * Events / event handlers
	 ***********************************************************/
	final Runnable onErrorRunnable = new Runnable() {
		public void run() {
			loadingView.show();
			loadFailed = false;
			webView.loadUrl(getAppSettings().getSystemConfiguration().getTermsAndConditionsUrl());
		}
	};
}
