package cn.zaldavia.tfboys.module.alarm;

import static cn.zaldavia.tfboys.module.family.Screens.waitFor;
import static cn.zaldavia.tfboys.module.family.Screens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.activity.LoginActivity;
import cn.zaldavia.tfboys.app.MyApp;
import cn.zaldavia.tfboys.module.family.Screens;
import cn.zaldavia.tfboys.widget.ItemButton;

/** Birthday blessings: the songs, and the birthday saved for one of them. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {
    @Rule
    public Screens screens = new Screens();

    private Intent editIntent() throws Exception {
        BirthdayActivity list = Robolectric.setupActivity(BirthdayActivity.class);
        ListView songs = list.findViewById(R.id.listview);
        waitShown(songs, "生日快乐歌·王俊凯版", "生日快乐歌·易烊千玺版");
        waitShown(list.findViewById(R.id.intro_content), "设置你的生日");
        songs.getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BirthdayEditActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void pick(BirthdayEditActivity a, int button, int item) {
        a.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String text(BirthdayEditActivity a, int button) {
        return ((ItemButton) a.findViewById(button)).getText();
    }

    @Test
    public void savedBirthdayComesBackForTheSong() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("fan@app.example");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> MyApp.getApp().login);

        Intent intent = editIntent();
        BirthdayEditActivity edit = Robolectric.buildActivity(BirthdayEditActivity.class, intent).setup().get();
        int back = Calendar.getInstance().get(Calendar.YEAR) % 4 + 4, year = Calendar.getInstance().get(Calendar.YEAR) - back;
        pick(edit, R.id.ib_year, back);   // a leap year
        pick(edit, R.id.ib_month, 1);
        pick(edit, R.id.ib_day, 28);
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screens.served("/Lapi/addbirthday {date=" + year + "-02-29, pid=1"));

        BirthdayEditActivity again = Robolectric.buildActivity(BirthdayEditActivity.class, intent).setup().get();
        waitFor(() -> "29".equals(text(again, R.id.ib_day)));
        assertEquals(year + "", text(again, R.id.ib_year));
        assertEquals("02", text(again, R.id.ib_month));
    }

    @Test
    public void dateIsCheckedPartByPartAndTheServerWantsALogin() throws Exception {
        BirthdayEditActivity edit = Robolectric.buildActivity(BirthdayEditActivity.class, editIntent()).setup().get();
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择年!", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.ib_year, 0);
        edit.findViewById(R.id.ib_day).performClick();
        assertEquals("请选择月份!", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.ib_month, 0);
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择日!", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.ib_day, 0);
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editorWithoutASongCloses() {
        BirthdayEditActivity edit = Robolectric.buildActivity(BirthdayEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BirthdayEditActivity.class)).setup().get();
        assertEquals("出现错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }
}
