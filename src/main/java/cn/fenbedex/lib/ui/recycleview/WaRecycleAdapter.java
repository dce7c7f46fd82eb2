/*
 * Keeps the model list of one WaRecycleView and asks that view for view types, item views, a
 * pre-bind hook and click handling. Each bind runs the hook, sets the model on the item and
 * installs a click listener that reports back to the view.
 */
package cn.fenbedex.lib.ui.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The models of a WaRecycleView; its views come from the view's getItemView. */
public class WaRecycleAdapter<T> extends RecyclerView.Adapter<WaRecycleView<T>.MHolder> {
    private final List<T> mModels = new ArrayList<T>();
    private final WaRecycleView<T> mView;

    WaRecycleAdapter(WaRecycleView<T> view) {
        mView = view;
    }

    public void clear() {
        mModels.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> models) {
        mModels.addAll(models);
        // Appends after the existing models and rebinds every row, not just the new ones.
        notifyDataSetChanged();
    }

    public T get(int position) {
        return mModels.get(position);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mView.getViewType(position);
    }

    @Override
    public WaRecycleView<T>.MHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // MHolder is an inner class, so it is created through the view instance.
        return mView.new MHolder(mView.getItemView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(WaRecycleView<T>.MHolder holder, int position) {
        final T model = mModels.get(position);
        // The hook runs before setModel, so anything it sets on the item is in place when the item
        // reacts to its model.
        mView.onBeforeBindModel(model, holder);
        holder.getItem().setModel(model);
        // Replaced on every bind, so a recycled item reports the model it was bound to last.
        holder.getItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.onItemClick(model, view);
            }
        });
    }
}
