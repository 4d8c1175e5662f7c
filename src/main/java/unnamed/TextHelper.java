/*
 * Wraps the HTML parse used for styled text.
 */
package unnamed;

import android.text.Html;
import android.text.Spanned;

public final class TextHelper {
    /** API 24 and later. */
    public static Spanned fromHtml(String html) {
        // Legacy mode separates block elements with blank lines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
