package cn.zaldavia.tfboys.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.BrowserActivity;
import cn.zaldavia.tfboys.api.ApiRequest;
import cn.zaldavia.tfboys.api.resp.RespCheckPayType;
import cn.zaldavia.tfboys.api.resp.RespPayorder;
import cn.zaldavia.tfboys.module.shop.ShopSession;

/** Choosing the way of payment and paying a recharge: the stand-in pay SDK answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentWayActivityTest extends ShopSession {
    @Test
    public void paysByAlipayOnlyAfterAgreeingAndTheRechargeStaysUnpaid() {
        long order = order(0);
        RespCheckPayType c = call(new ApiRequest.Builder<RespCheckPayType>() {}.get().url("http://api.example/Orderapi/checkpaytype")
                .addParam("orderid", "" + order).addParam("payment", "1"));
        PaymentWayActivity a = open(PaymentWayActivity.class, new Intent()
                .putExtra("key_pay_id", "" + c.getRechargeid()).putExtra("key_pay_price", "25.00"));
        assertEquals("25.00元", text(a.getWindow().getDecorView(), R.id.tv_price));
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(false);
        assertFalse(a.findViewById(R.id.btn_subscribe_now).isEnabled());
        ((CheckBox) a.findViewById(R.id.cb_agree)).setChecked(true);
        a.findViewById(R.id.pw_wechat).performClick();
        assertTrue(a.findViewById(R.id.pw_wechat).isSelected() && !a.findViewById(R.id.pw_pay).isSelected());
        a.findViewById(R.id.pw_pay).performClick();
        a.findViewById(R.id.btn_subscribe_now).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(a.isFinishing());
        // the recharge is still open: the server still builds its order string
        RespPayorder p = call(new ApiRequest.Builder<RespPayorder>() {}.get().url("http://api.example/Orderapi/action_payorder")
                .addParam("id", "" + c.getRechargeid()));
        assertTrue(p.paramurl.contains("total_fee=\"25.00\""));
        a.findViewById(R.id.tv_agree).performClick();
        assertEquals("支付服务协议", next(a, BrowserActivity.class).getIntent().getStringExtra("key_title"));
    }
}
