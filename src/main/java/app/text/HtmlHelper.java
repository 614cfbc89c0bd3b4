/*
 * Parses an HTML string into a Spanned with Html.fromHtml, flags zero.
 */
package app.text;

import android.text.Html;
import android.text.Spanned;

public final class HtmlHelper {
    public static Spanned fromHtmlString(String htmlstring){
        return Html.fromHtml(htmlstring, 0);
    }
}
