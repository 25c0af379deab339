/*
 * Checks where each entry of the me tab of MainActivity leads, first for a guest and then for a
 * logged-in member. ENTRIES and SCREENS pair up by index, and assertEntries clicks every entry in
 * turn. Entries below its threshold must start LoginActivity and the rest their paired screen. The
 * test shows tab 4, drains the main looper, checks the guest label, logs in, cycles pause and
 * resume, then checks the member's name and every screen.
 */
package cn.zaldavia.tfboys.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.AboutActivity;
import cn.zaldavia.tfboys.activity.FeedBackAddActivity;
import cn.zaldavia.tfboys.activity.LoginActivity;
import cn.zaldavia.tfboys.activity.MainActivity;
import cn.zaldavia.tfboys.activity.MeProfileActivity;
import cn.zaldavia.tfboys.module.alarm.BirthdayActivity;
import cn.zaldavia.tfboys.module.me.MyActivityActivity;
import cn.zaldavia.tfboys.module.me.MyMessageActivity;
import cn.zaldavia.tfboys.module.me.ShengjiActivity;
import cn.zaldavia.tfboys.module.shop.my.MyOrderActivity;

public class TabMeTest extends AppTest {
    /**
     * Parallel to SCREENS: both hold nine items in the same order, and the header and the profile
     * row both lead to MeProfileActivity.
     */
    private static final int[] ENTRIES = {R.id.layout_header, R.id.tab_me_profile, R.id.tab_me_message, R.id.tab_me_order,
            R.id.tab_me_activity, R.id.tab_me_shengji, R.id.tab_me_feedback, R.id.tab_me_birthday, R.id.tab_me_about};
    private static final Class<?>[] SCREENS = {MeProfileActivity.class, MeProfileActivity.class, MyMessageActivity.class,
            MyOrderActivity.class, MyActivityActivity.class, ShengjiActivity.class, FeedBackAddActivity.class,
            BirthdayActivity.class, AboutActivity.class};

    /**
     * With needLogin 7, indices 0 to 6 expect LoginActivity and only 7 and 8 (birthday, about)
     * open their own screens; with 0 no entry needs a login.
     */
    private static void assertEntries(MainActivity main, int needLogin) {
        for (int i = 0; i < ENTRIES.length; i++) {
            click(root(main), ENTRIES[i]);
            assertEquals((i < needLogin ? LoginActivity.class : SCREENS[i]).getName(), nextClass(main));
        }
    }

    @Test
    public void guestLogsInThenSeesTheMemberAndEveryScreen() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        main.showTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击登录", text(root(main), R.id.tv_name));
        assertEntries(main, 7);
        logIn();
        c.pause().resume();
        assertEquals("四叶草", text(root(main), R.id.tv_name));
        assertEntries(main, 0);
    }
}
