/*
 * Drives PhoneEditActivity's three-page pager. Page 0 verifies the account email with a code, page
 * 1 sends a code to the new phone and saves, and page 2 shows the bound number masked. The tests
 * cover a full binding that ProfileSafeActivity then shows, a malformed email and wrong codes, and
 * a recreate between typing and Next.
 */
package cn.zaldavia.tfboys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;

public class PhoneEditActivityTest extends AppTest {
    static final String NEW_PHONE = "13900000009";

    /**
     * Pages are reached through the activity's frame list, indexed like the pager: 0 is the email
     * step, 1 the phone step and 2 the result.
     */
    static View step(PhoneEditActivity a, int i) {
        return a.getFrames().get(i).getView();
    }

    static int page(PhoneEditActivity a) {
        return ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void bindsTheNewPhoneWithBothCodes() {
        logIn();
        ActivityController<ProfileSafeActivity> safe = Robolectric.buildActivity(ProfileSafeActivity.class).setup();
        click(root(safe.get()), R.id.ly_phone);
        // Pausing here lets safe.resume() later act like returning from the editor, after which
        // the updated number is read from the safety screen.
        safe.pause();
        // Opens exactly the intent that the phone row's click recorded.
        PhoneEditActivity a = open(PhoneEditActivity.class, next(safe.get()));
        type(step(a, 0), R.id.et_email, USER);
        click(step(a, 0), R.id.btn_sendcode);
        await(() -> server.lastCode(USER) != null);
        type(step(a, 0), R.id.et_emailcode, server.lastCode(USER));
        // performClick returns true only when a click listener handled the click.
        assertTrue(find(step(a, 0), "下一步").performClick());
        assertEquals(1, page(a));
        type(step(a, 1), R.id.et_phone, NEW_PHONE);
        click(step(a, 1), R.id.btn_sendcode);
        await(() -> server.lastCode(NEW_PHONE) != null);
        type(step(a, 1), R.id.et_phonecode, server.lastCode(NEW_PHONE));
        find(step(a, 1), "保存").performClick();
        await(() -> page(a) == 2);
        // The mask keeps the first three and last four digits: 13900000009 becomes 139****0009.
        assertEquals("您已经绑定手机号：139****0009", text(step(a, 2), R.id.tv_msg));
        safe.resume(); // back to account safety
        assertEquals("139****0009", text(root(safe.get()), R.id.tv_phone));
    }

    @Test
    public void badEmailOrWrongCodeStaysOnStepOne() {
        logIn();
        PhoneEditActivity a = open(PhoneEditActivity.class);
        // Without an @ the format check fails locally and the pager stays on page 0.
        type(step(a, 0), R.id.et_email, "fan.app.example");
        find(step(a, 0), "下一步").performClick();
        assertEquals("请输入正确的email", toast());
        assertEquals(0, page(a));
        type(step(a, 0), R.id.et_email, USER);
        // Codes of "1" get past Next, but at save the server refuses the email code and the pager
        // ends on page 0.
        type(step(a, 0), R.id.et_emailcode, "1");
        find(step(a, 0), "下一步").performClick();
        type(step(a, 1), R.id.et_phone, NEW_PHONE);
        type(step(a, 1), R.id.et_phonecode, "1");
        find(step(a, 1), "保存").performClick();
        awaitToast("邮箱验证码错误");
        assertEquals(0, page(a));
    }

    @Test
    public void nextAfterARotationKeepsWhatWasTyped() {
        logIn();
        ActivityController<PhoneEditActivity> c = Robolectric.buildActivity(PhoneEditActivity.class).setup();
        type(step(c.get(), 0), R.id.et_email, USER);
        // The code is any six digits. The test checks only that values typed before recreate() are
        // still there for Next.
        type(step(c.get(), 0), R.id.et_emailcode, "123456");
        PhoneEditActivity a = c.recreate().get();
        find(root(a), "下一步").performClick();
        assertEquals(1, page(a));
    }
}
