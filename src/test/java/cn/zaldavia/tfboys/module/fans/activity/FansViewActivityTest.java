/*
 * Exercises FansViewActivity: openClub logs in and builds the club with id, title and url extras,
 * keeping the controller for lifecycle steps. list reaches the ListView of a page, tapping the
 * image tab first on pages that have one, and reply types into the latest dialog and confirms it.
 * The tests sign up for an event, post, like and reply in the guest book, check that a like or
 * reply reloads only the first page, retry failed load-more calls, finish a like after the club is
 * gone, and use the welfare tabs for comments, playback and download.
 */
package cn.zaldavia.tfboys.module.fans.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.GuestBook;
import cn.zaldavia.tfboys.fragment.BaseImageTabFrame;
import cn.zaldavia.tfboys.module.fans.fragment.FrameFansFuliZj;
import cn.zaldavia.tfboys.module.fans.fragment.FrameFansGuestbook;
import cn.zaldavia.tfboys.module.fans.fragment.FrameFansMusiciList;
import cn.zaldavia.tfboys.module.me.MyActivityActivity;
import cn.zaldavia.tfboys.service.DownloadMusicService;
import cn.zaldavia.tfboys.widget.LoadMoreListView;

/** The fan club: its three pages, event sign-up, the guest book and the welfare tabs. */
public class FansViewActivityTest extends AppTest {
    /**
     * Both set by openClub; the controller takes the club through pause, stop and destroy in
     * likeAnsweredAfterTheClubIsClosed.
     */
    private FansViewActivity club;
    private ActivityController<FansViewActivity> controller;

    private FansViewActivity openClub() {
        logIn();
        Intent i = new Intent().putExtra("key_id", "1").putExtra("key_title", "TFBOYS").putExtra("key_url", "http://www.app.example/pic/b.png");
        return club = (controller = Robolectric.buildActivity(FansViewActivity.class, i).setup()).get();
    }

    /** The list of a page (0 活动, 1 福利, 2 留言区); for 0 and 1 the list of the page's image tab. */
    private ListView list(int page, int tab) {
        // A one-element array, so the lambdas below can read the fragment after it is swapped for
        // the tab's own frame.
        Fragment[] f = {club.getFrames().get(page)};
        if (page == 2) {
            // Page 2 has no image tab: tab is ignored and the club's own third button is tapped.
            club.buttons.get(2).button.performClick();
        } else {
            await(() -> f[0].getView() != null);
            ((BaseImageTabFrame) f[0]).buttons.get(tab).performClick();
            f[0] = ((BaseImageTabFrame) f[0]).getFrames().get(tab);
        }
        await(() -> f[0].getView() != null);
        return f[0].getView().findViewById(R.id.lst_family_intros);
    }

    private static void reply(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eventsLoadAndSignUpShowsInMyActivities() {
        openClub();
        assertEquals("TFBOYS", text(root(club), R.id.title));
        // Row 2 is an ended event, giving a toast and no new screen; row 0 starts the event screen
        // for id 201.
        ListView lv = list(0, 0);
        awaitRows(lv, 3);
        lv.performItemClick(null, 2, 0);
        assertEquals("活动已经结束！", toast());
        assertNull(next(club));
        lv.performItemClick(null, 0, 0);
        Intent i = next(club);
        assertEquals("201", i.getStringExtra("key_id"));
        FrameActivityShow show = open(FrameActivityShow.class, i);
        // Signing up swaps btn_buy for btn_cancl, the event shows as 已报名 in MyActivityActivity,
        // and a new event screen opens already signed up until it is cancelled.
        View buy = show.findViewById(R.id.btn_buy), cancel = show.findViewById(R.id.btn_cancl);
        await(buy::isShown);
        buy.performClick();
        await(cancel::isShown);
        MyActivityActivity mine = open(MyActivityActivity.class);
        awaitRows(mine.findViewById(R.id.listview), 1);
        assertEquals("已报名", text(row(mine.findViewById(R.id.listview), 0), R.id.tv_delete));
        FrameActivityShow again = open(FrameActivityShow.class, i);
        await(again.findViewById(R.id.btn_cancl)::isShown);
        click(root(again), R.id.btn_cancl);
        await(again.findViewById(R.id.btn_buy)::isShown);
    }

    @Test
    public void guestBookPostLikeAndReplies() {
        openClub();
        ListView lv = list(2, 0);
        awaitRows(lv, 2); // the pinned post and one post
        FrameFansGuestbook book = (FrameFansGuestbook) club.getFrames().get(2);
        book.onLoadMore(); // past the only page: the rows stay
        settle();
        assertEquals(2, rows(lv));
        // btn_send lives inside the guest book list; the add screen first refuses a missing title,
        // then posts and finishes.
        click(lv, R.id.btn_send);
        FansGuestbookAddActivity add = openNext(club, FansGuestbookAddActivity.class);
        click(root(add), R.id.btn_save);
        assertEquals("请输入留言标题", toast());
        type(root(add), R.id.txt_title, "你好");
        type(root(add), R.id.txt_content, "第一次留言");
        click(root(add), R.id.btn_save);
        awaitToast("留言发布成功!");
        assertTrue(add.isFinishing());
        book.onRefresh();
        // Rows now count the pinned post, the new one and the old one; row indices include the
        // header, so row 2 is the new post.
        awaitRows(lv, 3);
        assertEquals("你好", text(row(lv, 2), R.id.tv_title));
        click(row(lv, 2), R.id.tv_zan);
        awaitToast("谢谢点赞");
        click(row(lv, 2), R.id.tv_zan);
        awaitToast("您已经赞过了");
        click(row(lv, 2), R.id.tv_pl);
        FansGuestbookActivity thread = openNext(club, FansGuestbookActivity.class);
        ListView replies = thread.findViewById(R.id.lst_family_intros);
        click(replies, R.id.tv_pl); // the post itself is the header
        reply("第一条回复");
        awaitRows(replies, 1);
        assertEquals("第一条回复", text(row(replies, 1), R.id.tv_content));
        // A long click on a reply's small image starts a reply to that reply, which then shows in
        // the reply's child list.
        row(replies, 1).findViewById(R.id.iv_small_image).performLongClick();
        reply("@四叶草:再回复");
        await(() -> ((ListView) row(replies, 1).findViewById(R.id.children_listView)).getAdapter().getCount() == 1);
    }

    /** A like or a reply with page 2 loaded reloads the first page, without the page again. */
    @Test
    public void likeOnPageTwoReloadsTheFirstPage() {
        openClub();
        // Twelve posts made straight through the API, so with the pinned post and the earlier one
        // the book holds 14 rows: 11 on page 1 and 3 more on page 2.
        for (int i = 0; i < 12; i++) {
            call(new ApiRequest.Builder<RespBase>() {}.post().url("http://api.example/Lapi/addpl")
                    .addParam("title", "留言" + i).addParam("content", "内容"));
        }
        ListView lv = list(2, 0);
        awaitRows(lv, 11); // the pinned post and ten posts
        ((FrameFansGuestbook) club.getFrames().get(2)).onLoadMore();
        awaitRows(lv, 14);
        click(row(lv, 2), R.id.tv_zan); // the newest post, after the header and the pinned one
        awaitToast("谢谢点赞");
        await(() -> "1".equals(text(row(lv, 2), R.id.tv_zan)));
        // After the like only page 1 is shown again, 11 rows, with the like count at 1.
        assertEquals(11, rows(lv));

        click(row(lv, 3), R.id.tv_pl);
        Intent i = next(club);
        String id = "" + ((GuestBook) i.getSerializableExtra("guestbook")).getId();
        // Eleven replies on that post: 10 on page 1 and 1 on page 2, and liking the header post
        // drops the list back to 10.
        for (int n = 0; n < 11; n++) {
            call(new ApiRequest.Builder<RespBase>() {}.post().url("http://api.example/Lapi/doreply")
                    .addParam("aid", id).addParam("fid", "0").addParam("content", "回复" + n));
        }
        FansGuestbookActivity thread = open(FansGuestbookActivity.class, i);
        ListView replies = thread.findViewById(R.id.lst_family_intros);
        awaitRows(replies, 10);
        thread.onLoadMore();
        awaitRows(replies, 11);
        click(replies, R.id.tv_zan); // the post itself is the header
        awaitToast("谢谢点赞");
        awaitRows(replies, 10);
        // After settle the count must still be 10, so page 2 was not loaded again.
        settle();
        assertEquals(10, rows(replies));
    }

    /** Scrolls a list of rows to its end while the network is gone, and then again with it back. */
    private void loadMoreOffline(ListView lv, int rows, String request) {
        // The offline scroll must end its load before the network returns; the second scroll must
        // then ask for page 2, the page that failed.
        awaitRows(lv, rows);
        LoadMoreListView l = (LoadMoreListView) lv;
        network(false);
        scrollToEnd(l);
        await(() -> !l.isLoadingMore());
        network(true);
        scrollToEnd(l);
        await(() -> served(request, "page=2"));
    }

    /** A failed load-more ends its footer, and the next one asks for the same page again. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        openClub();
        // Each welfare or event tab, with the row count of its first page and the request that
        // names its category.
        loadMoreOffline(list(0, 0), 3, "/Api/articlelist {cid=21,");
        loadMoreOffline(list(1, 0), 3, "/Api/articlelist {cid=23,");
        loadMoreOffline(list(1, 2), 3, "/Api/articlelist {cid=46,");
        loadMoreOffline(list(1, 3), 2, "/Api/musiclist {cid=44,");
        ListView book = list(2, 0);
        loadMoreOffline(book, 2, "/Lapi/chatroom {");
        // Row 2 is the one post after the header and the pinned post; one reply is added, so its
        // thread shows one row.
        click(row(book, 2), R.id.tv_pl);
        Intent i = next(club);
        call(new ApiRequest.Builder<RespBase>() {}.post().url("http://api.example/Lapi/doreply")
                .addParam("aid", "" + ((GuestBook) i.getSerializableExtra("guestbook")).getId()).addParam("fid", "0").addParam("content", "回复"));
        loadMoreOffline(open(FansGuestbookActivity.class, i).findViewById(R.id.lst_family_intros), 1, "/Lapi/chatroomshow {");
    }

    @Test
    public void likeAnsweredAfterTheClubIsClosed() {
        openClub();
        ListView lv = list(2, 0);
        awaitRows(lv, 2);
        click(row(lv, 2), R.id.tv_zan);
        // The club is destroyed before the like is answered, and the toast must still appear.
        controller.pause().stop().destroy();
        awaitToast("谢谢点赞");
    }

    @Test
    public void threadWithoutAPostCloses() {
        // Created with no guestbook extra, the thread screen shows the error toast and finishes.
        FansGuestbookActivity thread = Robolectric.buildActivity(FansGuestbookActivity.class).create().get();
        assertEquals("出现错误！", toast());
        assertTrue(thread.isFinishing());
    }

    @Test
    public void welfareTabsLoadCommentPlayAndDownload() {
        openClub();
        awaitRows(list(1, 0), 3);
        ListView notes = list(1, 2);
        awaitRows(notes, 3);
        ((FrameFansFuliZj) ((BaseImageTabFrame) club.getFrames().get(1)).getFrames().get(2)).onLoadMore();
        // Load-more on the third welfare tab adds its fourth note.
        awaitRows(notes, 4);
        click(row(notes, 0), R.id.tv_pl);
        reply("好文");
        awaitToast("留言发布成功");
        await(() -> ((ListView) row(notes, 0).findViewById(R.id.lv_listview)).getAdapter().getCount() == 1);
        settle(); // the first page again, without page 2 a second time
        assertEquals(3, rows(notes));
        ListView songs = list(1, 3);
        awaitRows(songs, 2);
        ((FrameFansMusiciList) ((BaseImageTabFrame) club.getFrames().get(1)).getFrames().get(3)).onLoadMore();
        settle(); // past the only page: the rows stay
        assertEquals(2, rows(songs));
        View song = row(songs, 0);
        click(song, R.id.btn_play);
        // The last broadcast to server_receiver carrying server_signal 6 must hold the song's url;
        // get fails the test when there is none.
        Intent play = shadowOf(app()).getBroadcastIntents().stream().filter(b -> "server_receiver".equals(b.getAction())
                && b.getIntExtra("server_signal", 0) == 6).reduce((a, b) -> b).get();
        assertEquals("http://www.app.example/audio/m409.wav", play.getStringExtra("url"));
        click(song, R.id.btn_down);
        assertEquals(DownloadMusicService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
