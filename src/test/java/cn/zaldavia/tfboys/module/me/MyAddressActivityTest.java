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

import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.entity.Address;
import cn.zaldavia.tfboys.module.fans.ServerTest;

/** The member's addresses: add, edit, default, delete. */
public class MyAddressActivityTest extends ServerTest {
    private ActivityController<MyAddressActivity> c;
    private ListView lv;

    private MyAddressActivity open() {
        logIn();
        c = Robolectric.buildActivity(MyAddressActivity.class).setup();
        lv = c.get().findViewById(R.id.listview);
        return c.get();
    }

    /** The editor, once its region pickers are filled (100 ms after create). */
    private static MyAddressEditActivity edit(Intent i) {
        MyAddressEditActivity e = Robolectric.buildActivity(MyAddressEditActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return e;
    }

    private MyAddressEditActivity save(MyAddressEditActivity e) {
        e.findViewById(R.id.btn_save).performClick();
        await(e::isFinishing);
        c.pause().resume();
        return e;
    }

    @Test
    public void addThenEdit() {
        MyAddressActivity list = open();
        list.findViewById(R.id.btn_add).performClick();
        MyAddressEditActivity add = edit(next(list));
        assertEquals("增加收货地址!", text(add, R.id.title));
        assertEquals("王小源", text(add, R.id.tv_name)); // from the member's profile
        Address saved = (Address) shadowOf(save(add)).getResultIntent().getSerializableExtra("key_address_address");
        assertEquals("渝中区", saved.getS_country());
        awaitRows(lv, 1);
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.btn_default).getVisibility());
        row(lv, 0).findViewById(R.id.btn_edit).performClick();
        MyAddressEditActivity e = edit(next(list));
        assertEquals("修改收货地址!", text(e, R.id.title));
        type(e, R.id.tv_name, "李四");
        save(e);
        await(() -> "李四".equals(rowText(lv, 0, R.id.tv_name)));
        assertEquals(1, rows(lv));
    }

    @Test
    public void setDefaultAndDelete() {
        MyAddressActivity list = open();
        for (int i = 0; i < 2; i++) {
            list.findViewById(R.id.btn_add).performClick();
            save(edit(next(list)));
        }
        awaitRows(lv, 2);
        row(lv, 1).findViewById(R.id.btn_setDefault).performClick();
        awaitToast("设置成功!");
        await(() -> row(lv, 1).findViewById(R.id.btn_default).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.btn_default).getVisibility());
        row(lv, 0).findViewById(R.id.btn_edit).performClick();
        MyAddressEditActivity e = edit(next(list));
        e.findViewById(R.id.btn_delete).performClick();
        awaitToast("删除成功!");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(e.isFinishing());
        c.pause().resume();
        awaitRows(lv, 1);
    }

    @Test
    public void incompleteOrWrongFormsAreRefused() {
        MyAddressActivity list = open();
        list.findViewById(R.id.btn_add).performClick();
        MyAddressEditActivity e = edit(next(list));
        type(e, R.id.tv_name, "");
        e.findViewById(R.id.btn_save).performClick();
        assertEquals("家庭地址输入不正确", toast());
        type(e, R.id.tv_name, "李四");
        type(e, R.id.tv_phone, "12345");
        e.findViewById(R.id.btn_save).performClick();
        awaitToast("手机号码格式不正确");
        assertFalse(e.isFinishing());
    }
}
