/*
 * A square image cell: it takes the width its parent offers as its side and loads the bound
 * model's mData into its image through Glide, with a placeholder.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;
import android.widget.ImageView;

import cn.fenbedex.lib.ui.recycleview.WaBaseRecycleItem;
import cn.fenbedex.lib.utils.ContextUtil;
import cn.fenbedex.lib.utils.ViewUtils;

import com.bumptech.glide.Glide;
import com.dou.tuf.R;

/** A grid cell: the model's image, square. */
public class WaSearchMoreImageItemView extends WaBaseRecycleItem<WaRobotChatModel> {
    /**
     * Package-private so subclasses in this package can reach the image.
     */
    final ImageView mImageView;

    public WaSearchMoreImageItemView(Context context) {
        super(context);
        int gap = ViewUtils.dipToPx(context, 2);
        setPadding(gap, gap, gap, gap);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView);
    }

    @Override
    protected void onModelChanged(WaRobotChatModel model) {
        // No load is started for an Activity that is finishing or destroyed.
        if (!ContextUtil.isInvalid(getContext())) {
            Glide.with(getContext()).load(model.mData).placeholder(R.drawable.placeholder).into(mImageView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: width 300 at density 2 gives a 300 by 300 cell holding a 292
        // by 292 image inside 4px padding.
        ViewUtils.measureExactly(mImageView, size - getPaddingLeft() - getPaddingRight(), size - getPaddingTop() - getPaddingBottom());
        setMeasuredDimension(size, size);
    }
}
