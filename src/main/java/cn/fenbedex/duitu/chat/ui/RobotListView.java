/*
 * A four-column grid of WaRobotChatModel items with an empty-state message laid over it. Taps go
 * to a RobotListBridge, which can be swapped later with setRobotListBridge; while no bridge is
 * set, taps are ignored. setModels replaces the grid's contents on the UI thread. getAdapter
 * exposes the same adapter so that other views can fill the grid directly.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.fenbedex.lib.ui.recycleview.WaBaseRecycleItem;
import cn.fenbedex.lib.ui.recycleview.WaRecycleAdapter;
import cn.fenbedex.lib.ui.recycleview.WaRecycleView;
import cn.fenbedex.lib.utils.ViewUtils;

import java.util.ArrayList;

public class RobotListView extends FrameLayout {
    private WaRecycleView<WaRobotChatModel> recyclerView;
    private WaRecycleAdapter adapter;
    private RobotListBridge bridge;
    private final int padding;
    private TextView emptyView;

    public RobotListView(@NonNull Context context, RobotListBridge bridge) {
        super(context);
        this.bridge = bridge;
        padding = ViewUtils.dipToPx(context, 6);

        // Every cell uses the same item view class, whatever the view type.
        recyclerView = new WaRecycleView<WaRobotChatModel>(context) {
            @Override
            protected WaBaseRecycleItem<WaRobotChatModel> getItemView(ViewGroup parent, int viewType) {
                return new WaSearchMoreImageItemView(getContext());
            }
        };
        addView(recyclerView);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setOnItemClickListener(new WaRecycleView.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, View view) {
                WaRobotChatModel model = (WaRobotChatModel) item;
                // Reads the current field rather than the constructor argument, so a bridge set
                // later takes effect.
                if (RobotListView.this.bridge == null) {
                    return;
                }
                // The constant 2 is passed as the first argument, together with the tapped model.
                RobotListView.this.bridge.onItemSelected(2, model);
            }
        });
        adapter = recyclerView.getAdapter();

        emptyView = new TextView(context);
        emptyView.setTextSize(20);
        emptyView.setGravity(Gravity.CENTER);
        // Stays hidden until setModels is given nothing to show.
        emptyView.setVisibility(GONE);
        emptyView.setText("没有找到相关内容");
        addView(emptyView);

    }

    public void setRobotListBridge(RobotListBridge bridge) {
        this.bridge = bridge;
    }

    public void setModels(final ArrayList<WaRobotChatModel> models) {
        // Null or empty input only shows the message, and the adapter's current items stay as they
        // were.
        if (models == null || models.isEmpty()) {
            emptyView.setVisibility(VISIBLE);
            return;
        }

        // post queues the swap on the view's UI thread, so callers on other threads can use this
        // method. Calling clear before addAll makes this a replacement rather than an append.
        this.post(new Runnable() {
            @Override
            public void run() {
                adapter.clear();
                adapter.addAll(models);
            }
        });
    }


    public  WaRecycleAdapter getAdapter() {
        return adapter;
    }
}
