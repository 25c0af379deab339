package cn.zaldavia.tfboys.module.fans;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.LoginActivity;
import cn.zaldavia.tfboys.app.MyApp;
import server.ApiServer;

/** The fans and me screens against the stand-in server; the seed's member (VIP) is fan@app.example / 123456. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    public static final String USER = "fan@app.example";
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        System.setProperty("tfboys.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        System.clearProperty("tfboys.server");
        server.stop();
    }

    protected static MyApp app() {
        return MyApp.getApp();
    }

    /** Idles the main looper until the condition holds (Volley answers on its own threads). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets any request in flight come back. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Waits until the list shows n rows (headers and footers not counted). */
    public static void awaitRows(ListView lv, int n) {
        await(() -> rows(lv) == n);
    }

    public static int rows(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The text of the view with this id in the list's row at position. */
    public static String rowText(ListView lv, int position, int id) {
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }

    public static View row(ListView lv, int position) {
        return lv.getAdapter().getView(position, null, lv);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    public static String nextClass(Activity a) {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Logs the seed member in through LoginActivity. */
    protected void logIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_account, USER);
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
    }
}
