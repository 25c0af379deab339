package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.app.AppConfig;
import cn.zaldavia.tfboys.app.MyApp;
import cn.zaldavia.tfboys.fragment.TabHome;
import cn.zaldavia.tfboys.module.family.TabFamily;
import cn.zaldavia.tfboys.module.fans.TabFans;
import cn.zaldavia.tfboys.module.vote.activity.VoteViewActivity;

/** The start: MainActivity, its tabs and the home tab, against the stand-in server. */
public class MainActivityTest extends AccountTestBase {
    /** Like await, with the clock running so that layout passes and delayed posts happen. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean served(String request) {
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(r -> r.startsWith(request));
        }
    }

    @Test
    public void homeTabFillsFromServerAndOpensWhatItemsPointTo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.lst_top_infos);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        ViewPager banner = main.findViewById(R.id.viewpager_advimg).findViewById(R.id.viewpager);
        ViewPager banner2 = main.findViewById(R.id.viewpager_advimg2).findViewById(R.id.viewpager);
        waitFor(() -> banner.getAdapter().getCount() == 3 && banner2.getAdapter().getCount() == 3);
        assertTrue(served("/Api/getpics {cid=84}"));

        TabHome home = (TabHome) main.getSupportFragmentManager().getFragments().get(0);
        server.requests.clear();
        home.onRefresh();
        waitFor(() -> served("/Api/getbanner") && served("/Api/getpics {cid=84}"));
        assertFalse(served("/Api/getopic"));

        grid.performItemClick(grid.getChildAt(2), 2, 2);   // the vote topic
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VoteViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("key_id"));
        grid.performItemClick(grid.getChildAt(3), 3, 3);   // a plain link
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.app.example/m/weibo.html", next.getStringExtra("key_url"));

        banner.getChildAt(0).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        main.findViewById(R.id.img_lxs).performClick();
        assertEquals(LxsbmActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsShowTheirPagesAndBackTwiceLeaves() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.tab_gift).getVisibility());
        main.findViewById(R.id.tab_info).performClick();
        waitFor(() -> visibleTab(main) instanceof TabFamily);
        main.findViewById(R.id.tab_answer).performClick();
        waitFor(() -> visibleTab(main) instanceof TabFans);
        Fragment fans = visibleTab(main);
        main.findViewById(R.id.tab_answer).performClick();
        waitFor(() -> visibleTab(main) == fans && main.findViewById(R.id.tab_answer).isSelected());
        assertFalse(main.findViewById(R.id.tab_info).isSelected());

        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static Fragment visibleTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.container && f.isVisible()) shown = f;
        }
        return shown;
    }

    @Test
    public void startSendsClientIdAndVersionCheckAndShowsUnreadMail() throws Exception {
        AppConfig.getInstance().setClientId("cid-42");
        logIn();

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TextView unread = c.get().findViewById(R.id.unread_msg_number);
        waitFor(() -> served("/Api/getversion") && served("/Lapi/getmailnum"));
        assertTrue(served("/Api/updategetui {clientid=cid-42, token=" + MyApp.getApp().token + ", userid=1}"));
        waitFor(() -> shadowOf(MyApp.getApp()).getBroadcastIntents().stream()
                .anyMatch(i -> "cn.zaldavia.tfboys.action.ACTION_NEW_VERSION".equals(i.getAction())));
        assertEquals(View.INVISIBLE, unread.getVisibility());

        server.sendMail("fan@app.example", "生日快乐");
        c.pause().stop().restart().start().resume();
        waitFor(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());
    }
}
