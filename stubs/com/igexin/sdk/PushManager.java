// Stand-in for the push SDK's manager. There is no push server: a test (or whatever plays the
// server) hands a client id or a payload to deliverClientId / deliverPayload, which create the
// intent service given to registerPushIntentService and call its callback on the main thread.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private Class<? extends GTIntentService> serviceClass;
    private String clientId;
    private int seq;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        this.context = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context.getApplicationContext();
        this.serviceClass = service;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /** Hands a client id to the registered intent service; false when none is registered. */
    public boolean deliverClientId(final String clientId) {
        this.clientId = clientId;
        return deliver(new Callback() {
            public void call(GTIntentService s) {
                s.onReceiveClientId(context, clientId);
            }
        });
    }

    /** Hands a pushed payload to the registered intent service; false when none is registered. */
    public boolean deliverPayload(byte[] payload) {
        seq++;
        final GTTransmitMessage message = new GTTransmitMessage("", "task" + seq, "msg" + seq, payload,
                context == null ? "" : context.getPackageName(), clientId);
        return deliver(new Callback() {
            public void call(GTIntentService s) {
                s.onReceiveMessageData(context, message);
            }
        });
    }

    private interface Callback {
        void call(GTIntentService service);
    }

    private boolean deliver(final Callback callback) {
        if (serviceClass == null) return false;
        final Class<? extends GTIntentService> cls = serviceClass;
        Runnable run = new Runnable() {
            public void run() {
                try {
                    callback.call(cls.newInstance());
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) run.run();
        else new Handler(Looper.getMainLooper()).post(run);
        return true;
    }
}
