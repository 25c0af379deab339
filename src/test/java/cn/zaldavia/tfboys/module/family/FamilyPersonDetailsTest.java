package cn.zaldavia.tfboys.module.family;

import static cn.zaldavia.tfboys.module.family.Screens.waitFor;
import static cn.zaldavia.tfboys.module.family.Screens.waitShown;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.module.family.activity.ArticleViewActivity;
import cn.zaldavia.tfboys.module.family.fragment.FamilyPerson2DetailsActivity;
import cn.zaldavia.tfboys.module.family.fragment.FamilyPersonDetailsActivity;
import org.robolectric.shadows.ShadowToast;

/** The member screens the family page opens, and the article screen. */
@RunWith(RobolectricTestRunner.class)
public class FamilyPersonDetailsTest {
    @Rule
    public Screens screens = new Screens();

    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void groupScreenListsTheMembers() throws Exception {
        FamilyPersonDetailsActivity a = open(FamilyPersonDetailsActivity.class, "key_title", "TFBOYS");
        assertEquals("TFBOYS", ((TextView) a.findViewById(R.id.title)).getText().toString());
        waitShown(a.findViewById(R.id.lst_family_intros), "王俊凯", "1999年9月21日出生");
    }

    @Test
    public void memberScreenPagesItsArticles() throws Exception {
        FamilyPerson2DetailsActivity a = open(FamilyPerson2DetailsActivity.class, "key_title", "王俊凯");
        ListView list = a.findViewById(R.id.lst_family_intros);
        waitShown(list, "成长记录：练习生时期", "回顾练习生时期的点点滴滴");
        assertEquals("王俊凯", ((TextView) a.findViewById(R.id.title)).getText().toString());
        waitFor(() -> screens.served("/Api/articlelist {cid=29, page=1}"));
        a.onLoadMore();   // past the last page: the rows stay
        waitFor(() -> screens.served("/Api/articlelist {cid=29, page=2}"));
        Screens.settle();
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void articleScreenShowsTheServersCopyOrItsError() throws Exception {
        ArticleViewActivity a = open(ArticleViewActivity.class, "key_id", "101", "key_title", "新专辑");
        waitShown(a.findViewById(R.id.tv_content), "新专辑收录十首歌曲");
        assertEquals("新专辑今日发行", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        open(ArticleViewActivity.class, "key_id", "9999", "key_title", "旧文");
        waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
