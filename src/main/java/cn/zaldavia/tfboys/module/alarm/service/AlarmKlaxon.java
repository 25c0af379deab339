package cn.zaldavia.tfboys.module.alarm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Service started and bound by MainActivity (action "android.intent.action.DaemonService"). The
 * birthday reminder itself arrives as a push message, so this service only runs and binds.
 */
public class AlarmKlaxon extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder: binding keeps the service running but gives the caller no methods.
        return binder;
    }
}
