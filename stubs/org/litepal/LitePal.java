// A small working stand-in for LitePal (org.litepal.LitePal), written from its callers (App, MyZpActivity):
// one SQLite file "litepal.db", a table per class (simple name lower-case), a column per own field.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.LitePalSupport;

public class LitePal {
    private static SQLiteDatabase db;

    /** Opens (or creates) litepal.db. */
    public static void initialize(Context context) {
        // Real LitePal takes the database name, version and mapped classes from litepal.xml, but
        // this stub ignores any such config and always opens litepal.db.
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    /** All rows of cls's table in id order, as instances made through the no-arg constructor. */
    public static <T> List<T> findAll(Class<T> cls) {
        List<Field> fields = fields(cls);
        List<T> list = new ArrayList<>();
        try (Cursor cursor = database(cls).query(table(cls), null, null, null, null, null, "id")) {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                if (item instanceof LitePalSupport) {
                    Field id = LitePalSupport.class.getDeclaredField("baseObjId");
                    id.setAccessible(true);
                    id.setLong(item, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                }
                for (Field f : fields) {
                    int i = cursor.getColumnIndexOrThrow(f.getName());
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(item, cursor.getString(i));
                    else if (t == int.class) f.setInt(item, cursor.getInt(i));
                    else if (t == long.class) f.setLong(item, cursor.getLong(i));
                    else if (t == boolean.class) f.setBoolean(item, cursor.getInt(i) != 0);
                    else if (t == float.class) f.setFloat(item, cursor.getFloat(i));
                    else f.setDouble(item, cursor.getDouble(i));
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** The database with cls's table created if missing. */
    public static SQLiteDatabase database(Class<?> cls) {
        // Real LitePal creates and upgrades tables from its config when the database opens. Here a
        // table is only created on first use and is never altered when fields change.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(cls))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(cls)) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    public static String table(Class<?> cls) {
        return cls.getSimpleName().toLowerCase();
    }

    /** The stored fields: non-static, non-transient fields of a column type, up to LitePalSupport. */
    public static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == long.class || t == boolean.class) return "INTEGER";
        if (t == float.class || t == double.class) return "REAL";
        return null;
    }
}
