/*
 * Maps one entity class to one table by reflection over its public instance fields. The same field
 * list drives the CREATE statement, the values written on insert and the fields filled from a
 * cursor, so all three agree on names. mDbId is left out by its annotation and held in the _id
 * column instead.
 */
package cn.fenbedex.lib.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** A table whose columns are an entity's public fields, less the @IgnoreField ones; _id is mDbId. */
public class WaEntityTable extends WaTable {
    static final String ID = "_id";
    final Class<?> mEntityClass;
    private final List<Field> mFields = new ArrayList<Field>();

    public WaEntityTable(Class<?> entityClass, String name, WaTableListener listener) {
        super(name, listener);
        mEntityClass = entityClass;
        // getFields also returns public fields inherited from superclasses, such as mDbId, which
        // @IgnoreField keeps out.
        for (Field field : entityClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getAnnotation(IgnoreField.class) == null) {
                mFields.add(field);
            }
        }
    }

    @Override
    void create(SQLiteDatabase db) {
        // For fields String a and int b in table t this builds CREATE TABLE t (_id INTEGER PRIMARY
        // KEY AUTOINCREMENT, a TEXT, b INTEGER); every field that is not a String gets an INTEGER
        // column.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + mName + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            Class<?> type = field.getType();
            sql.append(", ").append(field.getName()).append(type == String.class ? " TEXT" : " INTEGER");
        }
        db.execSQL(sql.append(")").toString());
        // The listener runs after the table exists, so it can work on the new table.
        mListener.onCreate(db);
    }

    ContentValues toValues(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : mFields) {
            Object value = field.get(entity);
            // Booleans are stored as 1 or 0 and other numbers as longs; anything else is written
            // as a String, null included.
            if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), (String) value);
            }
        }
        return values;
    }

    Object fromCursor(Cursor cursor) throws ReflectiveOperationException {
        // Needs a public no-argument constructor on the entity class.
        WaSqliteEntityNew entity = (WaSqliteEntityNew) mEntityClass.newInstance();
        entity.mDbId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        for (Field field : mFields) {
            int index = cursor.getColumnIndexOrThrow(field.getName());
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == boolean.class) {
                // Any non-zero value reads back as true; types other than String, boolean and int
                // are read as long.
                field.setBoolean(entity, cursor.getInt(index) != 0);
            } else if (type == int.class) {
                field.setInt(entity, cursor.getInt(index));
            } else {
                field.setLong(entity, cursor.getLong(index));
            }
        }
        return entity;
    }
}
