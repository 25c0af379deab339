package cn.zaldavia.tfboys.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseUtil {
    /**
     * Unchecked cast: a wrong target type fails only where the result is used.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    /**
     * The cache directory (external when mounted), ending with a file separator.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // Falls back to the internal cache when external storage is unmounted or unavailable.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath() + File.separator;
    }

    /**
     * A time in milliseconds as a label relative to now: 刚刚, x分钟前, x小时前, x天前, or the date.
     */
    public static String getTimeLabel(long millis) {
        // Example: a time 7,200,000 ms ago gives a diff of 7200 s and "2小时前". A future time gives
        // a negative diff and "刚刚".
        long diff = (System.currentTimeMillis() - millis) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 86400 * 7) {
            return diff / 86400 + "天前";
        }
        // Times seven days old or older print as a date in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
