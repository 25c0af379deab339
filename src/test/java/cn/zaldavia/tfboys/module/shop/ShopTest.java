/*
 * Covers the shop from browsing to checkout, with a member logged in before each test. Screens are
 * opened against the test server. The helpers joinCart and cartnum call the mall API directly to
 * seed the cart and read its count, and popup hands back the option window the last tap opened.
 * Checkout tests give BuynowActivity a Cart1Resp built by buy1, seed an address, pick an express
 * from a dialog, and check the totals, toasts and how many orders end up in each state.
 */
package cn.zaldavia.tfboys.module.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.LoginActivity;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.Cart1Resp;
import cn.zaldavia.tfboys.api.resp.CartNumResp;
import cn.zaldavia.tfboys.api.resp.RespBase;
import cn.zaldavia.tfboys.entity.shop.Cate;
import cn.zaldavia.tfboys.module.me.MyAddressEditActivity;
import cn.zaldavia.tfboys.module.shop.my.MyOrderActivity;

/** The shop tab, product list and view, the option popup, the cart and the checkout. */
public class ShopTest extends AppTest {
    @Before
    public void setUp() {
        logIn();
    }

    /**
     * Fails the test unless the latest popup window is showing, then returns its content view so
     * taps can be made inside it.
     */
    private View popup() {
        PopupWindow w = shadowOf(app()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    /**
     * Adds number units of product id, with option string s0, to the cart by a direct GET, without
     * any screen.
     */
    private void joinCart(String id, String s0, int number) {
        call(new ApiRequest.Builder<RespBase>() {}.get().url("http://api.example/Mallapi/joincart")
                .addParam("id", id).addParam("s0", s0).addParam("number", "" + number));
    }

    /**
     * Reads the server's cart count as a string, so the tests compare it with "1" or "2".
     */
    private String cartnum() {
        return call(new ApiRequest.Builder<CartNumResp>() {}.post().url("http://api.example/Mallapi/cartnum")).cartnum;
    }

    @Test
    public void tabShowsCategoriesAndOpensOne() {
        // TabShop is a fragment, so it is hosted in a plain FragmentActivity, and the transaction
        // is executed at once so getView is not null below.
        FragmentActivity host = open(FragmentActivity.class);
        TabShop tab = new TabShop();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        GridView grid = tab.getView().findViewById(R.id.lst_top_infos);
        ListView ads = tab.getView().findViewById(R.id.lst_ads);
        // Four categories, the last being the all-products entry, plus three ads, must all have
        // loaded before anything is tapped.
        await(() -> grid.getAdapter().getCount() == 4 && ads.getAdapter().getCount() == 3);
        assertEquals("全部商品", ((Cate) grid.getAdapter().getItem(3)).getName());
        grid.performItemClick(null, 0, 0);
        // The first category opens the list with cid "1", and the second ad opens it with cid "2".
        assertEquals("1", next(host).getStringExtra("cid"));
        click(row(ads, 1), R.id.imageView1);
        assertEquals("2", next(host).getStringExtra("cid"));
    }

    @Test
    public void listShowsCategoryAndBuysNowFromThePopup() {
        ShopListActivity a = open(ShopListActivity.class, new Intent().putExtra("cid", "1"));
        GridView grid = a.findViewById(R.id.gridview);
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("限量手幅", text(row(grid, 0), R.id.tv_name));
        // The first product in category 1 is out of stock, so its cart button only toasts; the
        // second product's button opens the option popup.
        click(row(grid, 0), R.id.btn_addtocart);
        assertEquals("该商品暂无货!", toast());
        click(row(grid, 1), R.id.btn_addtocart);
        click(popup(), R.id.btn_buy);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Buying from the popup hands the checkout a Cart1Resp with id 1 and the option name of
        // the chosen goods.
        Cart1Resp data = (Cart1Resp) next(a).getSerializableExtra("data");
        assertEquals(1, data.getId());
        assertEquals("标准版", data.getGoodlist().get(0).getGuige());
        // Tapping the card itself opens the product view with id "1".
        click(row(grid, 1), R.id.top_layout);
        assertEquals("1", next(a).getStringExtra("id"));
    }

    @Test
    public void productViewShowsProductAndAddsChosenOptionsToCart() {
        ProductViewActivity a = open(ProductViewActivity.class, new Intent().putExtra("id", "1"));
        ListView ass = a.findViewById(R.id.asslistview);
        await(() -> ass.getAdapter().getCount() == 2);
        assertEquals("应援灯牌", text(root(a), R.id.tv_name));
        // The product's count field is shown with a unit suffix.
        assertEquals("1人", text(root(a), R.id.tv_s5));
        click(root(a), R.id.tv_addtocart);
        View p = popup();
        ((LinearLayout) p.findViewById(R.id.ly_n1)).getChildAt(1).performClick();
        ((LinearLayout) p.findViewById(R.id.ly_n0)).getChildAt(1).performClick();
        assertEquals("库存:20", text(p, R.id.tv_store));
        click(p, R.id.pop_add);
        click(p, R.id.btn_addcart);
        awaitToast("成功加入购物车");
        // The cart count read back from the server is "2" after one plus tap and adding.
        assertEquals("2", cartnum());
        assertTrue(served("/Mallapi/joincart ", "s1=1,")); // the colour's index, as s2 and s3 send theirs
    }

    @Test
    public void tapsBeforeTheProductArrives() {
        // Favourite, buy and the plus tap all happen before any product data exists.
        synchronized (server) { // the server answers nothing in here
            ProductViewActivity a = open(ProductViewActivity.class, new Intent().putExtra("id", "1"));
            click(root(a), R.id.action_favor);
            click(root(a), R.id.tv_buy);
            click(popup(), R.id.pop_add);
            // With no product yet, even the first plus tap is refused as over stock.
            assertEquals("数量超出库存了!", toast());
        }
        // Once the block ends, the server answers the earlier favourite tap and its toast appears
        // late.
        awaitToast("收藏成功!");
    }

    @Test
    public void popupKeepsQuantityWithinStockAndBuyingNeedsLogin() {
        // A null member makes the visitor a guest, so the buy button at the end must lead to
        // LoginActivity.
        app().member = null;
        ProductViewActivity a = open(ProductViewActivity.class, new Intent().putExtra("id", "1"));
        await(() -> text(root(a), R.id.tv_name).length() > 0);
        click(root(a), R.id.tv_buy);
        View p = popup();
        // The quantity cannot go below 1, and thirty plus taps leave it at 30 with the over-stock
        // toast.
        click(p, R.id.pop_reduce);
        assertEquals("数量不能小于1", toast());
        for (int i = 0; i < 30; i++) click(p, R.id.pop_add);
        assertEquals("30", text(p, R.id.pop_num));
        assertEquals("数量超出库存了!", toast());
        ((LinearLayout) p.findViewById(R.id.ly_n0)).getChildAt(2).performClick(); // sold out
        // Choosing the sold-out option drops the quantity to 0, and minus then keeps it at 0
        // instead of refusing.
        assertEquals("0", text(p, R.id.pop_num));
        click(p, R.id.pop_reduce);
        assertEquals("0", text(p, R.id.pop_num));
        click(p, R.id.btn_buy);
        openNext(a, LoginActivity.class);
    }

    @Test
    public void cartTotalsTickedItemsDeletesAndChecksOut() {
        // Seeds two lines: two units of product 3 with no options, and one unit of product 1 with
        // option string "12".
        joinCart("3", "", 2);
        joinCart("1", "12", 1);
        CartActivity a = open(CartActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 4); // header, 2 items, footer
        assertEquals("合计:109.0", text(root(a), R.id.tv_totalPrice));
        // Unticking the item in row 2 drops the total from 109.0 to 50.0, so that line was worth
        // 59.0.
        click(row(list, 2), R.id.iv_checked);
        assertEquals("合计:50.0", text(root(a), R.id.tv_totalPrice));
        // Checkout passes only the ticked line, carrying its cart id.
        click(root(a), R.id.btn_buy);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Cart1Resp data = (Cart1Resp) next(a).getSerializableExtra("data");
        assertEquals(1, data.getGoodlist().size());
        assertTrue(data.getGoodlist().get(0).getId() > 0);
        // Deleting row 1 leaves header, one item and footer, and the server's count falls to "1".
        click(row(list, 1), R.id.btn_delete);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("1", cartnum());
    }

    @Test
    public void buyNowOrdersWithAddressAndExpressAndStaysUnpaid() {
        // Seeds an address whose freight makes this one-item order total 64.0; the name is
        // prefilled from the member.
        address("新疆");
        BuynowActivity a = open(BuynowActivity.class, new Intent().putExtra("data", buy1(1, "11")));
        View v = root(a);
        assertEquals("王小源", text(v, R.id.tv_name));
        await(() -> text(v, R.id.tv_totalprice2).equals("合计:64.0"));
        click(root(a), R.id.tab_kd);
        // The second entry in the express dialog is chosen; its name and surcharge show on the two
        // express tabs.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("圆通快递+25.0", text(a.findViewById(R.id.tab_kd), R.id.text) + text(a.findViewById(R.id.tab_kd_price), R.id.text));
        // With no pay answer set, ordering shows the failure toast, opens My Orders, finishes the
        // screen, and leaves one order in state 0.
        click(root(a), R.id.tv_buy_ok);
        awaitToast("支付失败");
        openNext(a, MyOrderActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(1, orders(0));
    }

    @Test
    public void expressWithItsOwnPriceChangesTheTotal() {
        address("重庆");
        Cart1Resp data = buy1(3, ""); // no freight template: each express keeps its own price
        // The second express is given a price of 8, so choosing it raises the total from 25.0 to
        // 33.0.
        data.getKd().get(1).setPrice(8);
        BuynowActivity a = open(BuynowActivity.class, new Intent().putExtra("data", data));
        assertEquals("合计:25.0", text(root(a), R.id.tv_totalprice2));
        click(root(a), R.id.tab_kd);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("合计:33.0", text(root(a), R.id.tv_totalprice2));
    }

    @Test
    public void payAnswersOnlyTellTheUserAndNeverMarkThePurchasePaid() {
        address("重庆");
        // A 9000 answer toasts success and closes the screen without starting anything.
        PayTask.setResult("resultStatus={9000};memo={};result={}");
        BuynowActivity a = open(BuynowActivity.class, new Intent().putExtra("data", buy1(3, "")));
        click(root(a), R.id.tv_buy_ok);
        awaitToast("支付成功");
        assertTrue(a.isFinishing());
        assertNull(next(a));
        // An 8000 answer toasts that the result is being confirmed and opens My Orders. After
        // both, two orders sit in state 0 and none in state 1.
        PayTask.setResult("resultStatus={8000};memo={};result={}");
        Activity b = open(BuynowActivity.class, new Intent().putExtra("data", buy1(3, "")));
        click(root(b), R.id.tv_buy_ok);
        awaitToast("支付结果确认中");
        openNext(b, MyOrderActivity.class);
        assertEquals(2, orders(0));
        assertEquals(0, orders(1));
    }

    @Test
    public void checkoutWithoutAddressAsksForOneAndTakesTheNewOne() {
        // With no saved address the screen starts the address editor at once, and ordering is
        // refused with a toast until an address comes back.
        BuynowActivity a = open(BuynowActivity.class, new Intent().putExtra("data", buy1(1, "11")));
        Intent edit = next(a);
        assertEquals(MyAddressEditActivity.class.getName(), edit.getComponent().getClassName());
        click(root(a), R.id.tv_buy_ok);
        assertEquals("请选择送货地址!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Returning a new address as the editor's result fills the address line and triggers a
        // total that includes its freight.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("key_address_address", address("新疆")));
        assertEquals("新疆市区解放碑1号", text(root(a), R.id.tv_address));
        await(() -> text(root(a), R.id.tv_totalprice2).equals("合计:64.0")); // with the new address's freight
    }
}
