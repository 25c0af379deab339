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
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.PagerResp;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.entity.shop.CartItem;
import cn.zaldavia.tfboys.entity.shop.Order;
import cn.zaldavia.tfboys.module.me.MyAddressEditActivity;
import cn.zaldavia.tfboys.module.shop.ShopSession;

/** My orders and what they lead to: order view, logistics, returns and after-sale, assessments, address choice. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ShopSession {

    private MyOrderActivity myOrders(String status, int count) {
        MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra("status", status));
        ListView l = a.findViewById(R.id.listview);
        waitFor(() -> l.getAdapter().getCount() == count + 1); // with the load-more footer
        return a;
    }

    private static View order(Activity a) {
        return row(a.findViewById(R.id.listview), 0);
    }

    private static View item(Activity a) {
        return row(order(a).findViewById(R.id.listview), 0);
    }

    private static CartItem goods(Activity a) {
        return (CartItem) ((ListView) order(a).findViewById(R.id.listview)).getAdapter().getItem(0);
    }

    private static void pick(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    private static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Picks a photo for iv_qspic and waits until it is uploaded. */
    private static void photo(Activity a) throws Exception {
        a.findViewById(R.id.iv_qspic).performClick();
        File f = File.createTempFile("pic", ".jpg");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("big", f.getPath()));
        waitFor(() -> {
            try {
                return !"".equals(field(a, "pic"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private int orders(int status) {
        return call(new ApiRequest.Builder<PagerResp<Order>>() {}.get().url("http://api.example/Orderapi/orderlist")
                .addParam("status", "" + status).addParam("page", "1")).data.size();
    }

    @Test
    public void ordersByStateAndTheOrderView() {
        order(0);
        order(2);
        myOrders("", 2);
        MyOrderActivity a = myOrders("2", 1);
        View o = order(a);
        assertEquals("待收货", text(o, R.id.tv_status));
        assertEquals(View.VISIBLE, o.findViewById(R.id.btn_queren).getVisibility());
        assertEquals(View.GONE, o.findViewById(R.id.btn_pay).getVisibility());
        o.findViewById(R.id.tv_num).performClick();
        OrderViewActivity v = next(a, OrderViewActivity.class);
        waitFor(() -> text(v.getWindow().getDecorView(), R.id.tv_status).equals("待收货"));
        assertEquals("合计:25.00", text(v.getWindow().getDecorView(), R.id.tv_totalprice2));
        assertEquals("顺丰快递", text(v.findViewById(R.id.tab_kd), R.id.text));
        v.findViewById(R.id.btn_delete).performClick();
        waitFor(() -> "该订单不能删除".equals(toast()));
    }

    @Test
    public void unpaidOrderStaysUnpaidAndIsDeleted() {
        long id = order(0);
        MyOrderActivity a = myOrders(null, 1);
        order(a).findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals(1, orders(0));
        OrderViewActivity v = open(OrderViewActivity.class, new Intent().putExtra("order", orderWithId(id)));
        waitFor(() -> v.findViewById(R.id.btn_pay).getVisibility() == View.VISIBLE);
        v.findViewById(R.id.btn_delete).performClick();
        waitFor(v::isFinishing);
        assertEquals(0, orders(0));
    }

    private static Order orderWithId(long id) {
        Order o = new Order();
        o.setId(id);
        return o;
    }

    @Test
    public void confirmReceiptThenAssess() {
        order(2);
        MyOrderActivity a = myOrders(null, 1);
        order(a).findViewById(R.id.btn_queren).performClick();
        ok();
        waitFor(() -> "待评价".equals(text(order(a), R.id.tv_status)));
        item(a).findViewById(R.id.btn_pj).performClick();
        PjActivity p = next(a, PjActivity.class);
        p.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写详细信息", toast());
        type(p, R.id.et_content, "很好");
        p.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入评分", toast());
        long t = SystemClock.uptimeMillis();
        p.findViewById(R.id.starBar).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10000, 1, 0));
        p.findViewById(R.id.btn_save).performClick();
        waitFor(p::isFinishing);
        assertEquals("提交成功!", toast());
        assertEquals(1, orders(4));
    }

    @Test
    public void logisticsOfAShippedOrder() {
        order(2);
        MyOrderActivity a = myOrders("2", 1);
        order(a).findViewById(R.id.btn_wuliu).performClick();
        WuliuViewActivity w = next(a, WuliuViewActivity.class);
        ListView l = w.findViewById(R.id.wllistview);
        waitFor(() -> l.getAdapter().getCount() == 1);
        assertTrue(text(row(l, 0), R.id.text).startsWith("卖家已发货"));
    }

    @Test
    public void refundOfAPaidOrderThenItsRequestIsRecalled() throws Exception {
        order(1);
        MyOrderActivity a = myOrders(null, 1);
        assertEquals("退款", text(item(a), R.id.btn_act));
        item(a).findViewById(R.id.btn_act).performClick();
        PhActivity p = next(a, PhActivity.class);
        p.findViewById(R.id.tab_type).performClick();
        pick(0);
        p.findViewById(R.id.et_name).performClick();
        pick(1);
        type(p, R.id.et_yuanyin, "有划痕");
        p.findViewById(R.id.btn_save).performClick();
        assertEquals("请上传凭证", toast());
        type(p, R.id.et_money, "99");
        photo(p);
        p.findViewById(R.id.btn_save).performClick();
        assertEquals("退款金额不能大于商品金额", toast());
        type(p, R.id.et_money, "20");
        p.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "申请成功!".equals(toast()));

        MyOrderActivity b = myOrders(null, 1);
        waitFor(() -> "查看售后".equals(text(item(b), R.id.btn_act)));
        item(b).findViewById(R.id.btn_act).performClick();
        PhShowActivity s = next(b, PhShowActivity.class);
        waitFor(() -> s.findViewById(R.id.ly_reset).getVisibility() == View.VISIBLE);
        assertEquals("等待审核", text(s.findViewById(R.id.tab_status), R.id.text));
        s.findViewById(R.id.btn_reset).performClick();
        ok();
        waitFor(() -> "提交成功!".equals(toast()));
        assertEquals("退款", text(item(myOrders(null, 1)), R.id.btn_act));
    }

    @Test
    public void exchangeAfterReceiptSendsTheGoodsBack() throws Exception {
        order(2);
        MyOrderActivity a = myOrders(null, 1);
        item(a).findViewById(R.id.btn_act).performClick();
        ShPhActivity p = next(a, ShPhActivity.class);
        p.findViewById(R.id.tab_type).performClick();
        pick(2);
        assertEquals(View.GONE, p.findViewById(R.id.ly_money).getVisibility());
        p.findViewById(R.id.et_name).performClick();
        pick(2);
        type(p, R.id.et_yuanyin, "尺码不对");
        photo(p);
        p.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "申请成功!".equals(toast()));

        MyOrderActivity b = myOrders(null, 1);
        waitFor(() -> "查看售后".equals(text(item(b), R.id.btn_act)));
        long sh = Long.parseLong(goods(b).getAct().getId());
        assertTrue(server.setAfterSaleStatus(sh, 1));
        item(b).findViewById(R.id.btn_act).performClick();
        PhShowActivity s = next(b, PhShowActivity.class);
        waitFor(() -> s.findViewById(R.id.ly_wuliu).getVisibility() == View.VISIBLE);
        assertEquals("换货", text(s.findViewById(R.id.tab_type), R.id.text));
        s.findViewById(R.id.btn_wuliu).performClick();
        assertEquals("请输入快递类型", toast());
        type(s, R.id.et_kd, "顺丰快递");
        type(s, R.id.et_dh, "SF1");
        s.findViewById(R.id.btn_wuliu).performClick();
        waitFor(() -> "提交成功!".equals(toast()));
    }

    @Test
    public void assessmentFormOfPjShowFilesARefund() throws Exception {
        long id = order(1);
        MyOrderActivity a = myOrders(null, 1);
        Intent i = new Intent().putExtra("order", orderWithId(id))
                .putExtra("item", goods(a));
        PjShowActivity p = open(PjShowActivity.class, i);
        p.findViewById(R.id.et_name).performClick();
        pick(0);
        type(p, R.id.et_yuanyin, "不想要了");
        photo(p);
        type(p, R.id.et_money, "20");
        p.findViewById(R.id.btn_save).performClick();
        waitFor(p::isFinishing);
        assertEquals("提交成功!", toast());
    }

    @Test
    public void selectAddressReturnsTheChosenOne() {
        address("重庆");
        address("四川");
        SelectAddressActivity a = open(SelectAddressActivity.class, new Intent());
        ListView l = a.findViewById(R.id.listview);
        waitFor(() -> l.getAdapter().getCount() == 2);
        row(l, 1).findViewById(R.id.btn_setDefault).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("四川", ((Address) shadowOf(a).getResultIntent().getSerializableExtra("key_address_address")).getS_province());
        a.findViewById(R.id.btn_add).performClick();
        next(a, MyAddressEditActivity.class);
    }
}
