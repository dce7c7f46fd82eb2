/*
 * Keeps one process-wide SQLite helper whose tables are keyed by entity class; open replaces it,
 * and insert and WaQuery find it through get. Each table builds its own schema when the database
 * is first created and hands version changes to its listener.
 */
package cn.fenbedex.lib.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/** The app's database: opened once with its tables, then saves and reads their entities. */
public class WaDatabase extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for databases stored at a lower version.
     */
    private static final int VERSION = 1;
    private static WaDatabase sInstance;
    private final Map<Class<?>, WaEntityTable> mTables = new HashMap<Class<?>, WaEntityTable>();

    private WaDatabase(Context context, String name, WaTable... tables) {
        // The application context keeps the helper from holding on to the activity that opened it.
        super(context.getApplicationContext(), name, null, VERSION);
        for (WaTable table : tables) {
            // Every table passed in must be a WaEntityTable or this cast throws; a second table
            // for the same entity class replaces the first.
            WaEntityTable entityTable = (WaEntityTable) table;
            mTables.put(entityTable.mEntityClass, entityTable);
        }
    }

    /** Opens the database with its tables, closing the one opened before. */
    public static synchronized void open(Context context, String name, WaTable... tables) {
        if (sInstance != null) {
            // Closes the old helper before the new one takes its place.
            sInstance.close();
        }
        sInstance = new WaDatabase(context, name, tables);
    }

    static synchronized WaDatabase get() {
        return sInstance;
    }

    WaEntityTable table(Class<?> entityClass) {
        return mTables.get(entityClass);
    }

    /** Saves a new entity and sets its mDbId to the new row's id. */
    public static void insert(WaSqliteEntityNew entity) {
        WaDatabase database = get();
        WaEntityTable table = database.table(entity.getClass());
        try {
            // SQLiteDatabase.insert returns -1 on failure, and that value is then stored in mDbId.
            entity.mDbId = database.getWritableDatabase().insert(table.mName, null, table.toValues(entity));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (WaTable table : mTables.values()) {
            table.create(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (WaTable table : mTables.values()) {
            table.mListener.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
