package org.litepal.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.Serializable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push code's round trip: where(...).find, then save or update(id) of the first match. */
@RunWith(RobolectricTestRunner.class)
public class DataSupportTest {
    // Like BaseEntity (DataSupport + Serializable), which is not compiled yet.
    public static class Msg extends DataSupport implements Serializable {
        private long id;
        private String objid, title;
        private int type, unreaded;
    }

    private static Msg msg(String objid, String title, int type) {
        Msg m = new Msg();
        m.objid = objid;
        m.title = title;
        m.type = type;
        m.unreaded = 1;
        return m;
    }

    @Test
    public void saveFindUpdate() {
        LitePalApplication.initialize(RuntimeEnvironment.getApplication());
        assertTrue(msg("o'1", "生日", 1).save());
        assertTrue(msg("o'1", "other", 99).save());
        List<Msg> found = DataSupport.where("objid = ? and type = ?", "o'1", "1").find(Msg.class);
        assertEquals(1, found.size());
        Msg old = found.get(0);
        assertEquals("生日", old.title);

        Msg again = msg("o'1", null, 0);
        again.unreaded = old.unreaded + 1;
        assertEquals(1, again.update(old.id));
        Msg row = DataSupport.where("id = ?", "" + old.id).find(Msg.class).get(0);
        assertEquals(2, row.unreaded);
        assertEquals("生日", row.title); // null and 0 fields are left as they were
        assertEquals(1, row.type);
        assertEquals(0, DataSupport.where("objid = ?", "none").find(Msg.class).size());
    }
}
