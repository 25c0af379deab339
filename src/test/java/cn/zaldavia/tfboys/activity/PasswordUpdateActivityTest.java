/*
 * Checks PasswordUpdateActivity, opened from ProfileSafeActivity's password row. The server
 * rejects a wrong old password and accepts the right one, after which the new password logs in.
 * Local checks catch an empty old password, a new one under six characters and a mismatched
 * confirmation before any request. A token the server does not know gets its session-expired
 * message.
 */
package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.entity.Member;

public class PasswordUpdateActivityTest extends AppTest {

    PasswordUpdateActivity fromProfileSafe() {
        ProfileSafeActivity safe = open(ProfileSafeActivity.class);
        click(root(safe), R.id.ly_password);
        // openNext starts the intent recorded by the row click, so the editor is reached the way a
        // user reaches it.
        return openNext(safe, PasswordUpdateActivity.class);
    }

    /**
     * Fills the old, new and confirmation fields in that order, then clicks save.
     */
    static void save(PasswordUpdateActivity a, String old, String password, String confirm) {
        View v = root(a);
        type(v, R.id.me_password_old_txt, old);
        type(v, R.id.me_password_txt, password);
        type(v, R.id.me_passwormrd_confirm_txt, confirm);
        click(v, R.id.btn_save);
    }

    @Test
    public void oldPasswordMustMatch() {
        logIn();
        PasswordUpdateActivity a = fromProfileSafe();
        save(a, "1234567", "654321", "654321");
        awaitToast("原密码错误");
        assertFalse(a.isFinishing());
        save(a, "123456", "654321", "654321");
        awaitToast("密码修改成功");
        assertTrue(a.isFinishing());
        // The method reference calls logIn once; only isFinishing on the returned activity is
        // polled.
        await(logIn("654321")::isFinishing);
    }

    @Test
    public void inputChecksAndUnknownSession() {
        // A blank Member and a token unknown to the server make a session the server refuses,
        // without going through login.
        app().member = new Member();
        app().token = "unknown";
        PasswordUpdateActivity a = fromProfileSafe();
        save(a, "", "654321", "654321");
        assertEquals("请输入原始密码", toast());
        // The local checks answer at once, so toast() is read directly; server answers use
        // awaitToast.
        save(a, "123456", "65432", "65432");
        assertEquals("密码长度不小于6位", toast());
        save(a, "123456", "654321", "654322");
        assertEquals("两次密码不一致", toast());
        save(a, "123456", "654321", "654321");
        awaitToast("登录已失效，请重新登录");
        assertFalse(a.isFinishing());
    }
}
