/*
 * Lays out one row of the robot chat list around a single content view that a subclass supplies.
 * The constructor converts the fixed dp spacings to pixels and adds the content view, and
 * onModelChanged records which side the message sits on. onMeasure and onLayout then size and
 * place the content from that side, the model's type and its avatar and combination flags.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import cn.fenbedex.lib.ui.recycleview.WaBaseRecycleItem;
import cn.fenbedex.lib.utils.ViewUtils;

public abstract class WaRobotChatBaseItem extends WaBaseRecycleItem<WaRobotChatModel> {

    protected RobotListBridge mRobotListBridge;
    public View mContent;

    public int mGap;
    public int mAvatarSize;
    public int mPaddingBottom;
    public int mPaddingTop;
    public int mPaddingSide;
    public int mPadding;

    public boolean mIsLeft;

    private Context mApplicationContext;

    private final int mTeachBtnWidth;

    private final int mTeachBtnHeight;

    /**
     * getContent runs from this constructor, before a subclass's own field initializers and
     * constructor body, so an implementation can't rely on state that those set.
     */
    public WaRobotChatBaseItem(@NonNull Context context, int key) {
        super(context);

        mApplicationContext = context.getApplicationContext();

        mGap = ViewUtils.dipToPx(context, 8);
        mAvatarSize = ViewUtils.dipToPx(context, 40);
        mTeachBtnWidth = ViewUtils.dipToPx(context, 24);
        mTeachBtnHeight = ViewUtils.dipToPx(context, 24);
        mPaddingBottom = ViewUtils.dipToPx(context, 8);
        mPaddingTop = ViewUtils.dipToPx(context, 8);
        mPaddingSide = ViewUtils.dipToPx(context, 48);
        mPadding = ViewUtils.dipToPx(context, 16);

        mContent = getContent();

        addView(mContent);
    }

    abstract View getContent();

    public void setRobotListBridge(RobotListBridge robotListBridge) {
        this.mRobotListBridge = robotListBridge;
    }

    @Override
    protected void onModelChanged(WaRobotChatModel chatModel) {
        this.mIsLeft = chatModel.mIsLeft;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width taken by margins is four times mPadding plus mPaddingSide. At density 2 that is 4
        // * 32 + 96 = 224 px, so a 1080 px row leaves 856 px for the content.
        int consumeWidth = mPadding * 2 * 2 + mPaddingSide;

        int contentWidth = width - consumeWidth;

        if (mModel.mType == 3 || mModel.mType == 6) {
            // Types 3 and 6 may use the full row width. A height spec of 0 is UNSPECIFIED, so here
            // and below the content picks its own height.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0);
        } else {

            if (!mIsLeft) {
                // Right-side messages also give up one avatar width and two gaps: 856 - (80 + 32)
                // = 744 px at density 2.
                contentWidth -= mAvatarSize + mGap * 2;
            }

            mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), 0);
        }

        // The row is exactly as tall as its content plus the top and bottom padding.
        int height = mContent.getMeasuredHeight() + mPaddingTop + mPaddingBottom;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mModel.mIsCombinationImage || mModel.mType == 3) {

            ViewUtils.layoutAt(mContent, 0, mPaddingTop);

        } else {

            int contentTopOffset = mModel.mHasAvatar ? mPaddingTop : 0;

            if (mIsLeft) {
                ViewUtils.layoutAt(mContent, mGap, mGap);
            } else {
                int contentTop = contentTopOffset + mGap;

                // The content's right edge stops mPadding short of the row's right edge, whatever
                // width the content chose.
                int x = getMeasuredWidth() - mPadding - mContent.getMeasuredWidth();

                ViewUtils.layoutAt(mContent, x, contentTop);
            }
        }
    }
}
