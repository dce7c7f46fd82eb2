/*
 * A fixed-size text cell that, when clicked, passes its bound model to the RobotListBridge set on
 * it, with action 2. The bridge must be set before the first click, and mModel is whatever the
 * list bound last.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.fenbedex.lib.ui.recycleview.WaBaseRecycleItem;
import cn.fenbedex.lib.utils.ViewUtils;

/** The combination list's last cell: "更多", which hands its model to the bridge. */
public class WaRobotMoreActionChatItem extends WaBaseRecycleItem<WaRobotChatModel> {
    private RobotListBridge mRobotListBridge;
    private final TextView mMoreView;

    public WaRobotMoreActionChatItem(Context context) {
        super(context);
        mMoreView = new TextView(context);
        mMoreView.setText("更多");
        mMoreView.setTextSize(15);
        mMoreView.setTextColor(0xff5a4fcf);
        mMoreView.setBackgroundColor(0xffeeebff);
        mMoreView.setGravity(Gravity.CENTER);
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mModel at click time, so a recycled cell reports the model it was last
                // bound to.
                mRobotListBridge.onItemAction(2, mModel);
            }
        });
        addView(mMoreView);
    }

    public void setRobotListBridge(RobotListBridge robotListBridge) {
        this.mRobotListBridge = robotListBridge;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the offered specs: always 60dp wide and 100dp tall, 120 by 200 px at density 2;
        // FrameLayout's own layout then places the text at these measured sizes.
        ViewUtils.measureExactly(mMoreView, ViewUtils.dipToPx(getContext(), 60), ViewUtils.dipToPx(getContext(), 100));
        setMeasuredDimension(mMoreView.getMeasuredWidth(), mMoreView.getMeasuredHeight());
    }
}
