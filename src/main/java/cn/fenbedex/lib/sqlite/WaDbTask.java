/*
 * Moves queries off the main thread: each one runs in turn on a single daemon thread, and its list
 * is posted back to the main looper for the callback.
 */
package cn.fenbedex.lib.sqlite;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Runs database work on one background thread and hands its result to the main thread. */
public class WaDbTask {

    public interface QueryCallback {
        void onResult(List list);
    }

    /**
     * One thread, so queries run in the order they are submitted; as a daemon it never keeps the
     * process alive.
     */
    private static final ExecutorService DB_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "wa-db");
            thread.setDaemon(true);
            return thread;
        }
    });

    static void query(final WaQuery<?> query, final QueryCallback callback) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread
        // called query.
        final Handler main = new Handler(Looper.getMainLooper());
        DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final List result = query.run();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }
}
