/*
 * Checks BrowserActivity through the AppTest helpers. The title and URL extras reach the title bar
 * and the WebView, the WebView's user agent gains a suffix, and the left bar button finishes the
 * activity. checkLoginAndGo sends a user who has not logged in to LoginActivity instead of the
 * requested class.
 */
package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;

/** BrowserActivity on the app's MyApp: title bar and web page. */
public class BrowserActivityTest extends AppTest {
    @Test
    public void showsTitleAndLoadsUrl() {
        Intent i = new Intent().putExtra("key_title", "用户协议").putExtra("key_url", "http://www.starapp.example/m/xieyi.html");
        BrowserActivity a = open(BrowserActivity.class, i);
        assertEquals("用户协议", text(root(a), R.id.title));
        WebView wv = a.findViewById(R.id.wv_browser);
        assertEquals("http://www.starapp.example/m/xieyi.html", shadowOf(wv).getLastLoadedUrl());
        assertTrue(wv.getSettings().getUserAgentString().endsWith(";tfboys android"));
        click(root(a), R.id.leftBarButton);
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkLoginAndGoOpensLoginWhenLoggedOut() {
        BrowserActivity a = open(BrowserActivity.class);
        // MainActivity is the requested target; the check shows that LoginActivity is started in
        // its place.
        a.checkLoginAndGo(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), nextClass(a));
    }
}
