/*
 * Opens the vote screen for an id and checks the loaded vote, its rows and a reload of the same
 * vote. For an unknown id it checks that the passed title stays and the server's error appears as
 * a toast.
 */
package cn.zaldavia.tfboys.module.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.module.vote.activity.VoteViewActivity;

public class VoteViewActivityTest extends AppTest {
    /**
     * Each screen here gets the same title extra, which stays shown when loading fails.
     */
    private VoteViewActivity vote(String id) {
        return open(VoteViewActivity.class, new Intent().putExtra("key_id", id).putExtra("key_title", "投票话题"));
    }

    @Test
    public void showsTheVoteWithItsItemsThreeARow() {
        VoteViewActivity a = vote("1");
        awaitShown(a.findViewById(R.id.tv_info), "选出你心中的年度最爱单曲");
        assertEquals("年度最爱单曲投票", text(root(a), R.id.tv_title));
        assertEquals("363", text(root(a), R.id.tv_num));
        ListView rows = a.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        awaitShown(rows, "青春修炼手册", "128", "信仰之名");
        assertEquals(1, ((GridView) rows.getChildAt(1).findViewById(R.id.grid_infos)).getAdapter().getCount());

        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh);
        // Clearing the request log first means the check below can only match the refresh's own
        // request.
        server.requests.clear();
        swipe.setRefreshing(true); // pulled
        a.onRefresh();
        // The activity is expected to clear the refreshing flag once the reload finishes, so
        // waiting on it marks the end of the request.
        await(() -> !swipe.isRefreshing());
        assertTrue(served("/Api/vote {id=1}"));
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void unknownVoteShowsTheServersError() {
        VoteViewActivity a = vote("99");
        awaitToast("投票不存在");
        assertEquals("投票话题", text(root(a), R.id.tv_title));
    }
}
