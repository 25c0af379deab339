// Stand-in for the crash-report SDK: the service is not rebuilt, so initialising it does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
