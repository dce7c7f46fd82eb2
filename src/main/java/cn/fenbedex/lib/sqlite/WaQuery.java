/*
 * Describes a query through its Builder and runs it by way of WaDbTask. execute queues run() on
 * the database thread, which reads the rows through the entity's WaEntityTable and hands the list,
 * or null, to the builder's callback on the main thread.
 */
package cn.fenbedex.lib.sqlite;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** A query of one entity table, run by execute() off the main thread. */
public class WaQuery<T> {
    private final Builder<T> mBuilder;

    private WaQuery(Builder<T> builder) {
        mBuilder = builder;
    }

    public void execute() {
        WaDbTask.query(this, mBuilder.mCallback);
    }

    /** The rows as entities, or null when the query fails. */
    List<T> run() {
        WaEntityTable table = WaDatabase.get().table(mBuilder.mEntityClass);
        WaSqliteEntityNew.Selection where = mBuilder.mWhere;
        // An order column named a with ascending false gives "a DESC"; with no column, SQLite
        // chooses the order.
        String orderBy = mBuilder.mOrderBy == null ? null
                : mBuilder.mOrderBy.getName() + (mBuilder.mAscending ? " ASC" : " DESC");
        // A limit of 0 or less leaves the query unlimited.
        String limit = mBuilder.mLimit > 0 ? String.valueOf(mBuilder.mLimit) : null;
        List<T> result = new ArrayList<T>();
        // Try-with-resources closes the cursor on every path.
        try (Cursor cursor = WaDatabase.get().getReadableDatabase().query(table.mName, null,
                where == null ? null : where.mClause, where == null ? null : where.mArgs,
                null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                result.add(mBuilder.mEntityClass.cast(table.fromCursor(cursor)));
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            // Any failure while reading rows, a missing column included, gives null rather than a
            // partial list.
            return null;
        }
        return result;
    }

    public static class Builder<T> {
        private final Class<T> mEntityClass;
        /**
         * 0 by default, which means no limit.
         */
        private int mLimit;
        private WaSqliteEntityNew.Selection mWhere;
        private WaDbTask.QueryCallback mCallback;
        private WaColumn mOrderBy;
        /**
         * Ascending unless ascending(false) is called.
         */
        private boolean mAscending = true;

        public Builder(Class<T> entityClass) {
            mEntityClass = entityClass;
        }

        public Builder<T> limit(int limit) {
            mLimit = limit;
            return this;
        }

        public Builder<T> where(WaSqliteEntityNew.Selection where) {
            mWhere = where;
            return this;
        }

        public Builder<T> callback(WaDbTask.QueryCallback callback) {
            mCallback = callback;
            return this;
        }

        public Builder<T> orderBy(WaColumn column) {
            mOrderBy = column;
            return this;
        }

        public Builder<T> ascending(boolean ascending) {
            mAscending = ascending;
            return this;
        }

        public WaQuery<T> build() {
            return new WaQuery<T>(this);
        }
    }
}
