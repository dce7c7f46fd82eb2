/*
 * Base class of stored entities: it holds the row id and builds the columns and where clauses that
 * WaQuery.Builder takes.
 */
package cn.fenbedex.lib.sqlite;

import java.lang.reflect.Field;

/** A row of an entity table; mDbId is its row id, 0 until it is saved. */
public class WaSqliteEntityNew {

    /** A where clause and the values for its "?" parameters. */
    public static class Selection {
        final String mClause;
        final String[] mArgs;

        Selection(String clause, String... args) {
            mClause = clause;
            mArgs = args;
        }
    }

    /**
     * Kept out of the field columns; WaEntityTable writes it to _id and reads it back from there.
     */
    @IgnoreField
    public long mDbId;

    /** The column of the field marked @ColumnId(id), or null. */
    public static WaColumn getColumn(Class<?> entityClass, int id) {
        for (Field field : entityClass.getFields()) {
            ColumnId columnId = field.getAnnotation(ColumnId.class);
            if (columnId != null && columnId.id() == id) {
                return new WaColumn(field);
            }
        }
        return null;
    }

    /** column < value. */
    public static Selection lessSelection(WaColumn column, long value) {
        // For a field a and value 1000 this gives clause "a < ?" with args {"1000"}; the value is
        // passed as an argument, not written into the SQL text.
        return new Selection(column.getName() + " < ?", String.valueOf(value));
    }
}
