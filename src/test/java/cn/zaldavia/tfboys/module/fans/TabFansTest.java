/*
 * Checks the fan club tiles on tab 2 of MainActivity; openTab shows the tab and drains the main
 * looper. A logged-in VIP sees two tiles and three banner pages, and a tile opens FansViewActivity
 * with its title and url. A guest is sent to LoginActivity, and a member who is not a VIP gets a
 * refusal toast and no new screen.
 */
package cn.zaldavia.tfboys.module.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.LoginActivity;
import cn.zaldavia.tfboys.activity.MainActivity;
import cn.zaldavia.tfboys.module.fans.activity.FansViewActivity;

public class TabFansTest extends AppTest {

    private MainActivity openTab() {
        MainActivity main = open(MainActivity.class);
        main.showTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void tilesLoadAndOpenTheClubForAVip() {
        logIn();
        MainActivity main = openTab();
        GridView grid = main.findViewById(R.id.grid_infos);
        await(() -> grid.getAdapter().getCount() == 2);
        // The banner's pager is found through the grid's parent view, which holds both.
        ViewPager banner = ((View) grid.getParent()).findViewById(R.id.viewpager_advimg).findViewById(R.id.viewpager);
        await(() -> banner.getAdapter().getCount() == 3);
        ((TabFans) main.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // The click uses the tiles already loaded and must still start the club with tile 0's
        // title and url.
        grid.performItemClick(null, 0, 0); // before the refresh is answered
        Intent i = next(main);
        assertEquals(FansViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("TFBOYS", i.getStringExtra("key_title"));
        assertEquals("http://www.app.example/pic/club1_b.png", i.getStringExtra("key_url"));
    }

    @Test
    public void guestGoesToLoginAndANonVipIsRefused() {
        MainActivity main = openTab();
        GridView grid = main.findViewById(R.id.grid_infos);
        await(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), nextClass(main));
        logIn();
        app().member.setT("1");
        grid.performItemClick(null, 0, 0);
        assertEquals("您不是vip会员,不能访问粉丝俱乐部！", toast());
        assertNull(next(main));
    }
}
