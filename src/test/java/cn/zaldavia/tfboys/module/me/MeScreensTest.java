/*
 * Drives the member's own screens against the test server, either after logIn or as a guest, and
 * checks the toasts, list rows and intents each screen produces. Data is seeded through earlier
 * screens: favouriting a product on its page or posting a guestbook entry. It is also seeded
 * through the server object directly, as with sendMail. The two VIP upgrade tests share buy,
 * differ only in the pay answer set before the screen opens, and then check the toast and the
 * member's level.
 */
package cn.zaldavia.tfboys.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;

import java.time.Duration;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.AddressPickerActivity;
import cn.zaldavia.tfboys.entity.shop.Product;
import cn.zaldavia.tfboys.module.fans.activity.FansGuestbookAddActivity;
import cn.zaldavia.tfboys.module.shop.ProductViewActivity;

/** Favourites, points, messages and the VIP upgrade of the logged-in member; the address picker. */
public class MeScreensTest extends AppTest {

    @Test
    public void favouriteOpensItsProductAndDeletes() {
        logIn();
        // Product id 1 is favourited from its own page first, so FavActivity has exactly one row
        // to show.
        ProductViewActivity pv = open(ProductViewActivity.class, new Intent().putExtra("id", "1"));
        await(() -> "应援灯牌".equals(text(root(pv), R.id.tv_name)));
        click(root(pv), R.id.action_favor);
        awaitToast("收藏成功!");
        FavActivity fav = open(FavActivity.class);
        ListView lv = fav.findViewById(R.id.listview);
        awaitRows(lv, 1);
        View r = row(lv, 0);
        assertEquals("应援灯牌", text(r, R.id.tv_content));
        r.performClick();
        // Tapping the row must start ProductViewActivity with the whole Product as a serializable
        // extra, and its id must match the "1" opened above.
        Intent i = next(fav);
        assertEquals(ProductViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1L, ((Product) i.getSerializableExtra("product")).getId());
        // Delete is clicked inside the same row view, and the list must be empty once the toast
        // has shown.
        click(r, R.id.layout_delete);
        awaitToast("删除成功!");
        assertEquals(0, rows(lv));
    }

    @Test
    public void aGuestsListShowsTheServersMessage() {
        // Without logIn the list gets no rows, only the toast checked next.
        open(FavActivity.class);
        awaitToast("请先登录");
    }

    @Test
    public void addressPickerFillsTheRegionsForAGuest() {
        AddressPickerActivity picker = open(AddressPickerActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the regions load 100 ms after create
        assertTrue(((Spinner) picker.findViewById(R.id.sp_area)).getCount() > 0);
    }

    @Test
    public void pointsListWhatEarnedThem() {
        logIn();
        FansGuestbookAddActivity add = open(FansGuestbookAddActivity.class);
        type(root(add), R.id.txt_title, "你好");
        type(root(add), R.id.txt_content, "留言");
        click(root(add), R.id.btn_save);
        await(add::isFinishing);
        // Posting a guestbook entry is what earns points here, so JifenActivity must list it as
        // its first row.
        JifenActivity points = open(JifenActivity.class);
        awaitRows(points.findViewById(R.id.listview), 1);
        assertEquals("[留言]发布留言", text(row(points.findViewById(R.id.listview), 0), R.id.tv_content));
    }

    @Test
    public void messageStatusToggles() {
        logIn();
        // The mail for USER shows as the only row, with a bracketed prefix before its text, and
        // starts with the unread label.
        server.sendMail(USER, "欢迎");
        MyMessageActivity box = open(MyMessageActivity.class);
        ListView lv = box.findViewById(R.id.listview);
        awaitRows(lv, 1);
        assertTrue(text(row(lv, 0), R.id.tv_content).endsWith("] 欢迎"));
        assertEquals("未读", text(row(lv, 0), R.id.tv_delete));
        click(row(lv, 0), R.id.tv_delete);
        awaitToast("修改成功!");
        // The toggle goes through the server, so the test waits for the row's label to change
        // instead of reading it at once.
        await(() -> "已读".equals(text(row(lv, 0), R.id.tv_delete)));
    }

    /**
     * Sets the member's level to "1" and the answer PayTask hands back, then opens the upgrade
     * list of three options with the first ticked, picks the second and buys. Callers check the
     * toast and the level after the screen has finished.
     */
    private ShengjiActivity buy(String answer) {
        logIn();
        app().member.setT("1");
        PayTask.setResult(answer);
        ShengjiActivity s = open(ShengjiActivity.class);
        ListView lv = s.findViewById(R.id.listview);
        awaitRows(lv, 3);
        assertTrue(row(lv, 0).findViewById(R.id.iv_checked).isSelected());
        click(row(lv, 1), R.id.top_layout);
        click(root(s), R.id.btn_buy);
        await(s::isFinishing);
        return s;
    }

    @Test
    public void vipUpgradeUnpaidFails() {
        buy(null);
        // A null answer gives the failure toast, and the member's level stays "1".
        assertEquals("支付失败", toast());
        assertEquals("1", app().member.getT());
    }

    @Test
    public void vipUpgradePaidReloadsTheMembersVipInfo() {
        // With resultStatus 9000 the success toast shows, and the member's level reads "2"
        // afterwards.
        buy("resultStatus={9000};memo={};result={}");
        assertEquals("支付成功", toast());
        assertEquals("2", app().member.getT());
    }
}
