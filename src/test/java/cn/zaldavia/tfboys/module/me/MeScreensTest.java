package cn.zaldavia.tfboys.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.entity.shop.Product;
import cn.zaldavia.tfboys.module.fans.ServerTest;
import cn.zaldavia.tfboys.module.fans.activity.FansGuestbookAddActivity;
import cn.zaldavia.tfboys.module.shop.ProductViewActivity;

/** Favourites, points, messages and the VIP upgrade of the logged-in member. */
public class MeScreensTest extends ServerTest {

    @After
    public void unpaid() {
        PayTask.setResult(null);
    }

    @Test
    public void favouriteOpensItsProductAndDeletes() {
        logIn();
        ProductViewActivity pv = Robolectric.buildActivity(ProductViewActivity.class, new Intent().putExtra("id", "1")).setup().get();
        await(() -> "应援灯牌".equals(text(pv, R.id.tv_name)));
        pv.findViewById(R.id.action_favor).performClick();
        awaitToast("收藏成功!");
        FavActivity fav = Robolectric.setupActivity(FavActivity.class);
        ListView lv = fav.findViewById(R.id.listview);
        awaitRows(lv, 1);
        View r = row(lv, 0);
        assertEquals("应援灯牌", ((android.widget.TextView) r.findViewById(R.id.tv_content)).getText().toString());
        r.performClick();
        Intent i = next(fav);
        assertEquals(ProductViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1L, ((Product) i.getSerializableExtra("product")).getId());
        r.findViewById(R.id.layout_delete).performClick();
        awaitToast("删除成功!");
        assertEquals(0, rows(lv));
    }

    @Test
    public void aGuestsListShowsTheServersMessage() {
        Robolectric.setupActivity(FavActivity.class);
        awaitToast("请先登录");
    }

    @Test
    public void pointsListWhatEarnedThem() {
        logIn();
        FansGuestbookAddActivity add = Robolectric.setupActivity(FansGuestbookAddActivity.class);
        type(add, R.id.txt_title, "你好");
        type(add, R.id.txt_content, "留言");
        add.findViewById(R.id.btn_save).performClick();
        await(add::isFinishing);
        JifenActivity points = Robolectric.setupActivity(JifenActivity.class);
        awaitRows(points.findViewById(R.id.listview), 1);
        assertEquals("[留言]发布留言", rowText(points.findViewById(R.id.listview), 0, R.id.tv_content));
    }

    @Test
    public void messageStatusToggles() {
        logIn();
        server.sendMail(USER, "欢迎");
        MyMessageActivity box = Robolectric.setupActivity(MyMessageActivity.class);
        ListView lv = box.findViewById(R.id.listview);
        awaitRows(lv, 1);
        assertTrue(rowText(lv, 0, R.id.tv_content).endsWith("] 欢迎"));
        assertEquals("未读", rowText(lv, 0, R.id.tv_delete));
        row(lv, 0).findViewById(R.id.tv_delete).performClick();
        awaitToast("修改成功!");
        await(() -> "已读".equals(rowText(lv, 0, R.id.tv_delete)));
    }

    private ShengjiActivity buy(String answer) {
        logIn();
        app().member.setT("1");
        PayTask.setResult(answer);
        ShengjiActivity s = Robolectric.setupActivity(ShengjiActivity.class);
        ListView lv = s.findViewById(R.id.listview);
        awaitRows(lv, 3);
        assertTrue(row(lv, 0).findViewById(R.id.iv_checked).isSelected());
        row(lv, 1).findViewById(R.id.top_layout).performClick();
        s.findViewById(R.id.btn_buy).performClick();
        await(s::isFinishing);
        return s;
    }

    @Test
    public void vipUpgradeUnpaidFails() {
        buy(null);
        assertEquals("支付失败", toast());
        assertEquals("1", app().member.getT());
    }

    @Test
    public void vipUpgradePaidReloadsTheMembersVipInfo() {
        buy("resultStatus={9000};memo={};result={}");
        assertEquals("支付成功", toast());
        assertEquals("2", app().member.getT());
    }
}
