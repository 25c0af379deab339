/*
 * Checks ProfileSafeActivity. For a logged-in account it shows the phone and email masked, and its
 * password, phone and email rows open their editors. For a logged-out user a row opens
 * LoginActivity instead.
 */
package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;

public class ProfileSafeActivityTest extends AppTest {

    @Test
    public void showsMaskedPhoneAndEmailAndOpensTheEditors() {
        logIn();
        ProfileSafeActivity a = open(ProfileSafeActivity.class);
        View v = root(a);
        // Masking keeps the first three and last four digits of the phone and only the first
        // character before the @ of the email.
        assertEquals("138****0001", text(v, R.id.tv_phone));
        assertEquals("f****@app.example", text(v, R.id.tv_email));
        click(v, R.id.ly_password);
        assertEquals(PasswordUpdateActivity.class.getName(), nextClass(a));
        click(v, R.id.ly_phone);
        assertEquals(PhoneEditActivity.class.getName(), nextClass(a));
        click(v, R.id.ly_email);
        assertEquals(EmailEditActivity.class.getName(), nextClass(a));
    }

    @Test
    public void loggedOutGoesToLogin() {
        ProfileSafeActivity a = open(ProfileSafeActivity.class);
        click(root(a), R.id.ly_phone);
        assertEquals(LoginActivity.class.getName(), nextClass(a));
    }
}
