/*
 * Fetches a PayPal preapproval token from the REST API, loads the returned page in an in-app
 * WebView, and watches every resource load for the return or cancel URL. On the return URL it
 * takes the token after the last '=' and builds a PaypalRecord. Depending on a boolean intent
 * extra, it either hands the serialized record back to the caller or posts it to the server. The
 * three URL fields are filled in the token callback and read later by the WebView client, so the
 * client is installed only once all three are non-null. Failures in either call show the
 * LoadingView error state, whose retry runs the token request again.
 */
package us.mitavik.android.ui.screens.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.sharewire.Nycdot.R;

import us.mitavik.android.api.rest.AndroidRestCommunicator;
import us.mitavik.android.api.rest.AndroidRestHandler;
import us.mitavik.android.logging.L;
import us.mitavik.android.ui.controls.LoadingView;
import us.mitavik.android.ui.screens.base.BaseApplication;
import us.mitavik.android.ui.screens.base.BaseSettingsActivity;
import us.mitavik.android.ui.systems.session.core.SessionReceiver;
import us.mitavik.android.ui.systems.session.sessions.RegistrationSession;
import us.mitavik.android.ui.systems.session.sessions.UserSession;
import us.mitavik.api.rest.conversations.root.phonixxapi.account.paymentmethod.paypal.PostPaypalConversation;
import us.mitavik.api.rest.conversations.root.phonixxapi.registration.paymentoptions.paypalapproval.GetPaypalPreapprovalTokenConversation;
import us.mitavik.api.rest.data.PaypalRecord;
import us.mitavik.pancake.Pancake;
import us.mitavik.tools.JsonSerializer;

@SessionReceiver(sessions = {UserSession.class, RegistrationSession.class})
public class PaypalPreapprovalActivity extends BaseSettingsActivity {

    // Boolean intent extra. When true, the record is posted to the server; when false or absent,
    // it is returned to the caller under TAG_PAYPAL_RECORD.
    public static final String TAG_CREATE_PAYMENT_METHOD = "TAG_CREATE_PAYMENT_METHOD";
    // Result extra key for the record serialized by JsonSerializer; it is set only when
    // TAG_CREATE_PAYMENT_METHOD is false.
    public static final String TAG_PAYPAL_RECORD = "TAG_PAYPAL_RECORD";

    private Tracker mTracker;
    private WebView webView = null;
    private String mainUrl = null;
    // Prefixes matched against each resource URL the WebView loads; they stay null until the token
    // response arrives.
    private String successUrl = null;
    private String cancelUrl = null;
    private boolean createPaymentMethod = false;
    private LoadingView loadingView = null;
    private TextView headerTextView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        disableScrollView();
        setContentView(R.layout.paypal_preapproval);
        setHeaderIcon(R.mipmap.ic_launcher);
        setHeaderTitle(getString(R.string.paypal_preapproval_header_text));
        
        mTracker = ((BaseApplication) getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        initializeUI();
    }
    
    // Uses LoadingModes.NeverShow because this activity's own LoadingView covers the wait. Success
    // loads the PayPal page, while any failure leaves the error state with its retry.
    private void getPreapprovalTokenAndStartWebView() {
        AndroidRestHandler<GetPaypalPreapprovalTokenConversation> responseHandler = new AndroidRestHandler<GetPaypalPreapprovalTokenConversation>() {
            @Override
            public void onSuccess() {
                
                mainUrl = getConversation().getToken().getUrl();
                successUrl = getConversation().getToken().getReturnUrl();
                cancelUrl = getConversation().getToken().getCancelUrl();
                
                // All three URLs are required because onLoadResource calls startsWith with
                // successUrl and cancelUrl. If any one is missing, the error state is shown
                // instead of loading the page.
                if (mainUrl != null && successUrl != null && cancelUrl != null) {
                    webView.setOnTouchListener(new View.OnTouchListener() {
        
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Gives the touched view focus on press and release if it lacks it.
                            // Returning false lets the WebView still handle the touch itself.
                            switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                if (!v.hasFocus()) {
                                    v.requestFocus();
                                }
                                break;
                            }
        
                            return false;
                        }
                    });
        
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setWebViewClient(new WebViewClientThatIsntStupid());
                    webView.getSettings().setJavaScriptEnabled(true);
        
                    webView.loadUrl(mainUrl);
                } else {
                    loadingView.showError();
                }
            }
        
            @Override
            public void onFailure() {
                super.onFailure();
                loadingView.showError();
            }
        };
        
        apiCall(new GetPaypalPreapprovalTokenConversation(), responseHandler, AndroidRestCommunicator.LoadingModes.NeverShow);
    }
    
    private void initializeUI() {
        webView = (WebView)findViewById(R.id.paypal_preapproval_webview);
        // Defaults to false when the extra is absent, which selects the return-to-caller path.
        createPaymentMethod = getIntent().getExtras().getBoolean(TAG_CREATE_PAYMENT_METHOD, false);

        loadingView = (LoadingView) findViewById(R.id.paypal_preapproval_loadingview);
        // Shown before the first request and hidden in onPageFinished, so it covers both the token
        // call and the first page load.
        loadingView.show();
        
        // Retry shows the loading view again and repeats the whole token request, which also
        // reinstalls the WebView listeners and reloads mainUrl.
        loadingView.setRetryRunnable(new Runnable() {
            @Override
            public void run() {
                loadingView.show();
                getPreapprovalTokenAndStartWebView();
            }
        });
        
        getPreapprovalTokenAndStartWebView();
    }
    
    // Keeps all navigation inside this WebView, hides the loading view when a page finishes, and
    // reacts to the return and cancel URLs.
    private class WebViewClientThatIsntStupid extends WebViewClient {
                
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same view and returns true, so the URL is not handed to
            // another app.
            view.loadUrl(url);
            return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            loadingView.hide();
        }
        
        @Override
        public void onLoadResource(WebView view, String url)
        {
            L.warn("WebView loading URL: "+url);
            
            if (url.startsWith(successUrl)) {

                // the token is the value after the last '=' in the return URL
                int tokenIndex = url.lastIndexOf("=");
                String token = url.substring(tokenIndex+1);
                
                L.warn("Token received");
                
                createPayPalMethodWithToken(token);
            } else if (url.startsWith(cancelUrl)) {
                // Cancelling ends the screen with RESULT_CANCELED and no extras.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }
    
    // Logs an analytics event and builds a record holding only the token, with description and
    // name left null. It then either returns the record or posts it, depending on
    // createPaymentMethod.
    private void createPayPalMethodWithToken(String token) {
        
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Event").setAction("Create Paypal method with out tokens").build());
        GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        
        PaypalRecord record = new PaypalRecord();
        record.setToken(token);
        record.setDescription(null);
        record.setName(null);

        // In return-to-caller mode, nothing is sent to the server; the caller receives the JSON
        // record and handles it.
        if (!createPaymentMethod) {
            Intent resultIntent = new Intent();
            JsonSerializer serializer = Pancake.make(JsonSerializer.class);
            resultIntent.putExtra(TAG_PAYPAL_RECORD, serializer.serialize(record));
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return;
        }

        AndroidRestHandler<PostPaypalConversation> responseHandler = new AndroidRestHandler<PostPaypalConversation>() {
            @Override
            public void onSuccess() {
                // In this mode, RESULT_OK carries no extras, so the caller gets no record back.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // The activity stays open on failure. The retry runnable reruns the token request
                // rather than this post.
                loadingView.showError();
            }
        };
        
        PostPaypalConversation conversation = new PostPaypalConversation();
        conversation.setRecord(record);
        
        apiCall(conversation, responseHandler);
    }
}
