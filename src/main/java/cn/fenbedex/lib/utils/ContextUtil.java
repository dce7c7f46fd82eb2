/*
 * Tells whether a context's activity has gone away, so callers can skip view work such as image
 * loads.
 */
package cn.fenbedex.lib.utils;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {

    /** True when the context is an Activity that is finishing or destroyed. */
    public static boolean isInvalid(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }
}
