/*
 * Gives every item of a RecyclerView the same gap on a chosen set of its sides.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Adds a gap around each item on the sides in the mask: 1 left, 2 right, 4 top, 8 bottom. */
public class GapItemDecoration extends RecyclerView.ItemDecoration {
    private final int mGap;
    private final int mSides;

    public GapItemDecoration(int gap, int sides) {
        mGap = gap;
        mSides = sides;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, hence bits 1, 4, 2, 8 in that order; sides 5
        // puts the gap on the left and top.
        outRect.set((mSides & 1) != 0 ? mGap : 0, (mSides & 4) != 0 ? mGap : 0,
                (mSides & 2) != 0 ? mGap : 0, (mSides & 8) != 0 ? mGap : 0);
    }
}
