/*
 * Callbacks for a table's owner when the table is created and when the database version rises.
 */
package cn.fenbedex.lib.sqlite;

import android.database.sqlite.SQLiteDatabase;

public interface WaTableListener {
    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onMigrate(SQLiteDatabase db, int currentVersion, int newVersion, WaTable oldTable);
}
