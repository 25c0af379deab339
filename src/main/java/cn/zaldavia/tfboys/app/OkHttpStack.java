/*
 * Runs Volley's requests through OkHttp. It maps the request URL, headers and POST body into an
 * OkHttp request, runs it synchronously on Volley's network thread with the request's timeout, and
 * converts the answer into the Apache HttpResponse that Volley reads. One client with a
 * MemoryCookieJar serves every request through a given stack instance, so cookies set by one
 * answer go out with later requests to matching URLs.
 */
package cn.zaldavia.tfboys.app;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley HttpStack over OkHttp, keeping cookies (the session) in memory. When the system property
 * tfboys.server (e.g. http://127.0.0.1:8080) is set, every request goes to that origin with its
 * own path and query.
 */
public class OkHttpStack implements HttpStack {
    /**
     * Each request derives a client from this one through newBuilder. The derived client shares
     * this cookie jar and connection pool.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new MemoryCookieJar()).build();

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpUrl url = HttpUrl.get(request.getUrl());
        String server = System.getProperty("tfboys.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl origin = HttpUrl.get(server);
            url = url.newBuilder().scheme(origin.scheme()).host(origin.host()).port(origin.port()).build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // additionalHeaders are applied after the request's own headers, so they win when names
        // collide. header() then sets one value per name.
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.header(h.getKey(), h.getValue());
        }
        // The app sends only GET and POST.
        if (request.getMethod() == Request.Method.POST) {
            // A null body is sent as an empty one, so the POST still has a body with the request's
            // content type.
            byte[] body = request.getBody();
            builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()),
                    body == null ? new byte[0] : body));
        }
        int timeout = request.getTimeoutMs();
        // Volley's single timeout is applied separately to connect, read and write.
        Response response = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build().newCall(builder.build()).execute();

        // The status line always says HTTP/1.1, whatever protocol OkHttp used. Only the code and
        // message are carried over.
        BasicHttpResponse result = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        ResponseBody rb = response.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        // The body is handed over as a stream and is not read here. contentLength is -1 when the
        // length is unknown.
        entity.setContent(rb.byteStream());
        entity.setContentLength(rb.contentLength());
        if (rb.contentType() != null) {
            entity.setContentType(rb.contentType().toString());
        }
        result.setEntity(entity);
        Headers rh = response.headers();
        // Headers are copied by index, so a repeated name such as several Set-Cookie lines keeps
        // every value.
        for (int i = 0; i < rh.size(); i++) {
            result.addHeader(rh.name(i), rh.value(i));
        }
        return result;
    }

    /**
     * Cookies live only in this list and are lost with the process. The methods are synchronized
     * because OkHttp may call them from several threads.
     */
    private static class MemoryCookieJar implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie c : list) {
                Iterator<Cookie> it = cookies.iterator();
                while (it.hasNext()) {
                    Cookie old = it.next();
                    // A new cookie replaces any stored one with the same name, domain and path, so
                    // a changed session value overwrites the old one instead of piling up.
                    if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                        it.remove();
                    }
                }
                cookies.add(c);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie c = it.next();
                // Expired cookies are removed only when a later request loads cookies.
                // Cookie.matches then checks domain, path and the secure flag against the URL.
                if (c.expiresAt() < System.currentTimeMillis()) {
                    it.remove();
                } else if (c.matches(url)) {
                    result.add(c);
                }
            }
            return result;
        }
    }
}
