/*
 * Feeds the level-progress list, where each row is one recorded solution (a FigureList) for a
 * level, shown as a preview with move, rotation, time and date stats. loadSolutions must run
 * before any row is bound. It sets the hint cost, builds preview bitmaps from the
 * ProgressManager's solved games for the level, records each one in Realm as a SavedLevel if it is
 * absent, and then reads every SavedLevel for the level back as the rows. Binding matches each
 * row's JSON against the solved games' JSON: solved rows show their own picture, and unsolved rows
 * show a faded silhouette and sell a hint.
 */
package com.talvotix.pazzle.progress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotix.pazzle.App;
import com.talvotix.pazzle.GameActivity;
import com.talvotix.pazzle.R;
import com.talvotix.pazzle.api.FigureList;
import com.talvotix.pazzle.entity.SavedLevel;
import com.talvotix.pazzle.level.SavedGame;
import com.talvotix.pazzle.level.SolutionBitmap;
import com.talvotix.pazzle.product.ProductActivity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelProgressAdapter extends RecyclerView.Adapter {

    /**
     * Rows in Realm query order; replaced on every loadSolutions call.
     */
    List<FigureList> solutions = new ArrayList<>();
    Context context;
    int level;
    /**
     * Hint price in extra scores, recomputed in loadSolutions.
     */
    int cost;
    /**
     * Keyed by solved game; the key set drives both row matching and the borrowed stats shown on
     * unsolved rows.
     */
    private Map<SavedGame, SolutionBitmap> previews = new HashMap<>();
    /**
     * Rows are serialised with this Gson so they can be compared as text with SavedGame.toJson; a
     * match needs both to produce identical strings.
     */
    com.google.gson.Gson gson = new com.google.gson.Gson();

    public LevelProgressAdapter(Context context, int level) {
        this.context = context;
        this.level = level;
    }

    @Override
    public int getItemCount() {
        return solutions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLevelItem((LevelViewHolder) holder, position);
    }

    /**
     * The scan over all solved games re-serialises the row once per game and never stops early, so
     * if several games share the same JSON, the last one found wins.
     */
    public void bindLevelItem(LevelViewHolder holder, final int position) {
        final FigureList figureList = solutions.get(position);

        SavedGame dumpSolution = null;
        for (SavedGame solution : previews.keySet()) {
            if (solution.toJson().equals(gson.toJson(figureList))) {
                dumpSolution = solution;
            }
        }
        // a stored solution matches this level's figures
        if (dumpSolution != null) {
            holder.preview.setImageBitmap(previews.get(dumpSolution).getBitmap());
            holder.preview.setColorFilter(null);
            holder.preview.setAlpha(1f);

            holder.hintButton.setVisibility(View.GONE);
            holder.listLayout.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
        } else {
            // Unsolved rows borrow the bitmap and stats of the first solved game in HashMap order,
            // drawn as a white, half-transparent silhouette through extractAlpha.
            dumpSolution = (SavedGame) previews.keySet().toArray()[0];
            holder.preview.setImageBitmap(previews.get(dumpSolution).getBitmap().extractAlpha());
            holder.preview.setColorFilter(Color.WHITE);
            holder.preview.setAlpha(0.5f);

            holder.listLayout.setVisibility(View.INVISIBLE);
            holder.hintButton.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With too few extra scores the store opens. Otherwise the cost is deducted
                    // first, then GameActivity starts with the row's figures as a "hint" extra.
                    if (cost > App.getInstance().getProgressManager().getExtraScores(context)) {
                        context.startActivity(new Intent(context, ProductActivity.class));
                    } else {
                        App.getInstance().getProgressManager().addExtraScores(context, cost * -1);
                        // show hint
                        Intent in = new Intent(context, GameActivity.class);
                        in.putExtra("level",level);
                        in.putExtra("hint",gson.toJson(solutions.get(position)));
                        context.startActivity(in);
                    }
                }
            });
        }

        // Stats come from the matched game, or on unsolved rows from the borrowed one. The cost
        // text is set on every row, even where the hint button is hidden.
        holder.movesText.setText(String.valueOf(dumpSolution.getMoveCounter()));
        holder.rotationsText.setText(String.valueOf(dumpSolution.getRotateCounter()));
        holder.timeText.setText(GameActivity.formatElapsed(dumpSolution.getTimeCounter()));
        holder.dateText.setText(GameActivity.formatDateTime(dumpSolution.getDate()));
        holder.costText.setText(String.valueOf(cost));
    }

    public void loadSolutions(boolean notify) {
        // Example: level 3 with 2 solved games costs 3 * (2 * 10 + 50) = 210. Level 0 always costs
        // 0.
        cost = level * (App.getInstance().getProgressManager().getLevelCount(level) * 10 + 50);
        previews = new HashMap<>();
        solutions = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();

        for (final SavedGame savedGame : App.getInstance().getProgressManager().getLevelDumps().get(level)) {
            SolutionBitmap solutionBitmap = new SolutionBitmap(App.getInstance().getLevelRepository().getLevel(savedGame.getLevelIndex()),
                    savedGame.getFigures());
            previews.put(savedGame, solutionBitmap);

            // The dump JSON is also the primary key passed to createObject, so this existence
            // check keeps the same dump from being created twice.
            int count = (int) realm.where(SavedLevel.class).equalTo("dump", savedGame.toJson()).count();
            if (count == 0) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        SavedLevel savedLevel = realm.createObject(SavedLevel.class, savedGame.toJson());
                        savedLevel.setLevel(level);
                        realm.insertOrUpdate(savedLevel);
                    }
                });
            }
        }

        // Rows come from Realm, not from previews, so a SavedLevel for this level with no matching
        // solved game shows up as an unsolved row.
        for (SavedLevel savedLevel: Realm.getDefaultInstance().where(SavedLevel.class).equalTo("level", level).findAll()) {
            solutions.add(gson.fromJson(savedLevel.getDump(), FigureList.class));
        }

        // With notify false, redrawing is left to the caller.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public LevelViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params on the item's XML root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level_progress, null);
        return new LevelViewHolder(view);
    }

    /**
     * Looks up each row's views once per inflated item and caches them.
     */
    class LevelViewHolder extends RecyclerView.ViewHolder {

        ImageView preview;
        TextView movesText;
        TextView rotationsText;
        TextView timeText;
        TextView dateText;
        View hintButton;
        TextView costText;
        View listLayout;

        public LevelViewHolder(View itemView) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.imageView);
            movesText = (TextView) itemView.findViewById(R.id.textViewMove);
            rotationsText = (TextView) itemView.findViewById(R.id.textViewRotate);
            timeText = (TextView) itemView.findViewById(R.id.textViewTime);
            dateText = (TextView) itemView.findViewById(R.id.textViewDate);

            hintButton = itemView.findViewById(R.id.getHint);
            costText = (TextView) itemView.findViewById(R.id.cost);
            listLayout = itemView.findViewById(R.id.listLayout);
        }
    }
}
