package cn.zaldavia.tfboys.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service handed to PushManager.initialize.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound.
        return null;
    }
}
