package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zaldavia.tfboys.R;

/** BrowserActivity on the app's MyApp: title bar and web page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void showsTitleAndLoadsUrl() {
        Intent i = new Intent().putExtra("key_title", "用户协议").putExtra("key_url", "http://www.starapp.example/m/xieyi.html");
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, i).setup().get();
        assertEquals("用户协议", ((TextView) a.findViewById(R.id.title)).getText().toString());
        WebView wv = a.findViewById(R.id.wv_browser);
        assertEquals("http://www.starapp.example/m/xieyi.html", shadowOf(wv).getLastLoadedUrl());
        assertTrue(wv.getSettings().getUserAgentString().endsWith(";tfboys android"));
        a.findViewById(R.id.leftBarButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkLoginAndGoOpensLoginWhenLoggedOut() {
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        a.checkLoginAndGo(MainActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
