// Small replacement for the ORM library's model base, over Android's SQLite. One table per class
// (its simple name), one column per non-static non-transient field of a plain type (String,
// numbers, boolean, Date) declared below DataSupport, and an auto "id" column that an int or long
// field named id follows. where() takes the library's form: the SQL condition with ?, then its
// arguments. As in the library, update(id) writes only the fields that hold a non-default value.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataSupport {
    private static SQLiteDatabase db;
    private static Context dbContext;
    private long baseObjId;

    public DataSupport() {
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public boolean save() {
        try {
            // Saving an object that is already saved goes through update(id) in this stub, so a
            // field set back to 0, false or null is not written; the library's save() writes every
            // column of a saved record.
            if (baseObjId > 0) return update(baseObjId) >= 0;
            long id = database(getClass()).insert(table(getClass()), null, values(this, false));
            if (id == -1) return false;
            baseObjId = id;
            Field f = idField(getClass());
            if (f != null) f.set(this, f.getType() == long.class || f.getType() == Long.class ? (Object) id : (Object) (int) id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int update(long id) {
        ContentValues v = values(this, true);
        if (v.size() == 0) return 0;
        return database(getClass()).update(table(getClass()), v, "id = ?", new String[]{String.valueOf(id)});
    }

    static synchronized SQLiteDatabase database(Class<?> c) {
        Context context = LitePalApplication.getContext();
        if (db == null || !db.isOpen() || dbContext != context) {
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            dbContext = context;
        }
        // This stub makes the table on first use for any class, and an existing table never gains
        // columns for fields added later; the library builds and upgrades tables from the classes
        // and version listed in litepal.xml.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(c) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(c)) sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
        db.execSQL(sql.append(')').toString());
        return db;
    }

    static String table(Class<?> c) {
        return '"' + c.getSimpleName() + '"';
    }

    /** The column fields, the id field left out. */
    static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<Field>();
        for (; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.getName().equalsIgnoreCase("id") || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    static Field idField(Class<?> c) {
        for (; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())
                        && (t == int.class || t == long.class || t == Integer.class || t == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        // char and Character fields get no type here, so they are left out of the table; the
        // library stores them as text.
        if (t.isPrimitive() && t != char.class || t == Integer.class || t == Long.class || t == Short.class
                || t == Byte.class || t == Boolean.class || t == Date.class) return "INTEGER";
        return null;
    }

    private static ContentValues values(Object o, boolean skipDefaults) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(o.getClass())) {
                Object x = f.get(o);
                if (x instanceof Boolean) x = (Boolean) x ? 1 : 0;
                else if (x instanceof Date) x = ((Date) x).getTime();
                if (skipDefaults && (x == null || x instanceof Number && ((Number) x).doubleValue() == 0)) continue;
                String k = '"' + f.getName() + '"';
                if (x == null) v.putNull(k);
                else if (x instanceof Number && !(x instanceof Float || x instanceof Double)) v.put(k, ((Number) x).longValue());
                else if (x instanceof Number) v.put(k, ((Number) x).doubleValue());
                else v.put(k, x.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return v;
    }

    static <T> T read(Class<T> c, Cursor cursor) throws Exception {
        java.lang.reflect.Constructor<T> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        T o = ctor.newInstance();
        long id = cursor.getLong(0);
        ((DataSupport) o).baseObjId = id;
        Field idf = idField(c);
        if (idf != null) idf.set(o, idf.getType() == long.class || idf.getType() == Long.class ? (Object) id : (Object) (int) id);
        int i = 1;
        for (Field f : fields(c)) {
            Class<?> t = f.getType();
            if (cursor.isNull(i)) { if (!t.isPrimitive()) f.set(o, null); }
            else if (t == String.class) f.set(o, cursor.getString(i));
            else if (t == int.class || t == Integer.class) f.set(o, cursor.getInt(i));
            else if (t == long.class || t == Long.class) f.set(o, cursor.getLong(i));
            else if (t == short.class || t == Short.class) f.set(o, cursor.getShort(i));
            else if (t == byte.class || t == Byte.class) f.set(o, (byte) cursor.getInt(i));
            else if (t == boolean.class || t == Boolean.class) f.set(o, cursor.getInt(i) != 0);
            else if (t == float.class || t == Float.class) f.set(o, cursor.getFloat(i));
            else if (t == double.class || t == Double.class) f.set(o, cursor.getDouble(i));
            else if (t == Date.class) f.set(o, new Date(cursor.getLong(i)));
            i++;
        }
        return o;
    }
}
