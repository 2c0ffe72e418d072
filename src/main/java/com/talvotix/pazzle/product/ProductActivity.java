/*
 * Lists the products from the progress manager sorted by id, one row each showing its stars and
 * price. Tapping a row starts a purchase through the billing client, with this activity as the
 * result listener. A paid result credits the product's stars and marks the player ads-free, both
 * in the progress manager and in default shared preferences along with the purchase time, then
 * shows the star count. An unpaid result only shows a toast. The activity also supplies its music
 * track and pauses the background bubbles while it is paused.
 */
package com.talvotix.pazzle.product;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.bumptech.glide.Glide;
import com.talvotix.pazzle.AnimatedView;
import com.talvotix.pazzle.App;
import com.talvotix.pazzle.OrientationActivity;
import com.talvotix.pazzle.R;
import com.talvotix.pazzle.progress.ProgressManager;
import com.talvotix.pazzle.sound.MusicTrackProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The products: stars that pay for hints; any purchase also keeps the ads away.
 */
public class ProductActivity extends OrientationActivity implements MusicTrackProvider, BillingClient.PurchaseListener {
    private AnimatedView animatedView;
    private BillingClient billingClient;
    private List<ProductInfo> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        Glide.with(this).load(R.drawable.fon).into((ImageView) findViewById(R.id.fon));
        animatedView = (AnimatedView) findViewById(R.id.animatedView);
        billingClient = new BillingClient(this);

        // Copies the map's values into a list so they can be sorted and read by position. The
        // adapter indexes this list, so it must be ready before the adapter is set.
        products = new ArrayList<>(App.getInstance().getProgressManager().getProducts().values());
        // This is string order, not numeric order; for example "stars10" sorts before "stars5".
        products.sort(Comparator.comparing(ProductInfo::getId));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new ProductAdapter());
    }

    @Override
    public void onPurchaseResult(String productId, boolean paid) {
        if (!paid) {
            Toast.makeText(this, R.string.purchase_unpaid, Toast.LENGTH_LONG).show();
            return;
        }
        ProgressManager progress = App.getInstance().getProgressManager();
        // Looks the product up again by the id reported back, so that id must be a key of the
        // products map.
        int stars = progress.getProducts().get(productId).getStars();
        progress.addExtraScores(this, stars);
        // Keeps the in-memory flag and the stored "isAdsFree" preference in step. The preference
        // also records when the last purchase happened.
        progress.setAdsFree(true);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("isAdsFree", true)
                .putLong("PREF_LAST_PURCHASE", System.currentTimeMillis())
                .apply();
        Toast.makeText(this, getString(R.string.purchase_paid, stars), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        // Pauses the bubbles before the activity pauses and restarts them only after the resume,
        // so no frames are drawn while the activity is in the background.
        animatedView.stopAnimating();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        animatedView.startAnimating();
    }

    @Override
    public int getMusicResId() {
        return R.raw.bensound_ukulele;
    }

    class ProductAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass is used. The row's views are
            // looked up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, null)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ProductInfo product = products.get(position);
            ((TextView) holder.itemView.findViewById(R.id.productStars)).setText(getString(R.string.product_stars, product.getStars()));
            ((TextView) holder.itemView.findViewById(R.id.productPrice)).setText(getString(R.string.product_price, product.getPrice()));
            // The product is captured per bind, so a recycled row charges for whatever product it
            // was last bound to.
            holder.itemView.setOnClickListener(v -> billingClient.purchase(ProductActivity.this, product.getId(), ProductActivity.this));
        }
    }
}
