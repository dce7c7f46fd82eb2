/*
 * Holds one persisted chat message in the chat_model table, with what a chat row needs to draw
 * itself: type, side, text, avatar, image request data, and flags for combination and battle rows.
 * mTime, the column with id 1, is what queryHistory filters and sorts by to page back through
 * older messages.
 */
package cn.fenbedex.duitu.chat.ui;

import android.database.sqlite.SQLiteDatabase;

import cn.fenbedex.lib.sqlite.ColumnId;
import cn.fenbedex.lib.sqlite.IgnoreField;
import cn.fenbedex.lib.sqlite.WaColumn;
import cn.fenbedex.lib.sqlite.WaDbTask;
import cn.fenbedex.lib.sqlite.WaEntityTable;
import cn.fenbedex.lib.sqlite.WaQuery;
import cn.fenbedex.lib.sqlite.WaSqliteEntityNew;
import cn.fenbedex.lib.sqlite.WaTable;
import cn.fenbedex.lib.sqlite.WaTableListener;
import cn.fenbedex.lib.utils.WaCallback;

import java.util.Collections;
import java.util.List;

import unnamed.ProgressProxy;
import unnamed.UploadImageModel;

public class WaRobotChatModel extends WaSqliteEntityNew {

    public int mType;
    /**
     * 左边 or 右边
     */
    public boolean mIsLeft = true;
    public boolean mHasAvatar = true;
    public String mText;
    public String mAvatarUrl = "http://image.avatars.example/defaut_robot_avatar_1.png";

    /**
     * Defaults to creation time. getTimeColumn looks this column up by id 1, so both ids must
     * change together.
     */
    @ColumnId(id = 1)
    public long mTime = System.currentTimeMillis();

    public static WaTable bindTable() {
        // The listener adds no work of its own when the table is created, upgraded or migrated.
        return new WaEntityTable(WaRobotChatModel.class, "chat_model", new WaTableListener() {
            @Override
            public void onCreate(SQLiteDatabase db) {

            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }

            @Override
            public void onMigrate(SQLiteDatabase db, int currentVersion, int newVersion, WaTable oldTable) {
            }
        });
    }

    public String mRequestImage;
    public String mData;
    public String mC;

    public String mName;

    @IgnoreField
    public ProgressProxy mProgressProxy;

    public boolean mIsCombinationImage;

    public boolean mIsBattle = false;

    @IgnoreField
    public UploadImageModel mUploadImageModel;

    public String getData() {
        return mData;
    }

    private static WaColumn getTimeColumn() {
        return getColumn(WaRobotChatModel.class, 1);
    }

    /**
     * Queries up to 20 rows whose time is before beforeTime, newest first. The
     * page is then reversed so the callback gets it oldest first.
     */
    public static void queryHistory(long beforeTime, final WaCallback<List> callback) {
        new WaQuery.Builder<>(WaRobotChatModel.class)
                .limit(20)
                .where(lessSelection(getTimeColumn(), beforeTime))
                .callback(new WaDbTask.QueryCallback() {
                    @Override
                    public void onResult(List rows) {

                        // A null result is passed on as is; otherwise the list is reversed in
                        // place. Example: stored times 10, 20, 30, 40 with beforeTime 35 come back
                        // as 30, 20, 10 and are delivered as 10, 20, 30.
                        if (rows != null) {
                            Collections.reverse(rows);
                        }

                        // The callback is invoked for every result, null included, so it must not
                        // itself be null.
                        callback.onResult(rows);
                    }
                })
                .orderBy(getTimeColumn())
                .ascending(false)
                .build()
                .execute();
    }

    public long getDbId() {
        return mDbId;
    }

    /**
     * A null argument gives false; otherwise only the inherited mDbId values are compared, not the
     * message contents.
     */
    public boolean isSameDbId(final WaRobotChatModel model) {
        if (model == null) {
            return false;
        }
        return this.mDbId == model.mDbId;
    }
}
