/*
 * Covers the family tab of MainActivity: openTab opens the activity, taps tab_info and keeps the
 * container view in root, where the tests look for texts. page collects every fragment of a class,
 * depth first through child fragment managers, and returns the one at an index or null, so await
 * conditions can poll for a page that is not attached yet. The tests check the first lists, the
 * intents rows start, video paging, load-more after a failed request, the image tab bar after its
 * page view is dropped, pages coming back from the back stack or a recreate, and a schedule
 * refresh.
 */
package cn.zaldavia.tfboys.module.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.activity.MainActivity;
import cn.zaldavia.tfboys.module.family.fragment.FamilyPerson2DetailsActivity;
import cn.zaldavia.tfboys.module.family.fragment.FamilyPersonDetailsActivity;
import cn.zaldavia.tfboys.module.family.fragment.FrameFamilyPerson;
import cn.zaldavia.tfboys.module.family.fragment.FrameMingxing;
import cn.zaldavia.tfboys.module.family.fragment.FrameMingxingSchedule;
import cn.zaldavia.tfboys.module.family.fragment.FrameMovie;
import cn.zaldavia.tfboys.module.family.fragment.FrameMovieList;
import cn.zaldavia.tfboys.module.family.fragment.FrameMovieMv;
import cn.zaldavia.tfboys.module.family.fragment.FrameNews;
import cn.zaldavia.tfboys.widget.LoadMoreListView;
import cn.zaldavia.tfboys.widget.SwipeRefreshListView;

/** The family tab of MainActivity: its four pages, their lists from the server and where rows lead. */
public class TabFamilyTest extends AppTest {
    /**
     * Set by openTab, or directly by tests that skip it; page reads main, so it must be set before
     * page is called.
     */
    private MainActivity main;
    private View root;

    private void openTab() {
        main = open(MainActivity.class);
        click(root(main), R.id.tab_info);
        root = main.findViewById(R.id.container);
    }

    /**
     * index counts matches in the order pages visits them: a fragment before those in its child
     * manager, siblings in their manager's order; so with two FrameNews found, index 1 is the
     * second.
     */
    private <T extends Fragment> T page(Class<T> c, int index) {
        List<T> found = new ArrayList<>();
        pages(main.getSupportFragmentManager(), c, found);
        return index < found.size() ? found.get(index) : null;
    }

    /** The fragments of fm of class c, each followed by those in its own child manager. */
    private static <T extends Fragment> void pages(FragmentManager fm, Class<T> c, List<T> into) {
        // A null list and null entries are both skipped, so a manager with nothing to report ends
        // that branch of the recursion.
        if (fm.getFragments() == null) return;
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            if (c.isInstance(f)) into.add(c.cast(f));
            pages(f.getChildFragmentManager(), c, into);
        }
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
        // Switching to 音乐 and back to 家族 must show the first page's rows again.
        await(() -> find(root, "专辑") != null);
        find(root, "家族").performClick();
        awaitShown(root, "三人组合", "2013 出道");
    }

    @Test
    public void membersOpenTheirDetailScreensAndIntroShowsTheFamily() {
        openTab();
        awaitShown(root, "三人组合");
        ListView members = page(FrameFamilyPerson.class, 0).getView().findViewById(R.id.lst_family_person);
        // The click target is the loadmore view inside each member row: row 0 opens the group
        // screen titled TFBOYS, row 1 the single-member screen with that member's name.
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
        // The item click at position 0 must start BrowserActivity on the article page for id 101.
        ListView news = page(FrameNews.class, 1).getView().findViewById(R.id.lst_family_intros);
        news.performItemClick(null, 0, 0);
        Intent next = next(main);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.portal.example/m/article.html?id=101", next.getStringExtra("key_url"));

        FrameMovieList mv = page(FrameMovieList.class, 0);
        ListView rows = mv.getView().findViewById(R.id.lst_family_intros);
        // Child 1 of the video list is its second row, which on page 1 holds only video 303, so
        // grid item 0 there is 303, MV·家族合唱.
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

    @Test
    public void aFailedLoadMoreEndsAndTheNextAsksForTheSamePage() {
        openTab();
        awaitShown(root, "新专辑今日发行", "MV·家族合唱");
        LoadMoreListView news = page(FrameNews.class, 1).getView().findViewById(R.id.lst_family_intros);
        View mv = page(FrameMovieList.class, 0).getView();
        SwipeRefreshListView swipe = mv.findViewById(R.id.swipe_refresh);
        ListView videos = mv.findViewById(R.id.lst_family_intros);
        TextView footer = videos.findViewById(R.id.tv);
        // With the network off, news reaches its end by scrolling, while the video list gets an
        // idle scroll state fed straight to the SwipeRefreshListView's listener; both loads must
        // end and the footer must show its pull hint again.
        network(false);
        scrollToEnd(news);
        swipe.onScrollStateChanged(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> !news.isLoadingMore() && "上拉加载更多...".equals(footer.getText().toString()));

        // Both lists take more again, from page 2: the fourth news row and MV·样.
        network(true);
        scrollToEnd(news);
        swipe.onScrollStateChanged(videos, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitRows(news, 4);
        awaitShown(root, "MV·样");
    }

    @Test
    public void anImageTabBarStartsAgainAtItsFirstTabWhenItsPageComesBack() {
        openTab();
        awaitShown(root, "MV·家族合唱");
        FrameMovie movie = page(FrameMovie.class, 0);
        // Button 1 of the MV page's own tab bar asks for cid 39; the final wait for cid 39, after
        // the requests are cleared, passes only if that tap is again a change of tab, that is, if
        // the bar came back on tab 0.
        page(FrameMovieMv.class, 0).buttons.get(1).performClick();   // TFBOYS
        await(() -> served("/Api/videolist {cid=39"));
        movie.buttons.get(1).button.performClick();
        movie.buttons.get(2).button.performClick();   // 影视, a page on: the pager lets the MV page go
        // The MV page view must be dropped once the outer bar is two tabs away, and rebuilt on
        // returning to tab 0.
        await(() -> page(FrameMovieMv.class, 0).getView() == null);
        movie.buttons.get(0).button.performClick();
        await(() -> page(FrameMovieMv.class, 0).getView() != null);
        // Cleared so the next wait sees only a request made after the view came back.
        server.requests.clear();
        page(FrameMovieMv.class, 0).buttons.get(1).performClick();
        await(() -> served("/Api/videolist {cid=39"));
    }

    @Test
    public void tabPagesComeBackWithTheirHost() {
        main = open(MainActivity.class);
        comesBack(new TabFamily(), "三人组合");
        comesBack(new FrameMingxing(), "新专辑今日发行");
    }

    /** Shows host, replaces it by another screen, goes back, and finds text on its page again. */
    private void comesBack(Fragment host, String text) {
        FragmentManager fm = main.getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.container, host).commit();
        await(() -> host.getView() != null && find(host.getView(), text) != null);
        // addToBackStack is what lets popBackStack bring host back; the wait for a null view makes
        // sure host really lost its view and has to rebuild it.
        fm.beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
        await(() -> host.getView() == null);
        fm.popBackStack();
        await(() -> host.getView() != null && find(host.getView(), text) != null);
    }

    @Test
    public void aVideoListKeepsItsCategoryWhenTheScreenTurns() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        click(root(main), R.id.tab_info);
        // Waits for all three tab buttons of the MV page before one of them is clicked.
        await(() -> page(FrameMovieMv.class, 0) != null && page(FrameMovieMv.class, 0).buttons.size() == 3);
        page(FrameMovieMv.class, 0).buttons.get(1).performClick();   // TFBOYS
        await(() -> served("/Api/videolist {cid=39"));
        server.requests.clear();
        // recreate destroys and rebuilds the activity with its saved state; cid 39 asked for again
        // afterwards shows the chosen category survived.
        c.recreate();
        await(() -> served("/Api/videolist {cid=39"));
    }

    @Test
    public void schedulePullKeepsItsThreeBlocks() {
        main = open(MainActivity.class);
        FrameMingxingSchedule schedule = new FrameMingxingSchedule();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, schedule).commit();
        await(() -> schedule.getView() != null);
        ListView list = schedule.getView().findViewById(R.id.lst_family_intros);
        // Three rows before and after onRefresh, so a refresh replaces the blocks rather than
        // adding to them.
        assertEquals(3, rows(list));
        schedule.onRefresh();
        assertEquals(3, rows(list));
    }
}
