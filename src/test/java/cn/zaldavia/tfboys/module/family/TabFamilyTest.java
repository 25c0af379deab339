package cn.zaldavia.tfboys.module.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.activity.MainActivity;
import cn.zaldavia.tfboys.module.family.fragment.FamilyPerson2DetailsActivity;
import cn.zaldavia.tfboys.module.family.fragment.FamilyPersonDetailsActivity;
import cn.zaldavia.tfboys.module.family.fragment.FrameFamilyPerson;
import cn.zaldavia.tfboys.module.family.fragment.FrameMovieList;
import cn.zaldavia.tfboys.module.family.fragment.FrameNews;

/** The family tab of MainActivity: its four pages, their lists from the server and where rows lead. */
public class TabFamilyTest extends AppTest {
    private MainActivity main;
    private View root;

    private void openTab() {
        main = open(MainActivity.class);
        click(root(main), R.id.tab_info);
        root = main.findViewById(R.id.container);
    }

    private <T extends Fragment> T page(Class<T> c, int index) {
        int n = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && n++ == index) return c.cast(f);
        }
        return null;
    }

    @Test
    public void fourPagesLoadTheirListsAndStayAfterSwitching() {
        openTab();
        awaitShown(root, "家族", "明星", "影像", "音乐", "三人组合", "2013 出道", "新专辑今日发行",
                "三月行程：录制综艺", "MV·青春修炼手册", "自制综艺 第1期");
        await(() -> served("/Api/musiclist {cid=15, page=1}") && served("/Api/musiclist {cid=17, page=1}"));
        settle();   // lists that fit on screen load no further page by themselves
        assertFalse(served("/Api/articlelist {cid=7, page=2}"));

        find(root, "音乐").performClick();
        await(() -> find(root, "专辑") != null);
        find(root, "家族").performClick();
        awaitShown(root, "三人组合", "2013 出道");
    }

    @Test
    public void membersOpenTheirDetailScreensAndIntroShowsTheFamily() {
        openTab();
        awaitShown(root, "三人组合");
        ListView members = page(FrameFamilyPerson.class, 0).getView().findViewById(R.id.lst_family_person);
        click(row(members, 0), R.id.loadmore);
        Intent next = next(main);
        assertEquals(FamilyPersonDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TFBOYS", next.getStringExtra("key_title"));
        click(row(members, 1), R.id.loadmore);
        next = next(main);
        assertEquals(FamilyPerson2DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("王俊凯", next.getStringExtra("key_title"));

        find(root, "简介").performClick();
        awaitShown(root, "TF家族是培养青少年艺人的团队", "家族文化");
    }

    @Test
    public void newsAndVideoRowsOpenTheirPagesAndVideosPage() {
        openTab();
        awaitShown(root, "新专辑今日发行", "MV·家族合唱");
        ListView news = page(FrameNews.class, 1).getView().findViewById(R.id.lst_family_intros);
        news.performItemClick(null, 0, 0);
        Intent next = next(main);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.portal.example/m/article.html?id=101", next.getStringExtra("key_url"));

        FrameMovieList mv = page(FrameMovieList.class, 0);
        ListView rows = mv.getView().findViewById(R.id.lst_family_intros);
        android.widget.GridView pair = (android.widget.GridView) rows.getChildAt(1).findViewById(R.id.grid_infos);
        pair.performItemClick(null, 0, 0);
        next = next(main);
        assertEquals("MV·家族合唱", next.getStringExtra("key_title"));
        assertEquals("http://www.fanclub.example/m/video.html?id=303", next.getStringExtra("key_url"));

        // Three a page, two a row: page 1 gives rows [301,302] [303], page 2 adds [304], a third adds none.
        mv.loadMore();
        awaitShown(root, "MV·样");
        mv.loadMore();
        await(() -> served("/Api/videolist {cid=10, page=3}"));
        settle();
        assertEquals(3, rows.getAdapter().getCount() - rows.getFooterViewsCount());
    }
}
