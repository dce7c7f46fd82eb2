/*
 * Wraps posted work so it is dropped once its activity has gone; contexts that are not activities
 * always run it.
 */
package cn.fenbedex.lib.utils;

import android.content.Context;

/** A Runnable that does its work only while its context is still valid. */
public abstract class ContextRunnable implements Runnable {
    private final Context mContext;

    public ContextRunnable(Context context) {
        mContext = context;
    }

    public abstract void execute();

    @Override
    public void run() {
        if (!ContextUtil.isInvalid(mContext)) {
            execute();
        }
    }
}
