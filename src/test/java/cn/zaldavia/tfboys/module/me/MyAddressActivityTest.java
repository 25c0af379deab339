/*
 * Exercises the member's address list and its editor: adding, editing, marking a default,
 * deleting, and the editor's refusal of bad input. The list is built through a kept
 * ActivityController, so save can pause and resume it after the editor closes; the tests rely on
 * that resume to show the saved rows. edit opens the editor from the intent the list started and
 * idles the looper so the region pickers are filled. save then submits and waits for the editor to
 * finish. openList must run before save, because save uses the controller it sets.
 */
package cn.zaldavia.tfboys.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.zaldavia.tfboys.AppTest;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.entity.Address;

/** The member's addresses: add, edit, default, delete. */
public class MyAddressActivityTest extends AppTest {
    /**
     * Kept so save can cycle the list's lifecycle after each editor closes.
     */
    private ActivityController<MyAddressActivity> c;
    /**
     * The list's ListView, read again after each resume to see the reloaded rows.
     */
    private ListView lv;

    private MyAddressActivity openList() {
        logIn();
        c = Robolectric.buildActivity(MyAddressActivity.class).setup();
        lv = c.get().findViewById(R.id.listview);
        return c.get();
    }

    /** The editor, once its region pickers are filled (100 ms after create). */
    private static MyAddressEditActivity edit(Intent i) {
        MyAddressEditActivity e = open(MyAddressEditActivity.class, i);
        // Idling 200 ms runs the delayed region load before any field is read or the form is
        // saved; without it the region spinners would still be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return e;
    }

    private MyAddressEditActivity save(MyAddressEditActivity e) {
        click(root(e), R.id.btn_save);
        await(e::isFinishing);
        // The list is paused and resumed so it loads again and shows what the editor just saved.
        c.pause().resume();
        return e;
    }

    @Test
    public void addThenEdit() {
        MyAddressActivity list = openList();
        click(root(list), R.id.btn_add);
        MyAddressEditActivity add = edit(next(list));
        assertEquals("增加收货地址!", text(root(add), R.id.title));
        assertEquals("王小源", text(root(add), R.id.tv_name)); // from the member's profile
        // The editor returns the saved Address under "key_address_address"; its district comes
        // from the prefilled region pickers, not from typing.
        Address saved = (Address) shadowOf(save(add)).getResultIntent().getSerializableExtra("key_address_address");
        assertEquals("渝中区", saved.getS_country());
        awaitRows(lv, 1);
        // A member's first address shows the default mark.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.btn_default).getVisibility());
        click(row(lv, 0), R.id.btn_edit);
        MyAddressEditActivity e = edit(next(list));
        assertEquals("修改收货地址!", text(root(e), R.id.title));
        type(root(e), R.id.tv_name, "李四");
        // Saving an edit updates the existing row in place; the count stays 1 rather than growing
        // to 2.
        save(e);
        await(() -> "李四".equals(text(row(lv, 0), R.id.tv_name)));
        assertEquals(1, rows(lv));
    }

    @Test
    public void setDefaultAndDelete() {
        MyAddressActivity list = openList();
        for (int i = 0; i < 2; i++) {
            click(root(list), R.id.btn_add);
            save(edit(next(list)));
        }
        awaitRows(lv, 2);
        // Marking the second row as default moves the mark: row 1 gains it and row 0 loses it.
        click(row(lv, 1), R.id.btn_setDefault);
        awaitToast("设置成功!");
        await(() -> row(lv, 1).findViewById(R.id.btn_default).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.btn_default).getVisibility());
        View recycled = lv.getAdapter().getView(0, row(lv, 1), lv); // the default's row rebound to the other
        // Rebinding position 0 into the default row's view must bring back the set-default button,
        // so a recycled view never keeps the other row's state.
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.btn_setDefault).getVisibility());

        click(row(lv, 1), R.id.btn_edit); // the default one keeps its tick through a save
        MyAddressEditActivity def = edit(next(list));
        assertTrue(def.findViewById(R.id.iv_checked).isSelected());
        // Clearing the request log first means served can only match the request made by this
        // save.
        server.requests.clear();
        save(def);
        await(() -> served("/Orderapi/address"));
        settle();
        // The default address keeps its mark after being edited and saved.
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.btn_default).getVisibility());
        click(row(lv, 0), R.id.btn_edit);
        MyAddressEditActivity e = edit(next(list));
        click(root(e), R.id.btn_delete);
        awaitToast("删除成功!");
        // The editor finishes only some time after the delete toast, so the looper is idled before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(e.isFinishing());
        // The resume reloads the list down to the one address left.
        c.pause().resume();
        awaitRows(lv, 1);
    }

    @Test
    public void incompleteOrWrongFormsAreRefused() {
        MyAddressActivity list = openList();
        click(root(list), R.id.btn_add);
        MyAddressEditActivity e = edit(next(list));
        // An empty name is refused with the toast read straight away, before any save.
        type(root(e), R.id.tv_name, "");
        click(root(e), R.id.btn_save);
        assertEquals("家庭地址输入不正确", toast());
        type(root(e), R.id.tv_name, "李四");
        // A five-digit phone fails the format check, and the editor stays open after both
        // refusals.
        type(root(e), R.id.tv_phone, "12345");
        click(root(e), R.id.btn_save);
        awaitToast("手机号码格式不正确");
        assertFalse(e.isFinishing());
    }
}
