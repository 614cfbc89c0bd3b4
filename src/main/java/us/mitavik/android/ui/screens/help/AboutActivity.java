/*
 * Shows a web page inside this screen's WebView, with back and forward buttons that step through
 * its history. onCreate takes the header title and page address from the launching intent's
 * "TITLE" and "URL" extras, falling back to a string resource and the configured about-page
 * address, then initializeUI binds the views and starts the load. The inner client keeps followed
 * links inside the same WebView and hides the loading indicator when a page finishes. Each button
 * press is logged to the analytics tracker before the WebView navigates.
 */
package us.mitavik.android.ui.screens.help;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.sharewire.Nycdot.R;

import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseHeaderActivity;

public class AboutActivity extends BaseHeaderActivity implements View.OnClickListener {

    private Tracker mTracker;

    private WebView webView = null;
    private LoadingView loadingView = null;
    private Button backButton = null;
    private Button forwardButton = null;

    private String remoteUrl = "";

    /**
     * Matches the clicked view by identity against the two stored buttons; for either one, an
     * event hit is sent, queued hits are dispatched and a screen view is sent before the WebView
     * moves through its history.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Button click")
                    .setAction("About Back Button Clicked")
                    .build());
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            webView.goBack();
        }
        if (view == forwardButton) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Button click")
                    .setAction("About Forward Button Clicked")
                    .build());
            GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            webView.goForward();
        }
    }

    /**
     * Loading the url here and returning true keeps link navigation inside this WebView instead of
     * handing it to another app.
     */
    private class WebViewClientThatIsntStupid extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            // this tells the WebView that we have handled the URL
            return true;
        }

        /**
         * Called at the end of each page load; it hides the indicator that initializeUI shows
         * before the first load.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            loadingView.hide();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            L.spam("WebView loading URL: " + url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderTitle(getString(R.string.about_park_nyc));
        setHeaderIcon(R.drawable.icon_question_white);
        disableScrollView();
        setContentView(R.layout.help_knowledge_base);
        mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //Check if intent has title. If it does, set header title
        if (getIntent().hasExtra("TITLE")) {
            setHeaderTitle(getIntent().getStringExtra("TITLE"));
        } else {
            setHeaderTitle(getString(R.string.about_park_nyc));
        }
        // remoteUrl must be set before initializeUI, which loads it at once.
        if (getIntent().hasExtra("URL")) {
            remoteUrl = getIntent().getStringExtra("URL");
        } else {
            remoteUrl = getAppSettings().getSystemConfiguration().getAboutPageUrl();
        }

        initializeUI();
    }

    /**
     * Must run after setContentView, because all four views are looked up in that layout.
     */
    private void initializeUI() {
        webView = (WebView) findViewById(R.id.help_knowledge_base_webview);
        backButton = (Button) findViewById(R.id.help_knowledge_base_back_button);
        forwardButton = (Button) findViewById(R.id.help_knowledge_base_forward_button);
        loadingView = (LoadingView) findViewById(R.id.help_knowledge_base_loadingview);

        loadingView.show();

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClientThatIsntStupid());
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(remoteUrl);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
    }
}
