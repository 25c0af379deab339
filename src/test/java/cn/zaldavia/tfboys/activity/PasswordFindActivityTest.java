/*
 * Checks PasswordFindActivity. A code sent to the phone plus a new password replaces the account's
 * password. After that the old password fails at login and the new one succeeds. A code of the
 * wrong length is refused on the spot, a code other than the one sent is refused by the server,
 * and no next activity is started.
 */
package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;

public class PasswordFindActivityTest extends AppTest {

    @Test
    public void newPasswordByPhoneCodeReplacesTheOld() {
        PasswordFindActivity a = open(PasswordFindActivity.class);
        View v = root(a);
        type(v, R.id.me_check_phone_txt, PHONE);
        click(v, R.id.me_check_code_btn);
        // The message row becomes visible once the send succeeds and repeats the number the code
        // went to.
        await(() -> v.findViewById(R.id.me_layout_msg).getVisibility() == View.VISIBLE);
        assertEquals(PHONE, text(v, R.id.me_check_code_phone));
        type(v, R.id.me_check_code_txt, server.lastCode(PHONE));
        type(v, R.id.me_password_txt, "654321");
        click(v, R.id.txt_save);
        awaitToast("密码修改成功");
        assertEquals(LoginActivity.class.getName(), nextClass(a));

        logIn("123456");
        awaitToast("用户名或密码错误");
        await(logIn("654321")::isFinishing);
        assertTrue(app().login);
    }

    @Test
    public void codeMustBeSixAndTheOneSent() {
        PasswordFindActivity a = open(PasswordFindActivity.class);
        View v = root(a);
        type(v, R.id.me_check_phone_txt, PHONE);
        click(v, R.id.me_check_code_btn);
        await(() -> server.lastCode(PHONE) != null);
        type(v, R.id.me_password_txt, "654321");
        type(v, R.id.me_check_code_txt, "12345");
        click(v, R.id.txt_save);
        assertEquals("请输入6位校验码", toast());
        String code = server.lastCode(PHONE);
        // Changes only the last digit so the code keeps six digits but no longer matches: 123450
        // becomes 123451 and 123456 becomes 123450.
        type(v, R.id.me_check_code_txt, code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        click(v, R.id.txt_save);
        awaitToast("短信验证码错误");
        assertNull(next(a));
    }
}
