/*
 * Keeps the square image cell at a fixed 100dp side, whatever width its parent offers.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;

import cn.fenbedex.lib.utils.ViewUtils;

/** The combination list's fallback cell: the model's image, 100dp tall. */
public class WaRobotImageChatItem extends WaSearchMoreImageItemView {
    private final int mSize;

    public WaRobotImageChatItem(Context context) {
        super(context);
        mSize = ViewUtils.dipToPx(context, 100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent squares the cell to its width spec, so at density 2 this gives a 200px cell
        // with a 192px image inside the 2dp padding.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
