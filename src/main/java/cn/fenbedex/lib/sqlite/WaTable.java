/*
 * Base class of each table: its name goes into the table's SQL, and its listener hears of creation
 * and upgrades.
 */
package cn.fenbedex.lib.sqlite;

import android.database.sqlite.SQLiteDatabase;

/** A table of the database that WaDatabase opens. */
public abstract class WaTable {
    final String mName;
    final WaTableListener mListener;

    WaTable(String name, WaTableListener listener) {
        mName = name;
        mListener = listener;
    }

    abstract void create(SQLiteDatabase db);
}
