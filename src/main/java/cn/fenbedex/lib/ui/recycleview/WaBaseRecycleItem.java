/*
 * Holds the model an item view shows; subclasses redraw from onModelChanged.
 */
package cn.fenbedex.lib.ui.recycleview;

import android.content.Context;
import android.widget.FrameLayout;

/** One item view of a WaRecycleView, bound to one model. */
public abstract class WaBaseRecycleItem<T> extends FrameLayout {
    protected T mModel;

    public WaBaseRecycleItem(Context context) {
        super(context);
    }

    public void setModel(T model) {
        // Stored first, so onModelChanged and click handlers can read mModel.
        mModel = model;
        onModelChanged(model);
    }

    protected void onModelChanged(T model) {
    }
}
