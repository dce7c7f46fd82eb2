/*
 * Helpers for pixel conversion and for measuring and placing views exactly, for views that do
 * their own layout.
 */
package cn.fenbedex.lib.utils;

import android.content.Context;
import android.view.View;

public class ViewUtils {

    public static int dipToPx(Context context, int dip) {
        // Rounded to the nearest pixel: 2dp at density 1.5 gives 3.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /** Measures the view at exactly this size. */
    public static void measureExactly(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    /** Lays the view out with its top-left corner here, at its measured size. */
    public static void layoutAt(View view, int left, int top) {
        // Uses the measured size, so the view must be measured first.
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looked up by name in the platform's resources; 0 when the platform has none.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
