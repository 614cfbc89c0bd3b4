/*
 * Wraps the image URL from the intent in a one-image HTML page with no margin and full width, and
 * loads it into a WebView that is the whole content view. With no extra, the view stays blank.
 */
package us.mitavik.android.ui.screens.general;

import android.os.Bundle;
import android.webkit.WebView;

import us.mitavik.android.ui.screens.base.BaseActivity;

/**
 * Shows a server notification that comes as an image (the "ImageURL" extra), full screen.
 */
public class NotificationImageActivity extends BaseActivity {

	private static final String EXTRA_IMAGE_URL = "ImageURL";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		String url = getIntent().getStringExtra(EXTRA_IMAGE_URL);
		if (url != null)
			webView.loadDataWithBaseURL(null, "<html><body style=\"margin:0\"><img src=\"" + android.text.TextUtils.htmlEncode(url)
					+ "\" style=\"width:100%\"/></body></html>", "text/html", "UTF-8", null);
	}
}
