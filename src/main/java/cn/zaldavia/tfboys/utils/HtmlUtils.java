package cn.zaldavia.tfboys.utils;

import android.text.Html;
import android.widget.TextView;

public class HtmlUtils {
    /**
     * The HTML as styled text for the target TextView.
     */
    public static CharSequence fromHtml(TextView target, String html) {
        // A null html gives empty text.
        return Html.fromHtml(html == null ? "" : html);
    }
}
