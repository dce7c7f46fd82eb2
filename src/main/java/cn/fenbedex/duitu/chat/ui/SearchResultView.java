/*
 * A page with a title bar above a RobotListView. It creates the list with the given bridge and
 * exposes it through getContentView, so a caller can fill it once results arrive. Layout stacks
 * the two views, and the list takes whatever height the title bar leaves.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import cn.fenbedex.lib.utils.ViewUtils;

import unnamed.TitleBarView;

public class SearchResultView extends FrameLayout{
    private TitleBarView titleBar;
    private RobotListView contentView;

    public SearchResultView(@NonNull Context context, RobotListBridge bridge) {
        super(context);
        setBackgroundColor(Color.WHITE);

        titleBar = new TitleBarView(context);
        titleBar.setTitle("套图");
        addView(titleBar);

        contentView = new RobotListView(context, bridge);
        addView(contentView);
    }

    public  RobotListView getContentView() {
        return contentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        ViewUtils.measureExactly(titleBar, width, 0);
        // Measured after the title bar, because its height is the page height minus the title
        // bar's measured height.
        ViewUtils.measureExactly(contentView,width, height - titleBar.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int vt = 0;
        ViewUtils.layoutAt(titleBar,0, vt);
        vt += titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(contentView,0, vt);
    }
}
