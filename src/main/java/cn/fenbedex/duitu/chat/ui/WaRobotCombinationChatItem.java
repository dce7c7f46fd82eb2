/*
 * Shows one chat row as a horizontal strip of image results, with an action icon at its left edge.
 * Each model change starts an ImageSearchHelper search for that model. Its result list, followed
 * by one extra more-action entry unless the model is a battle, replaces everything in the strip's
 * adapter. The inner recycler picks a child item class from each entry's mType and hands every
 * child the row's RobotListBridge before binding. The icon switches between a search look and a
 * battle look to match the model.
 */
package cn.fenbedex.duitu.chat.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.fenbedex.lib.ui.recycleview.WaBaseRecycleItem;
import cn.fenbedex.lib.ui.recycleview.WaRecycleAdapter;
import cn.fenbedex.lib.ui.recycleview.WaRecycleView;
import cn.fenbedex.lib.utils.ViewUtils;

import com.dou.tuf.R;

import java.util.ArrayList;

import unnamed.GapItemDecoration;
import unnamed.ImageSearchHelper;

public class WaRobotCombinationChatItem extends WaRobotChatBaseItem {

    /**
     * Both are assigned by ContentView's constructor, which runs inside the super constructor
     * through getContent. They must stay without initializers, since an initializer would run
     * after super() and reset them to null.
     */
    private WaRecycleView<WaRobotChatModel> mRecyclerView;
    private WaRecycleAdapter<WaRobotChatModel> mAdapter;

    private ContentView mContentView;
    private int mBottomPadding;


    public WaRobotCombinationChatItem(@NonNull Context context) {
        // By the time this returns, the base constructor has already built and added the
        // ContentView through getContent.
        super(context, 3);


        mBottomPadding = ViewUtils.dipToPx(context, 5);

    }

    @Override
    View getContent() {
        // Created once and reused, so the base constructor and any later call get the same view.
        if (mContentView == null) {
            mContentView = new ContentView(getContext());
        }
        return mContentView;
    }

    @Override
    protected void onModelChanged(final WaRobotChatModel chatModel) {
        super.onModelChanged(chatModel);

        // Every model change starts a new search. Its callback replaces the whole adapter
        // contents, unless the row has been bound to another model since.
        ImageSearchHelper helper = new ImageSearchHelper();
        helper.search(chatModel,new ImageSearchHelper.ImageSearchCallback() {
            @Override
            public void onResult(ArrayList<WaRobotChatModel> list) {
                if (mModel != chatModel) {
                    return;
                }
                if(!chatModel.mIsBattle) {
                    // Appended after the search results, so the more-action tile is always the
                    // last entry, and type 5 maps to WaRobotMoreActionChatItem in getItemView. It
                    // repeats the source text and request image, and the mIsBattle copied here is
                    // always false in this branch.
                    WaRobotChatModel robotModel = new WaRobotChatModel();
                    robotModel.mType = 5;
                    robotModel.mIsCombinationImage = true;
                    robotModel.mText = chatModel.mText;
                    robotModel.mIsBattle = chatModel.mIsBattle;
                    robotModel.mRequestImage = chatModel.mRequestImage;
                    list.add(robotModel);
                }

                // Clearing first means the strip shows only this search's results, never a mix
                // with an earlier model's. requestLayout then lets the row re-measure.
                mAdapter.clear();
                mAdapter.addAll(list);
                requestLayout();
            }
        } );

        // Runs right after the search starts, so the icon reflects the new model before any
        // results arrive.
        if (chatModel.mIsBattle) {
            mContentView.setSearchMode(false);
        } else {
            mContentView.setSearchMode(true);
        }
    }


    class ContentView extends FrameLayout {

        private int mContentHeight;

        private int mItemGap;
        private int mIconSize;

        private ActionIconView mActionIcon;

        public ContentView(@NonNull Context context) {
            super(context);

            mIconSize = ViewUtils.dipToPx(context, 38);
            mContentHeight = ViewUtils.dipToPx(context, 80 + 26);

            mRecyclerView = new WaRecycleView<WaRobotChatModel>(getContext()) {
                @Override
                protected WaBaseRecycleItem<WaRobotChatModel> getItemView(ViewGroup parent, int viewType) {
                    // Type 4 gives a combination image tile, type 5 the more-action tile, and
                    // every other type a plain image tile.
                    switch (viewType) {
                        case 4:
                            return new WaRobotCombinationImageChatItem(getContext());
                        case 5:
                            return new WaRobotMoreActionChatItem(getContext());
                    }
                    return new WaRobotImageChatItem(getContext());
                }

                @Override
                protected int getViewType(int position) {
                    return mAdapter.get(position).mType;
                }

                @Override
                protected void onBeforeBindModel(WaRobotChatModel model, MHolder holder) {
                    // The bridge is read at every bind rather than when the child is created, so a
                    // bridge set on the row after its children exist still reaches them.
                    WaBaseRecycleItem item = holder.getItem();
                    if (item instanceof WaRobotMoreActionChatItem) {
                        ((WaRobotMoreActionChatItem) item).setRobotListBridge(mRobotListBridge);
                    } else if (item instanceof WaRobotCombinationImageChatItem) {
                        ((WaRobotCombinationImageChatItem) item).setRobotListBridge(mRobotListBridge);
                    }
                }
            };

            mItemGap = ViewUtils.dipToPx(getContext(), 6);

            mRecyclerView.addItemDecoration(new GapItemDecoration(mItemGap, 3));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = mRecyclerView.getAdapter();

            addView(mRecyclerView);

            mActionIcon = new ActionIconView(context);

            addView(mActionIcon);
        }


        /**
         * 匹配搜索模式
         * @param isSearch
         */
        public void setSearchMode(boolean isSearch) {
            if (isSearch) {
                mActionIcon.setIconResource(R.drawable.sou);
                mActionIcon.setBackgroundResource(R.drawable.robot_chat_search_bg);
            } else {
                mActionIcon.setIconResource(R.drawable.dui);
                mActionIcon.setBackgroundResource(R.drawable.robot_chat_dui_bg);

            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            // The icon is 24dp wide and 4dp shorter than the strip, and the list takes the rest of
            // the width at the full 106dp height. At density 2 that gives an icon of 48 x 204 px
            // and a strip 212 px high, and a 700 px row leaves a 652 px list.
            ViewUtils.measureExactly(mActionIcon, ViewUtils.dipToPx(getContext(), 24), mContentHeight - ViewUtils.dipToPx(getContext(), 4));

            int recyclerWidth = width - mActionIcon.getMeasuredWidth();

            ViewUtils.measureExactly(mRecyclerView, recyclerWidth, mContentHeight);

            setMeasuredDimension(width, mContentHeight);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            ViewUtils.layoutAt(mActionIcon, mItemGap, 0);
            // If the icon keeps its measured width, its right edge is mItemGap plus that width, so
            // the list starts at x equal to the icon width. Example: a 12 px gap and a 48 px icon
            // put the icon at 12..60 and the list at 48, overlapping the icon by the gap.
            ViewUtils.layoutAt(mRecyclerView, mActionIcon.getRight() - mItemGap, 0);
        }

        class ActionIconView extends FrameLayout {

            private ImageView mIconView;

            public ActionIconView(@NonNull Context context) {
                super(context);


                mIconView = new ImageView(context);

                addView(mIconView);
            }

            public void setIconResource(int iconResource) {
                mIconView.setImageResource(iconResource);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);

                // The glyph is a square as wide as the icon frame, while the frame keeps the full
                // height it was given.
                ViewUtils.measureExactly(mIconView, width, width);
                setMeasuredDimension(width, height);
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                // The glyph sits 16dp below the frame's top.
                ViewUtils.layoutAt(mIconView, 0, ViewUtils.dipToPx(getContext(), 16));
            }


        }
    }
}
