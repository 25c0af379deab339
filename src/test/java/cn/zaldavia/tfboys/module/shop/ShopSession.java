package cn.zaldavia.tfboys.module.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.zaldavia.tfboys.api.ApiHandler;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.Cart1Resp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.api.resp.RespLogin;
import cn.zaldavia.tfboys.api.resp.SingleResp;
import cn.zaldavia.tfboys.app.MyApp;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.shop.Order;
import server.ApiServer;

/** Base of the shop tests: the stand-in server, the seed user logged in, waits and small helpers. */
public abstract class ShopSession {
    protected ApiServer server;
    protected MyApp app;

    @Before
    public void logIn() {
        server = ApiServer.start(0);
        System.setProperty("tfboys.server", "http://127.0.0.1:" + server.port());
        app = MyApp.getApp();
        RespLogin r = call(new ApiRequest.Builder<RespLogin>() {}.post().url("http://api.example/Api/login")
                .addParam("username", "fan@app.example").addParam("password", "123456"));
        app.login = true;
        app.token = r.token;
        app.member = r.userinfo;
    }

    @After
    public void stop() {
        PayTask.setResult(null);
        System.clearProperty("tfboys.server");
        server.stop();
    }

    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("last toast: " + toast(), done.getAsBoolean());
    }

    /** Sends a request as the app does and waits for its answer (the error text on failure). */
    @SuppressWarnings("unchecked")
    public <T extends RespBase> T call(ApiRequest.Builder<T> b) {
        final Object[] out = new Object[1];
        app.addRequest(b.handler(new ApiHandler<T>() {
            @Override
            protected void onSuccess(T t) {
                out[0] = t;
            }

            @Override
            protected void onError(int code, String error) {
                out[0] = error;
            }
        }));
        waitFor(() -> out[0] != null);
        return (T) out[0];
    }

    public Address address(String province) {
        return call(new ApiRequest.Builder<SingleResp<Address>>() {}.post().url("http://api.example/Orderapi/doaddress")
                .addParam("name", "王小源").addParam("phone", "13800000001").addParam("s_province", province)
                .addParam("s_city", "市").addParam("s_country", "区").addParam("address", "解放碑1号")).data;
    }

    public Cart1Resp buy1(long product, String s0) {
        return call(new ApiRequest.Builder<Cart1Resp>() {}.get().url("http://api.example/Orderapi/buy1")
                .addParam("id", "" + product).addParam("number", "1").addParam("s0", s0));
    }

    /** A new unpaid order of one piece of product 3 (no options, no freight), optionally moved on to status. */
    public long order(int status) {
        Address a = address("重庆");
        long id = call(new ApiRequest.Builder<SingleResp<Order>>() {}.get().url("http://api.example/Orderapi/dobuyorder")
                .addParam("addressid", "" + a.getId()).addParam("kdid", "1").addParam("payment", "1")
                .addParam("id", "3").addParam("number", "1")).data.getId();
        if (status > 0) server.setOrderStatus(id, status);
        return id;
    }

    public static <A extends Activity> A open(Class<A> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The screen the activity started last, opened. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(i), i != null && i.getComponent().getClassName().equals(expected.getName()));
        return open(expected, i);
    }

    /** Row pos of an adapter view, built by its adapter. */
    public static View row(View list, int pos) {
        AdapterView<?> l = (AdapterView<?>) list;
        return l.getAdapter().getView(pos, null, l);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
