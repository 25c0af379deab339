/*
 * Static logging helpers that forward to android.util.Log under the tag of the one shared
 * instance. debug starts false, so nothing is written until setDebug(true) is called.
 */
package cn.zaldavia.tfboys.log;

import android.util.Log;

/**
 * App log over android.util.Log under one tag; nothing is logged unless debug is on.
 */
public class Logger {
    private static final Logger LOGGER = new Logger();
    private static boolean debug;
    private String tag = "Logger";

    public static Logger getLogger() {
        return LOGGER;
    }

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into "null", because Log needs a non-null message.
        if (debug) Log.d(LOGGER.tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (debug) Log.e(LOGGER.tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (debug) Log.i(LOGGER.tag, String.valueOf(msg));
    }
}
