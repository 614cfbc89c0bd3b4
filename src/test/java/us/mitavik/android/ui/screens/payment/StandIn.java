package us.mitavik.android.ui.screens.payment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/** What the payment tests read back from program A's stand-in server and its screens. */
final class StandIn {
    private StandIn() {
    }

    /** GET or, with a body, POST on {root}/phonixxapi/path as the account; the answer's JSON (empty when none). */
    static JSONObject call(String email, String password, String path, String postBody) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("mitavik.restApiDomain") + "/phonixxapi/" + path).openConnection();
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((email + ":" + password).getBytes("UTF-8")));
        if (postBody != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(postBody.getBytes("UTF-8"));
        }
        if (c.getResponseCode() / 100 != 2) throw new AssertionError(path + " answered " + c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.size() == 0 ? new JSONObject() : new JSONObject(out.toString("UTF-8"));
    }

    /** The error label a ValidationErrorView put after the field, or null while it shows none. */
    static String errorAfter(View field) {
        View row = field;   // a field in a horizontal row (with its validation icon) has the label after the row
        if (row.getParent() instanceof LinearLayout && ((LinearLayout) row.getParent()).getOrientation() == LinearLayout.HORIZONTAL)
            row = (View) row.getParent();
        ViewGroup parent = (ViewGroup) row.getParent();
        View next = parent.getChildAt(parent.indexOfChild(row) + 1);
        return next instanceof TextView && next.isShown() ? ((TextView) next).getText().toString() : null;
    }
}
