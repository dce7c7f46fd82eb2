/*
 * A RecyclerView that builds its own WaRecycleAdapter when constructed; subclasses supply the item
 * views and may override the view type and the pre-bind hook. Item clicks come back from the
 * adapter through onItemClick to an optional listener.
 */
package cn.fenbedex.lib.ui.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/** A RecyclerView with its own adapter of models, whose item views subclasses make. */
public abstract class WaRecycleView<T> extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(Object model, View view);
    }

    public class MHolder extends RecyclerView.ViewHolder {
        public MHolder(WaBaseRecycleItem<T> item) {
            super(item);
        }

        @SuppressWarnings("unchecked")
        public WaBaseRecycleItem<T> getItem() {
            // The cast holds because every holder is made from the WaBaseRecycleItem that
            // getItemView returns.
            return (WaBaseRecycleItem<T>) itemView;
        }
    }

    private final WaRecycleAdapter<T> mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public WaRecycleView(Context context) {
        super(context);
        mAdapter = new WaRecycleAdapter<T>(this);
        // The adapter is fixed here, and getAdapter returns it with its type.
        setAdapter(mAdapter);
    }

    protected abstract WaBaseRecycleItem<T> getItemView(ViewGroup parent, int viewType);

    protected int getViewType(int position) {
        return 0;
    }

    protected void onBeforeBindModel(T model, MHolder holder) {
    }

    @Override
    public WaRecycleAdapter<T> getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    void onItemClick(T model, View view) {
        // With no listener set, clicks are dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(model, view);
        }
    }
}
