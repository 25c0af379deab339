package cn.zaldavia.tfboys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.zaldavia.tfboys.activity.LoginActivity;
import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.Cart1Resp;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.app.MyApp;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.widget.LoadMoreListView;
import server.ApiServer;

/** Base of the tests: the stand-in server (seed member fan@app.example / 123456, phone 13800000001), waits, screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String USER = "fan@app.example", PHONE = "13800000001";
    protected ApiServer server;

    @Before
    public void startServer() {
        // Each test starts its own server, and network(true) then points the app at its port.
        server = ApiServer.start(0);
        network(true);
    }

    /** Points the app at a port where nothing answers (false), or back at the stand-in server (true). */
    protected void network(boolean up) {
        System.setProperty("tfboys.server", "http://127.0.0.1:" + (up ? server.port() : 1));
    }

    @After
    public void stopServer() {
        // Clears any payment result a test set, so the next test starts without one.
        PayTask.setResult(null);
        System.clearProperty("tfboys.server");
        server.stop();
    }

    protected static MyApp app() {
        return MyApp.getApp();
    }

    private static void step() {
        // Advances the looper clock 20 ms so delayed posts run, then sleeps 10 ms of real time so
        // network threads can deliver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper, its clock running, until the condition holds (Volley answers on its own threads). */
    protected static void await(BooleanSupplier done) {
        // At most 500 steps, about 5 s of real sleep and 10 s of looper time. The condition is
        // checked once more for the assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) step();
        assertTrue("timed out; last toast: " + toast(), done.getAsBoolean());
    }

    /** Lets answers already on their way arrive. */
    protected static void settle() {
        // 50 steps, about 0.5 s of real time and 1 s of looper time.
        for (int i = 0; i < 50; i++) step();
    }

    /** Whether the server got a request starting with prefix ("path {param=value, ...}"). */
    protected boolean served(String prefix) {
        return served(prefix, "");
    }

    /** Whether the server got a request starting with prefix that also holds param ("name=value,"). */
    protected boolean served(String prefix, String param) {
        synchronized (server.requests) {
            // Reads the list while holding its lock. An empty param matches any request with the
            // prefix.
            return server.requests.stream().anyMatch(r -> r.startsWith(prefix) && r.contains(param));
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The shown TextView under v whose text contains text, or null. */
    protected static TextView find(View v, String text) {
        // Hidden views and everything under them are skipped.
        if (!v.isShown()) return null;
        // A substring match, depth-first, where the first hit in child order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected static void awaitShown(View root, String... texts) {
        for (String t : texts) await(() -> find(root, t) != null);
    }

    /** Row pos of a list or grid, built by its adapter. */
    protected static View row(AdapterView<?> l, int pos) {
        // Builds a new row with no convertView, so the row need not be on screen. On a ListView
        // with headers, pos counts them.
        return l.getAdapter().getView(pos, null, l);
    }

    /** The rows a list shows, headers and footers not counted (-1 without adapter). */
    protected static int rows(ListView lv) {
        // Once a ListView has headers or footers, its adapter's count includes them, so they are
        // subtracted.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    protected static void awaitRows(ListView lv, int n) {
        await(() -> rows(lv) == n);
    }

    /** The user drags the list to its last row and lets go. */
    protected static void scrollToEnd(LoadMoreListView l) {
        // The touch state comes first so the list treats the scroll as a user drag. Idle
        // afterwards lets the next call start the same way.
        l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First row 0 with every row visible puts the last row on screen.
        l.onScroll(l, 0, l.getCount(), l.getCount());
        l.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    protected static <A extends Activity> A open(Class<A> c) {
        return open(c, null);
    }

    protected static <A extends Activity> A open(Class<A> c, Intent i) {
        // setup() runs create, start, post-create, resume and visible, so the views exist and can
        // be clicked.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The intent the activity started last (taken off the list). */
    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String nextClass(Activity a) {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The screen the activity started last, checked to be of class c, opened. */
    protected static <A extends Activity> A openNext(Activity from, Class<A> c) {
        Intent i = next(from);
        // Fails when nothing was started, since the expected name is compared with null, and when
        // another screen was started.
        assertEquals(c.getName(), i == null ? null : i.getComponent().getClassName());
        return open(c, i);
    }

    /** Types the seed member's account and this password into LoginActivity and clicks login. */
    protected static LoginActivity logIn(String password) {
        LoginActivity login = open(LoginActivity.class);
        type(root(login), R.id.et_account, USER);
        type(root(login), R.id.et_password, password);
        click(root(login), R.id.btn_login);
        return login;
    }

    /** Logs the seed member in through LoginActivity. */
    protected static void logIn() {
        // Success is taken as the login screen finishing. Until then await keeps idling, up to its
        // limit.
        await(logIn("123456")::isFinishing);
    }

    /** Sends a request as the app does and waits for its answer (the error text on failure). */
    @SuppressWarnings("unchecked")
    protected static <T extends RespBase> T call(ApiRequest.Builder<T> b) {
        // A one-cell array lets the anonymous handler store either the response or the error text.
        Object[] out = new Object[1];
        app().addRequest(b.handler(new ApiHandler<T>() {
            @Override
            protected void onSuccess(T t) {
                out[0] = t;
            }

            @Override
            protected void onError(int code, String error) {
                out[0] = error;
            }
        }));
        await(() -> out[0] != null);
        // The cast is erased, so an error String passes here and fails only where the caller uses
        // it as T.
        return (T) out[0];
    }

    protected static Address address(String province) {
        // The {} makes an anonymous subclass, which keeps the full generic type readable at run
        // time.
        return call(new ApiRequest.Builder<SingleResp<Address>>() {}.post().url("http://api.example/Orderapi/doaddress")
                .addParam("name", "王小源").addParam("phone", PHONE).addParam("s_province", province)
                .addParam("s_city", "市").addParam("s_country", "区").addParam("address", "解放碑1号")).data;
    }

    protected static Cart1Resp buy1(long product, String s0) {
        return call(new ApiRequest.Builder<Cart1Resp>() {}.get().url("http://api.example/Orderapi/buy1")
                .addParam("id", "" + product).addParam("number", "1").addParam("s0", s0));
    }

    /** A new unpaid order of one piece of product 3 (no options, no freight), optionally moved on to status. */
    protected long newOrder(int status) {
        Address a = address("重庆");
        long id = call(new ApiRequest.Builder<SingleResp<Order>>() {}.get().url("http://api.example/Orderapi/dobuyorder")
                .addParam("addressid", "" + a.getId()).addParam("kdid", "1").addParam("payment", "1")
                .addParam("id", "3").addParam("number", "1")).data.getId();
        // A status of 0 or less leaves the order as created.
        if (status > 0) server.setOrderStatus(id, status);
        return id;
    }

    /** How many orders the server lists for the member under this status. */
    protected static int orders(int status) {
        // Counts page 1 only.
        return call(new ApiRequest.Builder<PagerResp<Order>>() {}.get().url("http://api.example/Orderapi/orderlist")
                .addParam("status", "" + status).addParam("page", "1")).data.size();
    }
}
