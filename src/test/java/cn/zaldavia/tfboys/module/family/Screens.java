package cn.zaldavia.tfboys.module.family;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The stand-in server for a test of the family, video, vote and alarm screens, and waits on the screen. */
public class Screens extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() {
        server = ApiServer.start(0);
        System.setProperty("tfboys.server", "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("tfboys.server");
    }

    public boolean served(String request) {
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(r -> r.startsWith(request));
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets answers already on their way arrive. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    /** The shown TextView under v whose text contains text, or null. */
    public static TextView find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    public static void waitShown(View root, String... texts) throws InterruptedException {
        for (String t : texts) waitFor(() -> find(root, t) != null);
    }
}
