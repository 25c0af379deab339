/*
 * Reads this app's own version name and version code from the package manager.
 */
package cn.zaldavia.tfboys.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static String getPackageVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives an empty name here and code 0 below, instead of an exception.
            return "";
        }
    }

    public static int getPackageVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
