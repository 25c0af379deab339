package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.app.MyApp;
import server.ApiServer;

/** The account screens against the stand-in server; the seed's member is fan@app.example / 123456, 13800000001. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    static final String USER = "fan@app.example", PHONE = "13800000001";
    ApiServer server;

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

    MyApp app() {
        return MyApp.getApp();
    }

    /** Idles the main looper until the condition holds (Volley answers on its own threads). */
    static void await(BooleanSupplier done) {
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

    /** Waits for a toast with this text. */
    static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    /** Lets any request in flight come back. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Clicks the view showing this text (the steps' buttons that call the activity by android:onClick). */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Logs in through LoginActivity. */
    LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(root(login), R.id.et_account, account);
        type(root(login), R.id.et_password, password);
        click(root(login), R.id.btn_login);
        return login;
    }

    void logIn() {
        LoginActivity login = logIn(USER, "123456");
        await(login::isFinishing);
    }

    <T extends Activity> T start(Class<T> cls) {
        return Robolectric.setupActivity(cls);
    }

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
