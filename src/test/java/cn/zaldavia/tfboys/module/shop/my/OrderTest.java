/*
 * Follows a member's orders from the My Orders list into each screen they lead to: order view,
 * logistics, review, refund and after-sale forms, and address choice. logIn runs before each test.
 * newOrder makes an order in a given state, and myOrders opens the list filtered by status and
 * waits for its rows. order, item and goods reach the first order, its first goods row, and that
 * row's CartItem. pick and ok answer dialogs, photo puts an uploaded picture into a form, and
 * showsOrder checks a follow-up screen against the list's first order.
 */
package cn.zaldavia.tfboys.module.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.module.me.MyAddressEditActivity;

/** My orders and what they lead to: order view, logistics, returns and after-sale, assessments, address choice. */
public class OrderTest extends AppTest {
    @Before
    public void setUp() {
        logIn();
    }

    /**
     * The status extra filters the list; the tests pass null, "" or a state number, and null and
     * "" both list every order.
     */
    private MyOrderActivity myOrders(String status, int count) {
        MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra("status", status));
        ListView l = a.findViewById(R.id.listview);
        await(() -> l.getAdapter().getCount() == count + 1); // with the load-more footer
        return a;
    }

    /**
     * First row of the activity's order list.
     */
    private static View order(Activity a) {
        return row(a.findViewById(R.id.listview), 0);
    }

    /**
     * Each order row holds its own ListView of goods; this returns that inner list's first row.
     */
    private static View item(Activity a) {
        return row(order(a).findViewById(R.id.listview), 0);
    }

    /**
     * Reads the CartItem behind the first goods row from the inner list's adapter, so tests can
     * read or change it.
     */
    private static CartItem goods(Activity a) {
        return (CartItem) ((ListView) order(a).findViewById(R.id.listview)).getAdapter().getItem(0);
    }

    /**
     * Taps the item at index which in the latest list dialog.
     */
    private static void pick(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /**
     * Confirms the latest alert dialog through its positive button.
     */
    private static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Looks only at fields declared on the object's own class, so a field inherited from a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Checks that screen shows the order number and status of the first order in list. */
    private static void showsOrder(Activity list, Activity screen) {
        // The list prefixes the order number, so the prefix is added to the screen's plain number
        // before comparing.
        assertEquals(text(order(list), R.id.tv_num), "订单编号:" + text(root(screen), R.id.tv_num));
        assertEquals(text(order(list), R.id.tv_status), text(root(screen), R.id.tv_status));
    }

    /** Picks a photo for iv_qspic and waits until it is uploaded. */
    private static void photo(Activity a) throws Exception {
        click(root(a), R.id.iv_qspic);
        // A three-byte temp file is enough for the form to upload something.
        File f = File.createTempFile("pic", ".jpg");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        // The result of the picker the tap started carries the file path under "big", as a chosen
        // photo would.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("big", f.getPath()));
        await(() -> {
            try {
                // The screen's private pic turns non-empty once the upload is done; reflection
                // errors are rethrown unchecked because the lambda cannot throw checked
                // exceptions.
                return !"".equals(field(a, "pic"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void ordersByStateAndTheOrderView() {
        newOrder(0);
        newOrder(2);
        // With orders in states 0 and 2, the unfiltered list shows both, and status "2" shows only
        // the second.
        myOrders("", 2);
        MyOrderActivity a = myOrders("2", 1);
        View o = order(a);
        assertEquals("待收货", text(o, R.id.tv_status));
        // A state-2 order offers confirm receipt but no pay button.
        assertEquals(View.VISIBLE, o.findViewById(R.id.btn_queren).getVisibility());
        assertEquals(View.GONE, o.findViewById(R.id.btn_pay).getVisibility());
        click(o, R.id.tv_num);
        OrderViewActivity v = openNext(a, OrderViewActivity.class);
        await(() -> text(root(v), R.id.tv_status).equals("待收货"));
        // The order view shows the same status, the total and express, and refuses to delete an
        // order in this state.
        assertEquals("合计:25.00", text(root(v), R.id.tv_totalprice2));
        assertEquals("顺丰快递", text(v.findViewById(R.id.tab_kd), R.id.text));
        click(root(v), R.id.btn_delete);
        awaitToast("该订单不能删除");
    }

    @Test
    public void unpaidOrderStaysUnpaidAndIsDeleted() {
        long id = newOrder(0);
        MyOrderActivity a = myOrders(null, 1);
        click(order(a), R.id.btn_pay);
        awaitToast("支付失败");
        // Paying from the list fails and leaves the order in state 0.
        assertEquals(1, orders(0));
        // The view gets an Order holding only the id, loads the rest itself, and shows pay for
        // this unpaid order, which delete then removes.
        OrderViewActivity v = open(OrderViewActivity.class, new Intent().putExtra("order", orderWithId(id)));
        await(() -> v.findViewById(R.id.btn_pay).getVisibility() == View.VISIBLE);
        click(root(v), R.id.btn_delete);
        await(v::isFinishing);
        assertEquals(0, orders(0));
    }

    private static Order orderWithId(long id) {
        Order o = new Order();
        o.setId(id);
        return o;
    }

    @Test
    public void confirmReceiptThenAssess() throws Exception {
        newOrder(2);
        MyOrderActivity a = myOrders(null, 1);
        click(order(a), R.id.btn_queren);
        ok();
        // Confirming receipt changes the row's status to the one awaited here, and the goods row
        // then offers a review.
        await(() -> "待评价".equals(text(order(a), R.id.tv_status)));
        Field act = CartItem.class.getDeclaredField("act");
        act.setAccessible(true);
        // act is private, so it is cleared by reflection to get a goods row with no after-sale
        // action.
        act.set(goods(a), null); // an item the server offers no after-sale action for
        click(item(a), R.id.btn_pj);
        PjActivity p;
        synchronized (server) { // the server answers nothing in here: the review goes before the order's details
            p = openNext(a, PjActivity.class);
            showsOrder(a, p);
            click(root(p), R.id.btn_save);
            // Save checks run in order: content first, then a rating.
            assertEquals("请填写详细信息", toast());
            type(root(p), R.id.et_content, "很好");
            click(root(p), R.id.btn_save);
            assertEquals("请输入评分", toast());
            long t = SystemClock.uptimeMillis();
            // A touch far to the right of the star bar sets a rating, which lets the third save go
            // through.
            p.findViewById(R.id.starBar).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10000, 1, 0));
            click(root(p), R.id.btn_save);
        }
        // After the block the server answers; the form closes with a success toast, and the order
        // is counted in state 4.
        await(p::isFinishing);
        assertEquals("提交成功!", toast());
        assertEquals(1, orders(4));
    }

    @Test
    public void logisticsOfAShippedOrder() {
        newOrder(2);
        MyOrderActivity a = myOrders("2", 1);
        click(order(a), R.id.btn_wuliu);
        WuliuViewActivity w = openNext(a, WuliuViewActivity.class);
        ListView l = w.findViewById(R.id.wllistview);
        await(() -> l.getAdapter().getCount() == 1);
        // A shipped order's logistics list holds one entry that starts with the shipped note.
        assertTrue(text(row(l, 0), R.id.text).startsWith("卖家已发货"));
    }

    @Test
    public void refundOfAPaidOrderThenItsRequestIsRecalled() throws Exception {
        newOrder(1);
        MyOrderActivity a = myOrders(null, 1);
        // A paid order in state 1 offers a refund on its goods row.
        assertEquals("退款", text(item(a), R.id.btn_act));
        click(item(a), R.id.btn_act);
        PhActivity p = openNext(a, PhActivity.class);
        showsOrder(a, p);
        click(root(p), R.id.tab_type);
        // Refund type 0 and reason 1 are chosen from their dialogs.
        pick(0);
        click(root(p), R.id.et_name);
        pick(1);
        type(root(p), R.id.et_yuanyin, "有划痕");
        click(root(p), R.id.btn_save);
        // The proof photo is checked first, then the amount against the goods price, so 99 is
        // refused and 20 goes through.
        assertEquals("请上传凭证", toast());
        type(root(p), R.id.et_money, "99");
        photo(p);
        click(root(p), R.id.btn_save);
        assertEquals("退款金额不能大于商品金额", toast());
        type(root(p), R.id.et_money, "20");
        click(root(p), R.id.btn_save);
        awaitToast("申请成功!");

        MyOrderActivity b = myOrders(null, 1);
        // Reopened, the goods row offers to view the after-sale request.
        await(() -> "查看售后".equals(text(item(b), R.id.btn_act)));
        click(item(b), R.id.btn_act);
        PhShowActivity s = openNext(b, PhShowActivity.class);
        showsOrder(b, s);
        await(() -> s.findViewById(R.id.ly_reset).getVisibility() == View.VISIBLE);
        assertEquals("等待审核", text(s.findViewById(R.id.tab_status), R.id.text));
        // That request is still awaiting review, so it can be recalled; afterwards the goods row
        // offers a refund again.
        click(root(s), R.id.btn_reset);
        ok();
        awaitToast("提交成功!");
        assertEquals("退款", text(item(myOrders(null, 1)), R.id.btn_act));
    }

    @Test
    public void exchangeAfterReceiptSendsTheGoodsBack() throws Exception {
        newOrder(2);
        MyOrderActivity a = myOrders(null, 1);
        click(item(a), R.id.btn_act);
        ShPhActivity p = openNext(a, ShPhActivity.class);
        click(root(p), R.id.tab_type);
        pick(2);
        // After receipt the goods row opens the after-sale form, where type 2 hides the amount
        // field.
        assertEquals(View.GONE, p.findViewById(R.id.ly_money).getVisibility());
        click(root(p), R.id.et_name);
        pick(2);
        type(root(p), R.id.et_yuanyin, "尺码不对");
        photo(p);
        click(root(p), R.id.btn_save);
        awaitToast("申请成功!");

        MyOrderActivity b = myOrders(null, 1);
        await(() -> "查看售后".equals(text(item(b), R.id.btn_act)));
        // The after-sale id comes from the goods row's act; setting its status to 1 on the server
        // makes the show screen offer the return-shipment form.
        long sh = Long.parseLong(goods(b).getAct().getId());
        assertTrue(server.setAfterSaleStatus(sh, 1));
        click(item(b), R.id.btn_act);
        PhShowActivity s = openNext(b, PhShowActivity.class);
        await(() -> s.findViewById(R.id.ly_wuliu).getVisibility() == View.VISIBLE);
        assertEquals("换货", text(s.findViewById(R.id.tab_type), R.id.text));
        click(root(s), R.id.btn_wuliu);
        // Submitting the shipment needs the express type before anything else.
        assertEquals("请输入快递类型", toast());
        type(root(s), R.id.et_kd, "顺丰快递");
        type(root(s), R.id.et_dh, "SF1");
        click(root(s), R.id.btn_wuliu);
        awaitToast("提交成功!");
    }

    @Test
    public void assessmentFormOfPjShowFilesARefund() throws Exception {
        long id = newOrder(1);
        MyOrderActivity a = myOrders(null, 1);
        // PjShowActivity is opened directly with the order id and goods item and fetches the
        // order's details itself.
        Intent i = new Intent().putExtra("order", orderWithId(id))
                .putExtra("item", goods(a));
        PjShowActivity p = open(PjShowActivity.class, i);
        await(() -> text(root(p), R.id.tv_status).equals("待发货")); // from the order's details
        assertTrue(text(root(p), R.id.tv_num).endsWith("" + id));
        click(root(p), R.id.et_name);
        pick(0);
        type(root(p), R.id.et_yuanyin, "不想要了");
        photo(p);
        type(root(p), R.id.et_money, "20");
        click(root(p), R.id.btn_save);
        await(p::isFinishing);
        assertEquals("提交成功!", toast());
        // The doph request must have carried the typed amount as price=20.
        assertTrue(served("/Orderapi/doph ", "price=20,"));
    }

    @Test
    public void returnAfterReceiptSendsTheTypedAmount() throws Exception {
        newOrder(2);
        MyOrderActivity a = myOrders(null, 1);
        click(item(a), R.id.btn_act);
        ShPhActivity p = openNext(a, ShPhActivity.class);
        showsOrder(a, p);
        click(root(p), R.id.et_name);
        pick(0);
        type(root(p), R.id.et_yuanyin, "不想要了");
        type(root(p), R.id.et_money, "20");
        photo(p);
        click(root(p), R.id.btn_save);
        awaitToast("申请成功!");
        // The dophsh request must have carried the typed amount as price=20.
        assertTrue(served("/Orderapi/dophsh ", "price=20,"));
    }

    @Test
    public void selectAddressReturnsTheChosenOne() {
        address("重庆");
        address("四川");
        SelectAddressActivity a = open(SelectAddressActivity.class, new Intent());
        ListView l = a.findViewById(R.id.listview);
        await(() -> l.getAdapter().getCount() == 2);
        // With two saved addresses, tapping the second one's button sets RESULT_OK with that
        // Address as the result.
        click(row(l, 1), R.id.btn_setDefault);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("四川", ((Address) shadowOf(a).getResultIntent().getSerializableExtra("key_address_address")).getS_province());
        click(root(a), R.id.btn_add);
        // The add button opens the address editor.
        openNext(a, MyAddressEditActivity.class);
    }
}
