/*
 * Adapter for the panel of figures not yet on the board, with an optional hint item in front of
 * them. While the hint is enabled, adapter positions run one ahead of indexes in figures, and
 * hintOffset applies that shift to counting, typing, binding and inserting alike. A tap on a
 * figure removes it and passes it to onFigureTaken, while a tap on the hint only calls
 * onHintClicked. Each change calls notifyDataSetChanged, so the whole panel is rebound.
 */
package com.talvotix.pazzle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotix.pazzle.model.FigureRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's figure panel: the figures still to place and, while a hint can be bought, the hint item first.
 */
public class FigureAdapter extends RecyclerView.Adapter {

    public interface FigureAdapterListener {
        void onFigureTaken(FigureRenderer renderer);

        void onHintClicked();
    }

    private static final int TYPE_FIGURE = 0;
    private static final int TYPE_HINT = 1;

    private Context context;
    private FigureAdapterListener listener;
    private List<FigureRenderer> figures = new ArrayList<>();
    private boolean hintEnabled;
    /**
     * Level the hint price is computed from; setLevel does not rebind, so a price already shown
     * changes only on the next bind.
     */
    private int level;

    public FigureAdapter(Context context, FigureAdapterListener listener, boolean hintEnabled, int level) {
        this.context = context;
        this.listener = listener;
        this.hintEnabled = hintEnabled;
        this.level = level;
    }

    public void addFigure(FigureRenderer renderer) {
        figures.add(renderer);
        notifyDataSetChanged();
    }

    public void addFigures(List<FigureRenderer> renderers) {
        figures.addAll(renderers);
        notifyDataSetChanged();
    }

    // puts back a figure that slid off the board
    public void insertFigure(FigureRenderer renderer, int position) {
        // The adapter position becomes a list index and is clamped to 0..size. Example with the
        // hint on and three figures: position 0 gives -1, clamped to 0, and position 9 gives 8,
        // clamped to 3, which appends.
        figures.add(Math.max(0, Math.min(position - hintOffset(), figures.size())), renderer);
        notifyDataSetChanged();
    }

    // takes a figure out of the panel for the hint player, as a tap would
    public void removeFigureById(int figureIndex) {
        // Only the first figure with that index is taken, and an index that is not found does
        // nothing. The return right after take is needed because take removes from the list being
        // iterated.
        for (FigureRenderer renderer : figures) {
            if (renderer.getIndex() == figureIndex) {
                take(renderer);
                return;
            }
        }
    }

    public void setHintEnabled(boolean hintEnabled) {
        this.hintEnabled = hintEnabled;
        notifyDataSetChanged();
    }

    public void setLevel(int level) {
        this.level = level;
    }

    private void take(FigureRenderer renderer) {
        figures.remove(renderer);
        notifyDataSetChanged();
        // The figure is already out of the panel when the listener runs.
        listener.onFigureTaken(renderer);
    }

    private int hintOffset() {
        return hintEnabled ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return figures.size() + hintOffset();
    }

    @Override
    public int getItemViewType(int position) {
        return position < hintOffset() ? TYPE_HINT : TYPE_FIGURE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FigureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_figure, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FigureViewHolder holder = (FigureViewHolder) viewHolder;
        if (getItemViewType(position) == TYPE_HINT) {
            // Price = level × (solutions of this level × 10 + 50): level 1 with none costs 50, and
            // level 2 with one costs 2 × 60 = 120.
            int cost = level * (App.getInstance().getProgressManager().getLevelCount(level) * 10 + 50);
            holder.image.setVisibility(View.GONE);
            holder.cost.setVisibility(View.VISIBLE);
            holder.cost.setText(String.valueOf(cost));
            holder.itemView.setOnClickListener(v -> listener.onHintClicked());
        } else {
            final FigureRenderer renderer = figures.get(position - hintOffset());
            holder.cost.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(renderer.getScaledBitmap());
            // The lambda holds the renderer, not the position, so a tap takes the figure that was
            // drawn even if the list has shifted since.
            holder.itemView.setOnClickListener(v -> take(renderer));
        }
    }

    class FigureViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView cost;

        FigureViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.figureImage);
            cost = (TextView) itemView.findViewById(R.id.hintCost);
        }
    }
}
