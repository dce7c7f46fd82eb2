/*
 * Names a column by its field; columns take their fields' names, so getName gives the SQL name.
 */
package cn.fenbedex.lib.sqlite;

import java.lang.reflect.Field;

/** One column of an entity table: the public field it stores. */
public class WaColumn {
    final Field mField;

    WaColumn(Field field) {
        mField = field;
    }

    public String getName() {
        return mField.getName();
    }
}
