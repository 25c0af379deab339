/*
 * Checks RegisterActivity, whose username must be an email and which needs both a phone code and
 * an email code. fill() types the whole form and can request real codes first. confirm() clicks
 * register and then the positive button of the dialog that appears. The tests cover a registration
 * that logs in and opens MainActivity, server refusals for a wrong code and a taken email, and
 * local checks that show a tip and send nothing.
 */
package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.app.AppConfig;

public class RegisterActivityTest extends AppTest {
    static final String EMAIL = "new@app.example", NEW_PHONE = "13900000009";

    /** Fills the form; the codes are sent first when given as null. */
    RegisterActivity fill(String username, String phone, String phoneCode, String emailCode) {
        // Each call opens a new activity, so a test can refill from scratch after a refusal.
        RegisterActivity a = open(RegisterActivity.class);
        View v = root(a);
        type(v, R.id.register_user_edit, username);
        type(v, R.id.et_phone, phone);
        if (phoneCode == null) {
            click(v, R.id.btn_sendemailcode);
            click(v, R.id.btn_sendcode);
            // The username is the email address, so lastCode(username) is the email code.
            await(() -> server.lastCode(phone) != null && server.lastCode(username) != null);
            phoneCode = server.lastCode(phone);
            emailCode = server.lastCode(username);
            settle(); // the answers to the code requests arrive before the confirm's
        }
        type(v, R.id.et_code, phoneCode);
        type(v, R.id.et_emailcode, emailCode);
        type(v, R.id.et_truename, "易小千");
        type(v, R.id.et_sfcode, "500101200101010000");
        // Six characters in both fields, enough to pass the local length and match checks.
        type(v, R.id.et_password, "abcdef");
        type(v, R.id.et_password_confirm, "abcdef");
        return a;
    }

    static void confirm(RegisterActivity a) {
        click(root(a), R.id.register_register_btn);
        // This needs the confirmation dialog to have opened; if the form check failed first,
        // getLatestAlertDialog is null and this line throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void registerWithBothCodesLogsInAndOpensMain() {
        RegisterActivity a = fill(EMAIL, NEW_PHONE, null, null);
        ViewPager banner = root(a).findViewById(R.id.viewpager_advimg).findViewById(R.id.viewpager);
        await(() -> banner.getAdapter().getCount() == 3);
        confirm(a);
        await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), nextClass(a));
        assertEquals(EMAIL, app().member.getUsername());
        assertEquals(NEW_PHONE, app().member.getPhone());
        assertEquals(app().token, AppConfig.getInstance().getToken());
    }

    @Test
    public void serverRulesShowTheirMessage() {
        // Made-up codes with no send beforehand; the server answers with its phone-code message.
        RegisterActivity a = fill(EMAIL, NEW_PHONE, "000000", "000000");
        confirm(a);
        awaitToast("手机验证码错误");
        // USER is an account that already exists, so real codes still end in the server's
        // taken-email message.
        a = fill(USER, NEW_PHONE, null, null);
        confirm(a);
        awaitToast("该邮箱已被注册");
        assertFalse(app().login);
    }

    @Test
    public void formChecksShowTheirTipAndSendNothing() {
        RegisterActivity a = open(RegisterActivity.class);
        View v = root(a);
        type(v, R.id.et_phone, "1380000");
        click(v, R.id.btn_sendcode);
        assertEquals("请输入正确的手机号码", toast());
        type(v, R.id.register_user_edit, "new.app.example");
        click(v, R.id.btn_sendemailcode);
        assertEquals("请输入正确的邮箱地址", toast());
        // With only the phone and a malformed username typed, the first missing field reported is
        // the email code.
        click(v, R.id.register_register_btn);
        assertEquals("请输入邮箱验证码", toast());
        // Without an @ the username is refused before any request is sent.
        a = fill("new.app.example", NEW_PHONE, "1", "1");
        click(root(a), R.id.register_register_btn);
        assertEquals("请使用email做为用户名", toast());
        a = fill(EMAIL, NEW_PHONE, "1", "1");
        type(root(a), R.id.et_password_confirm, "abcdeg");
        click(root(a), R.id.register_register_btn);
        assertEquals("两次输入的密码不一致!", toast());
        settle();
        // No confirmation dialog opened and the short phone never got a code, so every refusal
        // above happened locally.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(server.lastCode("1380000"));
    }
}
