// Small replacement for the ORM library's query: the where() condition and its arguments are
// passed to SQLite as a selection with parameters.
package org.litepal.crud;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {
    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<String> columns = new ArrayList<String>();
        columns.add("id");
        for (Field f : DataSupport.fields(modelClass)) columns.add('"' + f.getName() + '"');
        boolean has = conditions != null && conditions.length > 0;
        // Rows come back ordered by id in this stub; the library adds no ORDER BY unless order()
        // is called on the query.
        Cursor c = DataSupport.database(modelClass).query(DataSupport.table(modelClass), columns.toArray(new String[0]),
                has ? conditions[0] : null, has ? Arrays.copyOfRange(conditions, 1, conditions.length) : null,
                null, null, "id");
        List<T> list = new ArrayList<T>();
        try {
            while (c.moveToNext()) list.add(DataSupport.read(modelClass, c));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }
}
