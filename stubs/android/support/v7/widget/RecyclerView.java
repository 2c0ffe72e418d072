// Stand-in for the Android support library's RecyclerView, on android.widget.GridView (items lay out, scroll and click for real).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import java.util.ArrayList;
import java.util.List;

/**
 * This stub is a GridView whose column count is the layout manager's spanCount (1 by default). The
 * real RecyclerView is a ViewGroup that leaves layout to the layout manager.
 */
public class RecyclerView extends GridView {
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private LayoutManager layoutManager;
    private Adapter adapter;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager manager) {
        layoutManager = manager;
        manager.recyclerView = this;
        setNumColumns(manager.spanCount);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.wrapper = null;
        }
        adapter = newAdapter;
        BaseAdapter wrapper = new BaseAdapter() {
            @Override
            public int getCount() {
                return newAdapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int type = newAdapter.getItemViewType(position);
                ViewHolder holder;
                if (convertView != null && convertView.getTag() instanceof ViewHolder old && old.viewType == type) {
                    holder = old;
                } else {
                    holder = newAdapter.onCreateViewHolder(parent, type);
                    holder.viewType = type;
                    holder.itemView.setTag(holder);
                }
                holder.position = position;
                newAdapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };
        newAdapter.wrapper = wrapper;
        super.setAdapter(wrapper);
    }

    /** AbsListView's scroll states (idle 0, touch 1, fling 2) match RecyclerView's. */
    public void addOnScrollListener(OnScrollListener listener) {
        if (scrollListeners.isEmpty()) {
            setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                        l.onScrollStateChanged(RecyclerView.this, scrollState);
                    }
                }

                // Only scroll-state changes reach the listeners here. The real RecyclerView also
                // calls onScrolled with each scroll's dx and dy.
                @Override
                public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                }
            });
        }
        scrollListeners.add(listener);
    }

    public static abstract class Adapter {
        BaseAdapter wrapper;

        public abstract int getItemCount();

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (wrapper != null) {
                wrapper.notifyDataSetChanged();
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position it was last bound to, -1 before that. */
        public final int getAdapterPosition() {
            // The real method returns NO_POSITION while a data-set change awaits layout. This stub
            // keeps the last bound position.
            return position;
        }
    }

    public static abstract class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }

    public static abstract class LayoutManager {
        RecyclerView recyclerView;
        int spanCount = 1;
    }
}
