/*
 * Tells whether the MusicServer service is running by scanning the running services for its class
 * name.
 */
package cn.zaldavia.tfboys.video.util;

import android.app.ActivityManager;
import android.content.Context;

import cn.zaldavia.tfboys.service.MusicServer;

public class Utils {

    public static boolean isMusicServerRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service rather than a capped number.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (MusicServer.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
