/*
 * Opens the two member detail screens and the article screen straight from intents carrying
 * key_title or key_id, and checks what each fills in from the server. The member screen test also
 * pages its article list once past its end, and the article test opens a second screen for an id
 * the server does not have.
 */
package cn.zaldavia.tfboys.module.family;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.module.family.activity.ArticleViewActivity;
import cn.zaldavia.tfboys.module.family.fragment.FamilyPerson2DetailsActivity;
import cn.zaldavia.tfboys.module.family.fragment.FamilyPersonDetailsActivity;

/** The member screens the family page opens, and the article screen. */
public class FamilyPersonDetailsTest extends AppTest {
    @Test
    public void groupScreenListsTheMembers() {
        FamilyPersonDetailsActivity a = open(FamilyPersonDetailsActivity.class, new Intent().putExtra("key_title", "TFBOYS"));
        assertEquals("TFBOYS", text(root(a), R.id.title));
        awaitShown(a.findViewById(R.id.lst_family_intros), "王俊凯", "1999年9月21日出生");
    }

    @Test
    public void memberScreenPagesItsArticles() {
        FamilyPerson2DetailsActivity a = open(FamilyPerson2DetailsActivity.class, new Intent().putExtra("key_title", "王俊凯"));
        ListView list = a.findViewById(R.id.lst_family_intros);
        awaitShown(list, "成长记录：练习生时期", "回顾练习生时期的点点滴滴");
        assertEquals("王俊凯", text(root(a), R.id.title));
        // cid=29 is the category this member's screen asks for; page 2, asked for by onLoadMore,
        // adds no rows, so three remain beside the footer.
        await(() -> served("/Api/articlelist {cid=29, page=1}"));
        a.onLoadMore();   // past the last page: the rows stay
        await(() -> served("/Api/articlelist {cid=29, page=2}"));
        settle();
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void articleScreenShowsTheServersCopyOrItsError() {
        ArticleViewActivity a = open(ArticleViewActivity.class, new Intent().putExtra("key_id", "101").putExtra("key_title", "新专辑"));
        awaitShown(a.findViewById(R.id.tv_content), "新专辑收录十首歌曲");
        assertEquals("新专辑今日发行", text(root(a), R.id.tv_title));

        // A screen for an id the server does not know shows the server's message as a toast.
        open(ArticleViewActivity.class, new Intent().putExtra("key_id", "9999").putExtra("key_title", "旧文"));
        awaitToast("文章不存在");
    }
}
