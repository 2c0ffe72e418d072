// Stand-in for the Android support library's GridLayoutManager: spanCount columns in the GridView-based RecyclerView stand-in.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // No check here; the library throws for a spanCount below 1.
        this.spanCount = spanCount;
    }

    /** -1 while not attached to a RecyclerView. */
    public int findFirstVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.getFirstVisiblePosition();
    }
}
