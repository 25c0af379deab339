/*
 * Tests ApiRequest with OkHttpStack over a real HTTP round trip. Each test starts a JDK HttpServer
 * on a free local port, points tfboys.server at it and builds a Volley queue. The handler records
 * the method, URI, body and Cookie header of the last request, replies with the current code and
 * answer, and adds a session cookie for /Api/login. send() queues a request and pumps the main
 * looper until the ApiHandler callback sets result. The recorded URIs show that requests reach the
 * local server whatever host the URL names, while the path and query are kept.
 */
package cn.zaldavia.tfboys.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.app.OkHttpStack;

/** ApiRequest over OkHttpStack against a local server reached through tfboys.server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {
    private HttpServer server;
    private RequestQueue queue;
    private String seen;          // "METHOD path?query|body|cookie" of the last request
    /**
     * Tests change code and answer before a send; JUnit makes a new instance for each test, so
     * they start at 200 and a success envelope.
     */
    private int code = 200;
    private String answer = "{\"status\":1,\"info\":\"ok\"}";
    private String result;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port; backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // getFirst gives null when no Cookie header came, which appears in seen as the text
            // "null".
            seen = ex.getRequestMethod() + " " + ex.getRequestURI() + "|" + body + "|" + ex.getRequestHeaders().getFirst("Cookie");
            if (ex.getRequestURI().getPath().equals("/Api/login")) {
                // Only the login path sets a cookie, which lets the cookie test tell whether a
                // later request sends it back.
                ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=abc; Path=/");
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // Set after start(), because only then is the chosen port known.
        System.setProperty("tfboys.server", "http://127.0.0.1:" + server.getAddress().getPort());
        queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new OkHttpStack());
    }

    @After
    public void tearDown() {
        // Cleared so that later test classes do not reach this server once it has stopped.
        System.clearProperty("tfboys.server");
        queue.stop();
        server.stop(0);
    }

    private String send(ApiRequest.Builder<RespBase> builder) throws InterruptedException {
        // Reset so the loop below waits for this request's callback and not for an earlier one.
        result = null;
        queue.add(builder.handler(new ApiHandler<RespBase>() {
            @Override
            protected void onSuccess(RespBase resp) {
                result = "success " + resp.getInfo();
            }

            @Override
            protected void onError(int code, String error) {
                // For 500 the error text is left out, so the check does not depend on how the HTTP
                // failure is described.
                result = "error " + code + (code == 500 ? "" : " " + error);
            }
        }).build());
        // Up to 500 rounds of 10 ms, about 5 s; returns null when neither callback runs in that
        // time.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void getKeepsTheUrlQueryAndSendsNullAsEmpty() throws Exception {
        send(new ApiRequest.Builder<RespBase>() {}.get().url("https://www.service.example/Lapi/seaccount?type=phone")
                .addParam("phone", "138 0000").addParam("token", null));
        // The URL's own query is kept, params follow after &, the space is encoded as +, the null
        // param is sent with an empty value, the body is empty and no cookie is sent yet.
        assertEquals("GET /Lapi/seaccount?type=phone&phone=138+0000&token=||null", seen);
    }

    @Test
    public void postSendsAForm() throws Exception {
        send(new ApiRequest.Builder<RespBase>() {}.post().url("http://api.example/Api/sendcode?type=x")
                .addParam("phone", "13800000000").addParam("code", null));
        // For POST the params go form-encoded into the body, the null one as an empty value, and
        // the URL query stays on the URI.
        assertEquals("POST /Api/sendcode?type=x|phone=13800000000&code=|null", seen);
    }

    @Test
    public void envelopeRoutesByStatus() throws Exception {
        ApiRequest.Builder<RespBase> b = new ApiRequest.Builder<RespBase>() {}.get().url("http://api.example/Api/x");
        assertEquals("success ok", send(b));
        // Any status other than 1, here 0 and 99, reaches onError with the status as the code and
        // info as the message.
        answer = "{\"status\":0,\"info\":\"验证码错误\"}";
        assertEquals("error 0 验证码错误", send(b));
        answer = "{\"status\":99,\"info\":\"请先登录\"}";
        assertEquals("error 99 请先登录", send(b));
        // An HTTP 500 reaches onError with 500 as the code.
        code = 500;
        assertEquals("error 500", send(b));
    }

    @Test
    public void sessionCookieIsSentBack() throws Exception {
        // The two URLs name different hosts, yet both requests reach the local server, and the
        // cookie set by the login reply comes back on the second request.
        send(new ApiRequest.Builder<RespBase>() {}.post().url("https://www.app-backend.example/Api/login"));
        send(new ApiRequest.Builder<RespBase>() {}.get().url("http://www.fanclub.example/Lapi/getmailnum"));
        assertEquals("GET /Lapi/getmailnum||PHPSESSID=abc", seen);
    }
}
