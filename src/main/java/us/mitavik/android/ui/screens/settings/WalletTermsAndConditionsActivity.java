/*
 * Shows the terms and conditions page in a WebView, loading the URL from the app's system
 * configuration each time the screen resumes. A loading view stands in for the web view until the
 * page finishes loading, or switches to an error state if loading fails.
 */
package us.mitavik.android.ui.screens.settings;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sharewire.Nycdot.R;

import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;

public class WalletTermsAndConditionsActivity extends BaseSettingsActivity {

	private WebView contentWebView = null;
	private LoadingView loadingView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		disableScrollView();

		setContentView(R.layout.settings_wallet_terms_and_conditions);

		setHeaderIcon(R.drawable.icon_mitavik_white);
		setHeaderTitle(getString(R.string.settings_wallet_terms_and_conditions_header_title));

		contentWebView = (WebView) findViewById(R.id.settings_wallet_terms_and_conditions_content_webview);
		loadingView = (LoadingView) findViewById(R.id.settings_wallet_terms_and_conditions_loadingview);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading in onResume means each return to this screen fetches the page again.
		initWebView();
	}

	private void initWebView() {

		hide(contentWebView);
		loadingView.show();

		contentWebView.setWebViewClient(new WebViewClient() {
			// A WebView still calls onPageFinished after an error, so this flag keeps the error
			// state from being replaced by the failed page.
			private boolean loadFailed = false;

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				loadFailed = true;
				loadingView.showError();
				hide(contentWebView);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadFailed) {
					return;
				}
				show(contentWebView);
				loadingView.hide();
			}
		});

		contentWebView.loadUrl(getAppSettings().getSystemConfiguration()
				.getTermsAndConditionsUrl());

	}

}
