/*
 * Shows a RecyclerView of product ads, each row built from one Products entry: onCreateViewHolder
 * inflates one row layout and onBindViewHolder hands every holder to bindProduct, which fills
 * title, quantity, Urdu name and towns, price, date and two Glide images. The user type read from
 * preferences decides whether the price row is hidden and which analytics label a tap records. A
 * tap opens BuyerAdsDetailActivity with the product, its id and its bind-time position.
 */
package com.talrimex.capp.mandi.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.BuyerAdsDetailActivity;
import com.talrimex.capp.mandi.model.Products;
import com.talrimex.capp.mandi.model.Town;
import com.talrimex.capp.mandi.transformations.ImageTransform;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;
import com.talrimex.capp.mandi.utils.PrefsManager;
import com.talrimex.capp.mandi.utils.UserType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BuyerAdsAdapter extends RecyclerView.Adapter {

    private List<Products> products;
    private List<Town> towns;
    /**
     * Scratch value shared by all binds; it is overwritten with each product's price before use.
     */
    private String price = "";
    Context context;
    /**
     * Shared scratch state for bindProduct: the current product's towns and a builder that is
     * recreated on every bind that has towns.
     */
    ArrayList<Town> productTowns;
    StringBuilder townNames;
    ArrayList<String> names = new ArrayList<>();
    public static int pageSize = 25;
    public static int selectedCount = 0;

    public BuyerAdsAdapter(List<Products> products, List<Town> towns, Context context) {
        this.products = products;
        this.towns = towns;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createProductViewHolder is the only creator and always returns a
        // ProductViewHolder.
        bindProduct((ProductViewHolder) holder, position);
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.buyer_ads_items, parent, false);
        return new ProductViewHolder(itemView);
    }

    /**
     * Views are recycled; the buyer name, town and price are cleared when absent, but the price
     * row is never made visible again, so a recycled row can keep visibility from an earlier
     * product.
     */
    public void bindProduct(final ProductViewHolder holder, final int position) {

        final Products product = products.get(position);
        DebugLog.logDebug("product_list", products.toString());
        holder.title.setText(product.getTitle());
        AppUtils2.fixUrduText(holder.title);
        // Quantity is shown as given with a KG suffix, e.g. 40 becomes "40 KG".
        holder.quantity.setText(product.getQuantity() + " KG");

        // A non-empty Urdu name gets an Arabic comma after it so the town text reads as its
        // continuation; a null or empty name clears the view so a recycled row shows no earlier
        // buyer.
        if (product.getName_ur() != null && !product.getName_ur().equals("")) {
            holder.buyerName.setText(product.getName_ur());
            holder.buyerName.append(" \u060C ");
            AppUtils2.fixUrduText(holder.buyerName);
        } else {
            holder.buyerName.setText("");
        }

        if (product.getTowns() != null && product.getTowns().size() > 0) {
            productTowns = product.getTowns();
            townNames = new StringBuilder();
            townNames.setLength(0);
            // Town titles get an Arabic comma only between them: for three towns, i = 0 and i = 1
            // pass size - 1 > i and add a separator, while i = 2 gives 2 > 2, false, so none
            // trails. No towns clears the text.
            for (int i = 0; i < productTowns.size(); i++) {
                townNames.append(productTowns.get(i).getTitle_ur());


                if (productTowns.size() - 1 > i) {
                    townNames.append("\u060C ");
                }
            }
            holder.buyerTown.setText(townNames.toString());
            AppUtils2.fixUrduText(holder.buyerTown);

        } else {
            holder.buyerTown.setText("");
        }


        if (!TextUtils.isEmpty(product.getPrice())) {
            price = product.getPrice();
            price.replaceAll(".", "");


            // The price is wrapped as "Rs <price> ", e.g. "500" becomes "Rs 500 "; an empty or
            // null price clears the view instead.
            holder.priceView.setText(String.format("Rs %s ", price));
        } else {
            holder.priceView.setText("");
        }

        // Read on every bind, defaulting to NONE when no type is stored; the click listener below
        // captures this value.
        final UserType userType = PrefsManager.getInstance(context).getUserType("pref_user_type", UserType.NONE);

        // Only farmers have the price row hidden.
        if (userType == UserType.FARMER) {

            holder.priceLayout.setVisibility(View.GONE);
        }


        // The stored date must equal today's date string exactly; then date and time are joined,
        // parsed by the Date(String) constructor and shown in 12-hour form, e.g. a time of 14:30
        // gives "Today at 02:30 PM". Any other date is shown as its raw string.
        if (AppUtils2.DateUtils.getTodayDate().equals(product.getDate())) {
            Date date = new Date(product.getDate() + " " + product.getTime());
            String formattedTime = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(date);
            holder.date.setText("Today at " + formattedTime);
        } else {
            holder.date.setText(product.getDate());
        }

        // With no image URL a bundled image is loaded instead. Both listener callbacks hide the
        // row's spinner whatever the outcome and return false, so Glide still puts the image or
        // placeholder into the target; thumbnail(0.5f) shows a half-size version first.
        if (TextUtils.isEmpty(product.getImageUrl())) {
            Glide.with(context).load(R.mipmap.wheat).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.placeholder)).thumbnail(0.5f).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progress.setVisibility(View.GONE);
                    return false;

                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    holder.progress.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.adImage);
        } else {
            // A remote image is cached on disk with DiskCacheStrategy.ALL, keeping both the
            // fetched data and the decoded result, so rebinding the same URL can skip the network.
            Glide.with(context).load(product.getImageUrl()).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)).thumbnail(0.5f).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progress.setVisibility(View.GONE);
                    return false;

                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    holder.progress.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.adImage);
        }
        // The avatar falls back to a bundled icon when the picture URL is empty; both paths pass
        // through ImageTransform.
        if (TextUtils.isEmpty(product.getPicture())) {
            Glide.with(context).load(R.mipmap.ic_avatar).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransform()).diskCacheStrategy(DiskCacheStrategy.ALL)).thumbnail(0.5f).into(holder.userImage);
        } else {
            Glide.with(context).load(product.getPicture()).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new ImageTransform()).diskCacheStrategy(DiskCacheStrategy.ALL)).thumbnail(0.5f).into(holder.userImage);
        }

        // A new listener replaces the old one on each bind, so a recycled view opens the product
        // it now shows; the position extra is the one from this bind and is not refreshed if rows
        // move without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BuyerAdsDetailActivity.class);
                intent.putExtra("product_details", product);
                intent.putExtra("ad_id", product.getProduct_id());
                intent.putExtra("position", position);
                intent.putExtra("from_other_ad_post_list", true);

                context.startActivity(intent);
                // The label follows the user type captured at bind time, not a fresh preference
                // read.
                if (userType == UserType.FARMER) {
                    AnalyticsTracker.trackClickWithValue("Ads List of Buyers Screen", "Farmer clicked on Ad for detail view", product.getProduct_id());
                } else {
                    AnalyticsTracker.trackClickWithValue("Posts List of Farmers Screen", "Buyer clicked on Post for detail view", product.getProduct_id());

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    /**
     * Holds the row's views, looked up once when the row is inflated so bindProduct does not
     * search the view tree again.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public TextView quantity;
        public TextView buyerName;
        public TextView buyerTown;
        public TextView priceView;
        public RelativeLayout priceLayout;
        public ImageView adImage;
        public ImageView userImage;
        private final ProgressBar progress;

        public ProductViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            quantity = (TextView) view.findViewById(R.id.tv_quantity_val);
            date = (TextView) view.findViewById(R.id.tv_date);
            buyerName = (TextView) view.findViewById(R.id.tv_buyer_name);
            buyerTown = (TextView) view.findViewById(R.id.tv_buyer_town);
            adImage = (ImageView) view.findViewById(R.id.imageView);
            userImage = (ImageView) view.findViewById(R.id.img_user);
            priceLayout = (RelativeLayout) view.findViewById(R.id.layout_price);
            priceView = (TextView) view.findViewById(R.id.tv_price_val);
            progress = (ProgressBar) view.findViewById(R.id.pb);
        }
    }
}
