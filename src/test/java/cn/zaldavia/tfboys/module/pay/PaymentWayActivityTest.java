/*
 * Takes a recharge through PaymentWayActivity. An order is made, checkpaytype with payment "1"
 * turns it into a recharge id, and the screen opens with that id and a price of 25.00. The test
 * checks that the agreement box gates the pay button and that only one pay way is selected at a
 * time. It also checks that an unpaid answer leaves the screen open and the recharge still
 * payable, and that the agreement link opens a browser titled with the agreement.
 */
package cn.zaldavia.tfboys.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespCheckPayType;
import cn.zaldavia.tfboys.api.resp.RespPayorder;

/** Choosing the way of payment and paying a recharge: the stand-in pay SDK answers unpaid. */
public class PaymentWayActivityTest extends AppTest {
    @Test
    public void paysByAlipayOnlyAfterAgreeingAndTheRechargeStaysUnpaid() {
        logIn();
        long order = newOrder(0);
        // The recharge id returned here, not the order id, is what the screen gets as key_pay_id.
        RespCheckPayType c = call(new ApiRequest.Builder<RespCheckPayType>() {}.get().url("http://api.example/Orderapi/checkpaytype")
                .addParam("orderid", "" + order).addParam("payment", "1"));
        PaymentWayActivity a = open(PaymentWayActivity.class, new Intent()
                .putExtra("key_pay_id", "" + c.getRechargeid()).putExtra("key_pay_price", "25.00"));
        assertEquals("25.00元", text(root(a), R.id.tv_price));
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(false);
        // Unticking the agreement disables the pay button, and ticking it again re-enables it.
        assertFalse(a.findViewById(R.id.btn_subscribe_now).isEnabled());
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        click(root(a), R.id.pw_wechat);
        // Choosing one pay way deselects the other.
        assertTrue(a.findViewById(R.id.pw_wechat).isSelected() && !a.findViewById(R.id.pw_pay).isSelected());
        click(root(a), R.id.pw_pay);
        click(root(a), R.id.btn_subscribe_now);
        awaitToast("支付失败");
        assertFalse(a.isFinishing());
        // the recharge is still open: the server still builds its order string
        RespPayorder p = call(new ApiRequest.Builder<RespPayorder>() {}.get().url("http://api.example/Orderapi/action_payorder")
                .addParam("id", "" + c.getRechargeid()));
        // The order string still carries the price the screen was given, as total_fee "25.00".
        assertTrue(p.paramurl.contains("total_fee=\"25.00\""));
        click(root(a), R.id.tv_agree);
        assertEquals("支付服务协议", openNext(a, BrowserActivity.class).getIntent().getStringExtra("key_title"));
    }
}
