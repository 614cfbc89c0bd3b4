/*
 * Shows a help page from a remote URL inside an embedded WebView, with back and forward buttons
 * that walk the WebView's history and report each press to the analytics tracker. onCreate picks
 * the URL and then calls initializeUI. initializeUI binds the views, shows the loading indicator
 * and starts the load. The inner WebViewClient keeps link navigation inside the same WebView and
 * hides the indicator once a page finishes.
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

public class KnowledgeBaseActivity extends BaseHeaderActivity implements View.OnClickListener {
  private WebView webView = null;
  private LoadingView loadingView = null;
  private Button backButton = null;
  private Button forwardButton = null;
  /**
   * Keeps its empty default when neither the "URL" intent extra nor a system configuration
   * supplies a value.
   */
  private String remoteUrl = "";
  /**
   * Assigned in onCreate from the application's shared tracker; onClick dereferences it, so it
   * must be set before any button press.
   */
  private Tracker mTracker;

   @Override
public void onClick(View v) {

    // Both branches send an event hit, ask for queued hits to be dispatched at once, then send a
    // screen view before moving through the WebView history.
    if(v==this.backButton)
    {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Button click")
                .setAction("Knowledge Base Back Button Clicked")
                .build());
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        webView.goBack();

    }
    if(v==forwardButton)
    {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Button click")
                .setAction("Knowledge Base Forword Button Clicked")
                .build());
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        webView.goForward();
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHeaderTitle(getString(R.string.help_knowledge_base_header_text));
    setHeaderIcon(R.drawable.icon_question_white);

    disableScrollView();
    setContentView(R.layout.help_knowledge_base);

      // Obtain the shared Tracker instance.
    BaseApplication application = (BaseApplication) getApplication();
    mTracker = application.getDefaultTracker();
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    // The intent's "URL" extra takes priority; otherwise getZenDeskUrl from the system
    // configuration is used, and a null configuration leaves remoteUrl empty.
    if (getIntent().hasExtra("URL"))
      remoteUrl = getIntent().getStringExtra("URL");
    else if (getAppSettings().getSystemConfiguration() != null) remoteUrl = getAppSettings().getSystemConfiguration().getZenDeskUrl();

    // Must come after remoteUrl is chosen, because initializeUI starts loading it straight away.
    initializeUI();
  }

  private void initializeUI() {
    webView = (WebView) findViewById(R.id.help_knowledge_base_webview);
    backButton = (Button) findViewById(R.id.help_knowledge_base_back_button);
    forwardButton = (Button) findViewById(R.id.help_knowledge_base_forward_button);
    loadingView = (LoadingView) findViewById(R.id.help_knowledge_base_loadingview);

    // Shown before the load starts; only onPageFinished hides it again.
    loadingView.show();

    webView.setWebChromeClient(new WebChromeClient());
    // With a custom client the WebView hands link clicks to shouldOverrideUrlLoading instead of to
    // another app.
    webView.setWebViewClient(new WebViewClientThatIsntStupid());

    webView.getSettings().setJavaScriptEnabled(true);
    webView.loadUrl(remoteUrl);


    backButton.setOnClickListener(this);
    forwardButton.setOnClickListener(this);


  }

  // Keeps every navigated link inside this WebView
  private class WebViewClientThatIsntStupid extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Loading the URL here and returning true keeps every link inside this WebView, so its
      // history stays usable by the back and forward buttons.
      view.loadUrl(url);

      return true;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
      // Runs after every finished page, including back and forward navigation; hiding an already
      // hidden indicator is repeated each time.
      loadingView.hide();
    }
    @Override
    public void onLoadResource(WebView view, String url) {
      // Logs each resource the page requests.
      L.spam("WebView loading URL: " + url);
    }
  }
}
