package cn.zaldavia.tfboys.app;

import android.os.Handler;

/**
 * Wrapper of a Handler on the creating thread's looper, for posting and messages.
 */
public class WeakHandler {
    private final Handler handler;

    public WeakHandler() {
        // Binds to the calling thread's Looper. The calling thread must have one, e.g. the main
        // thread, or this throws.
        handler = new Handler();
    }

    public WeakHandler(Handler.Callback callback) {
        handler = new Handler(callback);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }
}
