/*
 * Builds one list item for each level in the repository, showing its preview, its index, a count
 * from the progress manager, a lock while the level is locked, and a progress button once that
 * count is above zero. Tapping an unlocked level opens the tutorial for level 0 and the game for
 * any other level, putting the index in the "level" extra. Tapping a locked level is passed to the
 * listener instead. The first unlocked level whose count is zero also reports its on-screen centre
 * to the listener.
 */
package com.talvotix.pazzle;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotix.pazzle.level.Level;
import com.talvotix.pazzle.progress.LevelProgressActivity;
import com.talvotix.pazzle.progress.ProgressManager;
import com.talvotix.pazzle.tutorial.TutorialActivity;

public class LevelAdapter extends RecyclerView.Adapter {

    public interface LevelSelectionListener {
        void onHintPositioned(float x, float y);

        /**
         * Called only for locked levels. Unlocked levels start an activity directly.
         */
        void onLevelSelected(int level);
    }

    private Context context;
    private LevelSelectionListener listener;

    public LevelAdapter(Context context, LevelSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return App.getInstance().getLevelRepository().getLevels().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final LevelViewHolder holder = (LevelViewHolder) viewHolder;
        ProgressManager progress = App.getInstance().getProgressManager();
        Level level = App.getInstance().getLevelRepository().getLevel(position);
        // This value is captured at bind time, so the click handler keeps using it until the item
        // is bound again.
        final boolean unlocked = progress.isLevelUnlocked(position);
        int count = progress.getLevelCount(position);

        holder.preview.setImageBitmap(level.getPreview());
        // The number shown is the zero-based position itself, so the first level reads 0.
        holder.number.setText(String.valueOf(position));
        holder.count.setText(String.valueOf(count));
        holder.lock.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        holder.progressButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.progressButton.setOnClickListener(v -> context.startActivity(new Intent(context, LevelProgressActivity.class).putExtra("level", position)));
        holder.itemView.setOnClickListener(v -> {
            if (unlocked) {
                Class<?> screen = position == 0 ? TutorialActivity.class : GameActivity.class;
                context.startActivity(new Intent(context, screen).putExtra("level", position));
            } else {
                listener.onLevelSelected(position);
            }
        });
        // firstOpenLevel rescans the levels on every bind. It returns -1 when no level qualifies,
        // and -1 never matches a position, so no hint is reported then.
        if (position == firstOpenLevel()) {
            // points the help at the next level to solve once the item is laid out
            holder.itemView.post(() -> {
                int[] location = new int[2];
                holder.itemView.getLocationInWindow(location);
                // Reports the centre in window coordinates; for example, an item at (40, 300) that
                // is 200 by 120 reports (140, 360).
                listener.onHintPositioned(location[0] + holder.itemView.getWidth() / 2f, location[1] + holder.itemView.getHeight() / 2f);
            });
        }
    }

    private int firstOpenLevel() {
        ProgressManager progress = App.getInstance().getProgressManager();
        // For example, if levels 0 and 1 have counts above zero and level 2 is unlocked with a
        // count of 0, the result is 2.
        for (int level = 0; level < getItemCount(); level++) {
            if (progress.isLevelUnlocked(level) && progress.getLevelCount(level) == 0) {
                return level;
            }
        }
        return -1;
    }

    class LevelViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        ImageView lock;
        TextView number;
        TextView count;
        View progressButton;

        LevelViewHolder(View itemView) {
            super(itemView);
            // These casts require item_level to define each id with the matching view type.
            preview = (ImageView) itemView.findViewById(R.id.levelPreview);
            lock = (ImageView) itemView.findViewById(R.id.levelLock);
            number = (TextView) itemView.findViewById(R.id.levelNumber);
            count = (TextView) itemView.findViewById(R.id.levelCount);
            progressButton = itemView.findViewById(R.id.progressButton);
        }
    }
}
