// Stand-in for the Android support library's LinearLayoutManager: one column in the GridView-based RecyclerView stand-in.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    /** Only vertical, unreversed lists are laid out; orientation and reverseLayout are not used. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
