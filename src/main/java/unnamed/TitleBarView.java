/*
 * A title bar that centers one text in a full-size child and always measures to a fixed 48dp
 * height, taking its width from the parent.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.fenbedex.lib.utils.ViewUtils;

/** A page's title bar: 48dp tall whatever height it is offered. */
public class TitleBarView extends FrameLayout {
    private final TextView mTitle;
    private final int mHeight;

    public TitleBarView(Context context) {
        super(context);
        setBackgroundColor(0xffb4adf8);
        mHeight = ViewUtils.dipToPx(context, 48);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTextColor(0xff000000);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped and replaced by an exact one, so wrap_content or
        // match_parent make no difference to the bar's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
    }
}
