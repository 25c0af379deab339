package cn.zaldavia.tfboys.module.vote;

import static cn.zaldavia.tfboys.module.family.Screens.waitFor;
import static cn.zaldavia.tfboys.module.family.Screens.waitShown;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.module.family.Screens;
import cn.zaldavia.tfboys.module.vote.activity.VoteViewActivity;

@RunWith(RobolectricTestRunner.class)
public class VoteViewActivityTest {
    @Rule
    public Screens screens = new Screens();

    private VoteViewActivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VoteViewActivity.class)
                .putExtra("key_id", id).putExtra("key_title", "投票话题");
        return Robolectric.buildActivity(VoteViewActivity.class, i).setup().get();
    }

    @Test
    public void showsTheVoteWithItsItemsThreeARow() throws Exception {
        VoteViewActivity a = open("1");
        waitShown(a.findViewById(R.id.tv_info), "选出你心中的年度最爱单曲");
        assertEquals("年度最爱单曲投票", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("363", ((TextView) a.findViewById(R.id.tv_num)).getText().toString());
        ListView rows = a.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        waitShown(rows, "青春修炼手册", "128", "信仰之名");
        assertEquals(1, ((GridView) rows.getChildAt(1).findViewById(R.id.grid_infos)).getAdapter().getCount());
    }

    @Test
    public void unknownVoteShowsTheServersError() throws Exception {
        VoteViewActivity a = open("99");
        waitFor(() -> "投票不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("投票话题", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }
}
