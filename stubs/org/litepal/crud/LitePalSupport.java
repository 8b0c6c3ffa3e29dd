// A small working stand-in for LitePal's model base class (org.litepal.crud.LitePalSupport),
// written from its callers (LXModel, DataModel.save()).
package org.litepal.crud;

import android.content.ContentValues;

import java.lang.reflect.Field;

import org.litepal.LitePal;

public class LitePalSupport {
    /** Row id once saved; transient so Serializable subclasses need not carry it. */
    protected transient long baseObjId;

    public LitePalSupport() {
    }

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Inserts this object as a new row (values bound as parameters); true on success. */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : LitePal.fields(getClass())) {
                Object v = f.get(this);
                String name = f.getName();
                if (v == null) values.putNull(name);
                else if (v instanceof String) values.put(name, (String) v);
                else if (v instanceof Integer) values.put(name, (Integer) v);
                else if (v instanceof Long) values.put(name, (Long) v);
                else if (v instanceof Boolean) values.put(name, (Boolean) v);
                else if (v instanceof Float) values.put(name, (Float) v);
                else values.put(name, (Double) v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Real LitePal updates the existing row when the object was already saved, while this stub
        // always inserts a new row.
        long id = LitePal.database(getClass()).insert(LitePal.table(getClass()), null, values);
        if (id == -1) return false;
        baseObjId = id;
        return true;
    }
}
