/*
 * Builds one row for each entry of the set_path string array, and each row shows a preview image
 * and a status that decides what a tap does. The constructor reads the current set path and the
 * review flag from preferences once, and afterwards only the review flag changes, through
 * setReviewed. Each bind resets the row and picks one of three states: a select button, a check
 * for the current set, or a review lock. It then starts a thread that fetches the preview while a
 * spinner turns. A tap stores the chosen path and calls the listener, which the activity uses to
 * close.
 */
package com.talvotix.pazzle.shop;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvotix.pazzle.App;
import com.talvotix.pazzle.GameActivity;
import com.talvotix.pazzle.R;
import com.talvotix.pazzle.model.PuzzleSet;
import com.talvotix.pazzle.utils.ReviewUtils;

import java.io.File;

public class ShopAdapter extends RecyclerView.Adapter {
    /**
     * The activity supplies resources, preferences, runOnUiThread and startActivityForResult for
     * the review flow.
     */
    private Activity activity;
    /**
     * The path is read once and falls back to the first array entry. A tap does not update it,
     * because the listener closes the screen instead.
     */
    private String currentSet;
    private String setPaths[];
    /**
     * The flag starts from the stored preference, and ShopActivity sets it through setReviewed
     * when the review flow returns.
     */
    private boolean reviewed;
    private OnShopResultListener listener;
    private int itemWidth;
    private int itemHeight;

    public interface OnShopResultListener {
        void onResult(boolean isChanged);
    }

    public ShopAdapter(Activity activity, OnShopResultListener listener) {
        this.activity = activity;
        setPaths = activity.getResources().getStringArray(R.array.set_path);
        currentSet = PreferenceManager.getDefaultSharedPreferences(activity).getString("PREF_CURRENT_FIGURE_SET_STRING", setPaths[0]);
        reviewed = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PREF_REVIEW_STATUS", false);
        this.listener = listener;
        // Previews keep a 5:3 ratio of the figure set size, and the cast truncates, so a size of
        // 40.5 gives 202 by 121 pixels.
        itemWidth = (int) (App.getInstance().getFigureSet().getSize() * 5);
        itemHeight = (int) (App.getInstance().getFigureSet().getSize() * 3);
    }

    @Override
    public int getItemCount() {
        // There is one row per configured set path, so an empty array gives an empty list.
        return setPaths.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ShopItemHolder) holder, position);
    }

    class ShopItemHolder extends RecyclerView.ViewHolder {
        ImageView loadingView;
        ImageView imageView;
        ImageView statusIcon;
        TextView statusText;
        View reviewButton;
        View yesButton;
        View rowLayout;
        View imageLayout;

        public ShopItemHolder(View view) {
            super(view);
            loadingView = (ImageView) view.findViewById(R.id.loading);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            statusIcon = (ImageView) view.findViewById(R.id.imageStatus);
            statusText = (TextView) view.findViewById(R.id.textStatus);
            rowLayout = view.findViewById(R.id.layout);
            imageLayout = view.findViewById(R.id.imageLayout);
            reviewButton = view.findViewById(R.id.reviewButton);
            yesButton = view.findViewById(R.id.yesButton);
            // The size is fixed once for each holder, since itemWidth and itemHeight are computed
            // only in the constructor.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        }
    }

    public void bindItem(final ShopItemHolder holder, final int index) {
        // The preview stays invisible and the loading image is shown until the background thread
        // delivers the file.
        holder.imageView.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.VISIBLE);
        Glide.with(activity).load(R.drawable.congrats_fon).into(holder.loadingView);
        // The spinner turns 0 to 359 degrees every 1.5 seconds with no end, until the preview
        // callback ends or cancels it.
        final ObjectAnimator spinner = ObjectAnimator.ofFloat(holder.loadingView, View.ROTATION, 0f, 359f);
        spinner.setDuration(1500);
        spinner.setRepeatMode(ObjectAnimator.RESTART);
        spinner.setRepeatCount(ObjectAnimator.INFINITE);
        spinner.start();
        // The position is captured so the UI callback can check whether this holder was rebound to
        // another row in the meantime.
        final int position = holder.getAdapterPosition();
        // Holders are recycled, so every status view is reset here before a state is chosen.
        // Otherwise a button left visible by an earlier row would stay visible.
        holder.reviewButton.setVisibility(View.GONE);
        holder.yesButton.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.VISIBLE);
        // the first three sets are always available, the rest are unlocked by a review
        switch (position) {
            case 0:
                if (!currentSet.equals(setPaths[0]))
                    showSelectButton(holder, position);
                else
                    showSelectedCheck(holder, position);
                break;

            case 1:
                if (!currentSet.equals(setPaths[1]))
                    showSelectButton(holder, position);
                else
                    showSelectedCheck(holder, position);
                break;

            case 2:
                if (!currentSet.equals(setPaths[2]))
                    showSelectButton(holder, position);
                else
                    showSelectedCheck(holder, position);
                break;

            // Rows 3 to 5 show the review lock until reviewed is true, and after that they behave
            // like rows 0 to 2.
            case 3:
                if (!reviewed)
                    showReviewLock(holder);
                else {
                    if (!currentSet.equals(setPaths[3]))
                        showSelectButton(holder, position);
                    else
                        showSelectedCheck(holder, position);
                }
                break;

            case 4:
                if (!reviewed)
                    showReviewLock(holder);
                else {
                    if (!currentSet.equals(setPaths[4]))
                        showSelectButton(holder, position);
                    else
                        showSelectedCheck(holder, position);
                }
                break;

            case 5:
                if (!reviewed)
                    showReviewLock(holder);
                else {
                    if (!currentSet.equals(setPaths[5]))
                        showSelectButton(holder, position);
                    else
                        showSelectedCheck(holder, position);
                }
                break;
        }

        // Each bind starts its own thread, so scrolling quickly can leave several preview loads
        // running for the same holder. The position check below discards the stale ones.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The preview is built off the UI thread and handed back through runOnUiThread,
                // because views may only be touched on the UI thread.
                final File file = new PuzzleSet(activity, setPaths[position]).getPreviewFile(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the holder shows another set by now, whose own thread sets its preview
                        if (holder.getAdapterPosition() != position) {
                            spinner.cancel();
                            return;
                        }
                        holder.loadingView.setVisibility(View.GONE);
                        // end jumps the rotation to its final value and cancel stops it, so the
                        // loading view does not keep spinning while hidden.
                        spinner.end();
                        spinner.cancel();
                        // The file is decoded at full size on the UI thread, and the image view
                        // then scales it to itemWidth by itemHeight.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        holder.imageView.setImageBitmap(bitmap);
                        holder.imageView.setVisibility(View.VISIBLE);
                        // The preview fades in from transparent to opaque over half a second.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(holder.imageView, View.ALPHA, 0f, 1f);
                        animator.setDuration(500);
                        animator.start();
                        holder.itemView.postInvalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * Only the flag changes here, so the caller must call notifyDataSetChanged afterwards, as
     * ShopActivity does.
     */
    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    /**
     * A locked row clears its click listener, so only the review button reacts. That button starts
     * the review intent, whose result arrives in ShopActivity.onActivityResult with RC_REVIEW.
     */
    private void showReviewLock(ShopItemHolder holder) {
        showLockMessage(holder, R.string.shop_lock_review);
        holder.reviewButton.setVisibility(View.VISIBLE);
        holder.rowLayout.setOnClickListener(null);
        holder.reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = ReviewUtils.createIntent(activity);
                activity.startActivityForResult(intent, GameActivity.RC_REVIEW);
            }
        });
    }

    /**
     * The status text is already visible from bindItem, so this adds a white lock icon and sets
     * the message.
     */
    private void showLock(ShopItemHolder holder, String message) {
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.statusIcon.setImageResource(R.drawable.ic_lock_white_48dp);
        holder.statusIcon.setColorFilter(Color.WHITE);
        holder.statusText.setText(message);
    }

    private void showLockMessage(ShopItemHolder holder, int messageResId) {
        showLock(holder, activity.getString(messageResId));
    }

    /**
     * A tap plays sound slot 1, stores this row's path as the current set, and reports isChanged
     * true, so the activity re-initializes the figure set before closing. A select_content
     * analytics event then records the row index.
     */
    private void showSelectButton(ShopItemHolder holder, final int index) {
        holder.yesButton.setVisibility(View.VISIBLE);
        holder.statusText.setText(R.string.shop_lock_select);
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().getSoundManager().playSound(activity, 1);
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("PREF_CURRENT_FIGURE_SET_STRING", setPaths[index]).apply();
                if (ShopAdapter.this.listener != null)
                    listener.onResult(true);
                Bundle bundle = new Bundle();
                bundle.putString("item_id", String.valueOf(index));
                bundle.putString("content_type", "figure_set " + String.valueOf(index));
                App.getInstance().getAnalytics().logEvent("select_content", bundle);
            }
        });
    }

    /**
     * This marks the row of the current set. A tap here stores the same path again and reports
     * isChanged false, so the activity just finishes. The same analytics event is logged.
     */
    private void showSelectedCheck(ShopItemHolder holder, final int index) {
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.statusIcon.setImageResource(R.drawable.ic_check_black_48dp);
        holder.statusIcon.setColorFilter(android.support.v4.content.ContextCompat.getColor(activity, R.color.figure_fill));
        holder.statusText.setVisibility(View.GONE);
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().getSoundManager().playSound(activity, 1);
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("PREF_CURRENT_FIGURE_SET_STRING", setPaths[index]).apply();
                if (ShopAdapter.this.listener != null)
                    listener.onResult(false);
                Bundle bundle = new Bundle();
                bundle.putString("item_id", String.valueOf(index));
                bundle.putString("content_type", "figure_set " + String.valueOf(index));
                App.getInstance().getAnalytics().logEvent("select_content", bundle);
            }
        });
    }

    public ShopItemHolder createHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with no parent, so it is not attached to the RecyclerView here. The
        // RecyclerView adds it itself later.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shop_adapter, null);
        return new ShopItemHolder(inflate);

    }

}
