/*
 * Static shortcuts that pass debug and error messages straight to Logger.
 */
package cn.zaldavia.tfboys.utils;

import cn.zaldavia.tfboys.log.Logger;

public class LogUtils {
    public static void d(String msg) {
        Logger.d(msg);
    }

    public static void e(String msg) {
        Logger.e(msg);
    }
}
