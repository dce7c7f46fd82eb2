package cn.fenbedex.lib.utils;

import android.content.Context;
import android.view.View;

/** The chat items' names for three of ViewUtils' jobs. */
public class ViewUtil {

    public static int dipToPx(Context context, int dip) {
        return ViewUtils.dipToPx(context, dip);
    }

    public static void measure(View view, int width, int height) {
        ViewUtils.measureExactly(view, width, height);
    }

    public static void layout(View view, int left, int top) {
        ViewUtils.layoutAt(view, left, top);
    }
}
