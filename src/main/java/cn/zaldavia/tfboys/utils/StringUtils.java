package cn.zaldavia.tfboys.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * The local part allows word characters, dots, plus and hyphen. The domain needs at least one
     * dot-separated label after the first.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Exactly 11 digits starting with 1, with no spaces or prefix. For example, 13800000001
     * matches.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isMobileNO(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    /**
     * Formats a PHP timestamp (seconds, as text) with the given format.
     */
    public static String phpLongtoDate(String seconds, SimpleDateFormat format) {
        try {
            // Seconds become milliseconds: "1500000000" gives 1500000000000 ms. Whitespace is
            // trimmed, and text that is not a number gives "".
            return format.format(new Date(Long.parseLong(seconds.trim()) * 1000L));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * A PHP timestamp (seconds, as text) as a friendly label: 刚刚, x分钟前, x小时前, x天前, or the date.
     */
    public static String friendlyPhpTime(String seconds) {
        try {
            // Same parsing as phpLongtoDate, and a bad number also gives "".
            return BaseUtil.getTimeLabel(Long.parseLong(seconds.trim()) * 1000L);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
