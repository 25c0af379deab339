/*
 * Static helpers that copy text to the system clipboard and compute the great-circle distance in
 * metres between two coordinates.
 */
package cn.zaldavia.tfboys.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CommUtils
{
    private CommUtils()
    {
        // Throwing here also stops instantiation through reflection.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 将文本复制到剪切板
     */
    public static void copyToClipboard(Context context, String content)
    {
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app's package name serves as the clip label.
        cbm.setPrimaryClip(ClipData.newPlainText(context.getPackageName(), content));
    }

    /**
     * Haversine formula. Arguments are in degrees, with longitude before latitude, and are
     * converted to radians; the central angle is then scaled by the earth radius. Example: from
     * (0, 0) to (0, 1), a is 0.017453 rad, b is 0, s equals that angle, and the result is about
     * 111319 m.
     */
    public static double distance(double longit_a, double latit_a, double longit_b, double latit_b)
    {
        double radLat1 = (latit_a * Math.PI / 180.0);
        double radLat2 = (latit_b * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (longit_a - longit_b) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
        return s;
    }
}
