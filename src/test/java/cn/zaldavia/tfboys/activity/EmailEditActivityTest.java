/*
 * Drives EmailEditActivity's three-page pager. Page 0 verifies the account phone with an SMS code,
 * page 1 sends a code to the new address and saves, and page 2 shows the bound address masked.
 * Each code is read back from the server with lastCode once the send has reached it. The tests
 * cover a full binding, a phone other than the account's, and a recreate between typing and Next.
 */
package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;

public class EmailEditActivityTest extends AppTest {
    static final String NEW_EMAIL = "new@app.example";

    /**
     * Pages are reached through the activity's frame list, indexed like the pager: 0 is the phone
     * step, 1 the email step and 2 the result.
     */
    static View step(EmailEditActivity a, int i) {
        return a.getFrames().get(i).getView();
    }

    static int page(EmailEditActivity a) {
        return ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem();
    }

    EmailEditActivity phoneStep(String phone, String email) {
        logIn();
        EmailEditActivity a = open(EmailEditActivity.class);
        assertEquals("修改邮箱", text(root(a), R.id.title));
        type(step(a, 0), R.id.et_phone, phone);
        click(step(a, 0), R.id.btn_sendcode);
        // The send is asynchronous, so lastCode stays null until the server has handled the
        // request.
        await(() -> server.lastCode(phone) != null);
        type(step(a, 0), R.id.et_phonecode, server.lastCode(phone));
        find(step(a, 0), "下一步").performClick();
        type(step(a, 1), R.id.et_email, email);
        click(step(a, 1), R.id.btn_sendcode);
        await(() -> server.lastCode(email) != null);
        type(step(a, 1), R.id.et_emailcode, server.lastCode(email));
        settle(); // the answers to the code requests arrive before the save's
        find(step(a, 1), "保存").performClick();
        return a;
    }

    @Test
    public void bindsTheNewEmailWithBothCodes() {
        EmailEditActivity a = phoneStep(PHONE, NEW_EMAIL);
        await(() -> page(a) == 2);
        assertEquals("您已经绑定邮箱：n****@app.example", text(step(a, 2), R.id.tv_msg));
        assertEquals("n****@app.example", text(root(open(ProfileSafeActivity.class)), R.id.tv_email));
    }

    @Test
    public void anotherPhoneThanTheAccountsIsRefused() {
        // The whole flow runs with a phone other than the account's; the check expects the
        // server's refusal and the pager on page 0.
        EmailEditActivity a = phoneStep("13900000009", NEW_EMAIL);
        awaitToast("手机号与帐号绑定的手机号不符");
        assertEquals(0, page(a));
    }

    @Test
    public void nextAfterARotationKeepsWhatWasTyped() {
        logIn();
        ActivityController<EmailEditActivity> c = Robolectric.buildActivity(EmailEditActivity.class).setup();
        type(step(c.get(), 0), R.id.et_phone, PHONE);
        // The code is any six digits. The test checks only that values typed before recreate() are
        // still there for Next.
        type(step(c.get(), 0), R.id.et_phonecode, "123456");
        EmailEditActivity a = c.recreate().get();
        find(root(a), "下一步").performClick();
        assertEquals(1, page(a));
    }
}
