/*
 * Checks LoginActivity through AppTest's logIn helpers. The right password sets the app's login
 * flag, member and token, and copies the token into AppConfig. A wrong password shows the server's
 * message and stays on the screen. A password under six characters is refused locally with a
 * string resource.
 */
package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.app.AppConfig;

public class LoginActivityTest extends AppTest {

    @Test
    public void rightPasswordLogsInAndFinishes() {
        logIn();
        assertTrue(app().login);
        assertEquals(USER, app().member.getUsername());
        assertEquals(app().token, AppConfig.getInstance().getToken());
        assertFalse(app().token.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = logIn("1234567");
        awaitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(app().login);
    }

    @Test
    public void passwordShorterThanSixIsNotSent() {
        LoginActivity login = logIn("12345");
        // The refusal is local, so after settle() the toast is read directly instead of awaited.
        settle();
        assertEquals(login.getString(R.string.toast_phone_or_pwd_format_err), toast());
        assertFalse(login.isFinishing());
    }
}
