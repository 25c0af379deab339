/*
 * Exercises MainActivity against the server provided by AppTest. The home grid and both banners
 * fill from the server, and onRefresh requests them again. Grid, banner and image clicks open
 * VoteViewActivity, BrowserActivity or LxsbmActivity. Tab clicks swap the fragment in
 * R.id.container, and back must be pressed twice to leave. At start the activity registers the
 * push client id, checks the version, offers a download when the server's version is newer, and
 * shows the unread mail count after a restart.
 */
package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.resp.RespVersion;
import cn.zaldavia.tfboys.app.AppConfig;
import cn.zaldavia.tfboys.fragment.TabHome;
import cn.zaldavia.tfboys.module.family.TabFamily;
import cn.zaldavia.tfboys.module.fans.TabFans;
import cn.zaldavia.tfboys.module.vote.activity.VoteViewActivity;

/** The start: MainActivity, its tabs and the home tab, against the stand-in server. */
public class MainActivityTest extends AppTest {
    @Test
    public void homeTabFillsFromServerAndOpensWhatItemsPointTo() {
        MainActivity main = open(MainActivity.class);
        GridView grid = main.findViewById(R.id.lst_top_infos);
        // Replies arrive on the main looper some time after creation, so the counts are polled
        // rather than read once.
        await(() -> grid.getAdapter().getCount() == 4);
        ViewPager banner = main.findViewById(R.id.viewpager_advimg).findViewById(R.id.viewpager);
        ViewPager banner2 = main.findViewById(R.id.viewpager_advimg2).findViewById(R.id.viewpager);
        await(() -> banner.getAdapter().getCount() == 3 && banner2.getAdapter().getCount() == 3);
        // served() matches the path followed by the parameters printed as a map, here a single cid
        // of 84.
        assertTrue(served("/Api/getpics {cid=84}"));

        TabHome home = (TabHome) main.getSupportFragmentManager().getFragments().get(0);
        // Cleared so that the next await passes only on requests made by onRefresh and not on
        // those from startup.
        server.requests.clear();
        home.onRefresh();
        await(() -> served("/Api/getbanner") && served("/Api/getpics {cid=84}") && served("/Api/getopic"));

        // performItemClick takes the view, the position and the row id; position 2 holds the vote
        // topic, which opens with key_id "1".
        grid.performItemClick(grid.getChildAt(2), 2, 2);   // the vote topic
        Intent next = next(main);
        assertEquals(VoteViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("key_id"));
        // Position 3 is a plain link, so its URL goes to BrowserActivity as key_url.
        grid.performItemClick(grid.getChildAt(3), 3, 3);   // a plain link
        next = next(main);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.app.example/m/weibo.html", next.getStringExtra("key_url"));

        banner.getChildAt(0).performClick();
        assertEquals(BrowserActivity.class.getName(), nextClass(main));
        click(root(main), R.id.img_lxs);
        assertEquals(LxsbmActivity.class.getName(), nextClass(main));
    }

    @Test
    public void tabsShowTheirPagesAndBackTwiceLeaves() {
        MainActivity main = open(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.tab_gift).getVisibility());
        click(root(main), R.id.tab_info);
        await(() -> visibleTab(main) instanceof TabFamily);
        click(root(main), R.id.tab_answer);
        await(() -> visibleTab(main) instanceof TabFans);
        Fragment fans = visibleTab(main);
        click(root(main), R.id.tab_answer);
        // Clicking the selected tab again keeps the same fragment instance, and that tab stays
        // selected.
        await(() -> visibleTab(main) == fans && main.findViewById(R.id.tab_answer).isSelected());
        assertFalse(main.findViewById(R.id.tab_info).isSelected());

        // The first press only shows the toast; the second finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_press_again_exit), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Returns the last visible fragment hosted in R.id.container, or null when none is visible;
     * other fragments in the manager are ignored.
     */
    private static Fragment visibleTab(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.container && f.isVisible()) shown = f;
        }
        return shown;
    }

    @Test
    public void sameVersionToastsOnlyWhenAsked() {
        MainActivity main = open(MainActivity.class);
        // Waits for the startup version dialog and then clears it, so the null check at the end
        // covers only the two broadcasts.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.reset();
        RespVersion.Version same = new RespVersion.Version();
        same.versionCode = 94;
        // The same intent is sent twice; the second putExtra overwrites key_bool, which alone
        // decides whether a same-version answer is reported.
        Intent answer = new Intent("cn.zaldavia.tfboys.action.ACTION_NEW_VERSION").putExtra("key_version", same);
        main.sendBroadcast(answer.putExtra("key_bool", false));
        settle();
        assertEquals(null, toast());
        main.sendBroadcast(answer.putExtra("key_bool", true));
        awaitToast("已是最新版本");
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startSendsClientIdAndVersionCheckAndShowsUnreadMail() {
        // Set before logging in so that the push registration at start carries this client id.
        AppConfig.getInstance().setClientId("cid-42");
        logIn();

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TextView unread = c.get().findViewById(R.id.unread_msg_number);
        await(() -> served("/Api/getversion") && served("/Lapi/getmailnum"));
        // The registration sends the client id, the token that logIn() stored, and the user id.
        assertTrue(served("/Api/updategetui {clientid=cid-42, token=" + app().token + ", userid=1}"));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // the server has 95, the app 94
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.0.20170401", shadowOf(d).getTitle());
        assertEquals("修复已知问题，优化播放体验", shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so the download intent is recorded before next() reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = next(c.get());
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.app.example/download/tfboys.apk", download.getDataString());
        // With no mail the badge is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, unread.getVisibility());

        server.sendMail("fan@app.example", "生日快乐");
        // Stopping and resuming the controller asks for the mail count again, and the badge now
        // shows the single new mail.
        c.pause().stop().restart().start().resume();
        await(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());
    }
}
