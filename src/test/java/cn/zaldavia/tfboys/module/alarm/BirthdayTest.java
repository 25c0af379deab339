/*
 * Drives the birthday editor reached from the blessing song list. editIntent opens the list, taps
 * the first song and returns the intent it starts, which the tests then open as
 * BirthdayEditActivity. pick taps a date button and then an item of the dialog it shows, and
 * picked reads that button's text back. The tests save a date and reload it, check the order of
 * the date checks and the need for a login, and open the editor with no intent.
 */
package cn.zaldavia.tfboys.module.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.widget.ItemButton;

/** Birthday blessings: the songs, and the birthday saved for one of them. */
public class BirthdayTest extends AppTest {
    private Intent editIntent() {
        BirthdayActivity list = open(BirthdayActivity.class);
        ListView songs = list.findViewById(R.id.listview);
        awaitShown(songs, "生日快乐歌·王俊凯版", "生日快乐歌·易烊千玺版");
        awaitShown(list.findViewById(R.id.intro_content), "设置你的生日");
        songs.getChildAt(0).performClick();
        Intent next = next(list);
        assertEquals(BirthdayEditActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * item is a position in the dialog's list, not the value shown: month item 1 reads back as
     * "02" and day item 28 as "29".
     */
    private static void pick(BirthdayEditActivity a, int button, int item) {
        a.findViewById(button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String picked(BirthdayEditActivity a, int button) {
        return ((ItemButton) a.findViewById(button)).getText();
    }

    @Test
    public void savedBirthdayComesBackForTheSong() {
        logIn();
        Intent intent = editIntent();
        BirthdayEditActivity edit = open(BirthdayEditActivity.class, intent);
        // back lies between 4 and 7, so year is at least four years ago and a multiple of 4: when
        // the current year is 4k+1, back is 5 and year is 4k-4.
        int back = Calendar.getInstance().get(Calendar.YEAR) % 4 + 4, year = Calendar.getInstance().get(Calendar.YEAR) - back;
        pick(edit, R.id.ib_year, back);   // a leap year
        pick(edit, R.id.ib_month, 1);
        pick(edit, R.id.ib_day, 28);
        click(root(edit), R.id.btn_save);
        awaitToast("保存成功");
        assertTrue(served("/Lapi/addbirthday {date=" + year + "-02-29, pid=1"));

        BirthdayEditActivity again = open(BirthdayEditActivity.class, intent);
        await(() -> "29".equals(picked(again, R.id.ib_day)));
        assertEquals(year + "", picked(again, R.id.ib_year));
        assertEquals("02", picked(again, R.id.ib_month));
    }

    @Test
    public void dateIsCheckedPartByPartAndTheServerWantsALogin() {
        BirthdayEditActivity edit = open(BirthdayEditActivity.class, editIntent());
        // Each check names the first missing part: saving with nothing picked asks for the year,
        // tapping the day button before a month asks for the month, and a full date without a
        // login is refused only once the server answers.
        click(root(edit), R.id.btn_save);
        assertEquals("请选择年!", toast());
        pick(edit, R.id.ib_year, 0);
        click(root(edit), R.id.ib_day);
        assertEquals("请选择月份!", toast());
        pick(edit, R.id.ib_month, 0);
        click(root(edit), R.id.btn_save);
        assertEquals("请选择日!", toast());
        pick(edit, R.id.ib_day, 0);
        click(root(edit), R.id.btn_save);
        awaitToast("请先登录");
    }

    @Test
    public void editorWithoutASongCloses() {
        BirthdayEditActivity edit = open(BirthdayEditActivity.class);
        assertEquals("出现错误！", toast());
        assertTrue(edit.isFinishing());
    }
}
