/*
 * Shows a list of categories in a mode chosen by the viewType passed to the constructor: mode 0
 * opens CategoryDetailActivity on tap, mode 1 keeps one selected row, and mode 3 marks rows from
 * each category's own selected flag and reports taps to an OnCategoryClickListener. Position 0 is
 * a header in every mode but 3, so there the category at index 0 is never drawn as a row.
 * selectedPosition is shared by the holders' click handlers, selectCategory and the mode 1 bind.
 */
package com.talrimex.capp.mandi.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.activities.CategoryDetailActivity;
import com.talrimex.capp.mandi.model.Category;
import com.talrimex.capp.mandi.utils.AnalyticsTracker;
import com.talrimex.capp.mandi.utils.AppUtils2;
import com.talrimex.capp.mandi.utils.DebugLog;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Category> categories;
    private Context context;
    private int viewType;
    private OnCategoryClickListener listener;
    private String header;

    public CategoryAdapter(List<Category> categories, Context context, int viewType, OnCategoryClickListener listener, String header) {
        this.header = header;
        // Stable ids are just the positions that getItemId returns, so an id follows the slot
        // rather than the category.
        setHasStableIds(true);
        this.categories = categories;
        this.context = context;
        this.viewType = viewType;
        this.listener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A header is inflated only for view type 0 outside mode 3; in mode 3 position 0 also gets
        // a category row.
        if (viewType == 0 && this.viewType != 3) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cat_selection_header_item, viewGroup, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cat_list_items, viewGroup, false);
            return new CategoryViewHolder(itemView);
        }
    }

    /**
     * Ids match ignoring case; old and new positions are both notified so the checkmark moves.
     * With duplicate ids the last match wins, and an unknown id leaves the selection unchanged.
     */
    public void selectCategory(String categoryId) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().equalsIgnoreCase(categoryId)) {
                notifyItemChanged(selectedPosition);
                selectedPosition = i;
                notifyItemChanged(selectedPosition);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Taken once at bind time for the mode 3 listener; it can go stale if rows move without a
        // rebind.
        final int adapterPosition = viewHolder.getAdapterPosition();

        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder1 = (HeaderViewHolder) viewHolder;
            if (!TextUtils.isEmpty(header))
                viewHolder1.titleView.setText(header);
            if (viewType == 0) {
                viewHolder1.titleView.setGravity(Gravity.CENTER);
            }
            // Inserts a space before each U+06A9 character and then replaces the text set above,
            // so the header always shows this spaced form.
            String s = header.replaceAll("\u06A9", " \u06A9");
            viewHolder1.titleView.setText(s);
            AppUtils2.fixUrduText(viewHolder1.titleView);
        } else if (viewHolder instanceof CategoryViewHolder) {
            final CategoryViewHolder categoryVH = (CategoryViewHolder) viewHolder;

            // Rows read categories.get(position) directly, so with a header at position 0 the rows
            // show indices 1 onward.
            final Category category = categories.get(position);
            categoryVH.title.setText(category.getName_translated());
            DebugLog.logError("URL image", category.getThumbnail() + " __");

            // Without a thumbnail the launcher icon is shown; both listener callbacks hide the
            // spinner and return false so Glide still draws the result into the image.
            if (TextUtils.isEmpty(category.getThumbnail())) {
                Glide.with(context).load(R.mipmap.ic_launcher).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.placeholder)).thumbnail(0.5f).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        categoryVH.progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        categoryVH.progress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(categoryVH.image);


            } else {
                Glide.with(context).load(category.getThumbnail()).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)).thumbnail(0.5f).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        categoryVH.progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        categoryVH.progress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(categoryVH.image);

            }

            // Mode 0 rows are always green and open the detail screen with the category passed as
            // a Parcelable, so Category must implement Parcelable for the cast to succeed.
            if (viewType == 0) {
                categoryVH.title.setTextColor(context.getResources().getColor(R.color.color_green_dark));
                categoryVH.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.trackClick("Mandi Rates Screen", "Selected a Commodity");
                        Intent intent = new Intent(context, CategoryDetailActivity.class);
                        intent.putExtra("commodity", (Parcelable) category);
                        context.startActivity(intent);
                    }
                });

            } else if (viewType == 1) {
                // Both branches set every styled property because a recycled holder may have drawn
                // the selected look before: a selected row gets a centred done overlay on its
                // image frame, half alpha and green text.
                if (selectedPosition == position) {
                    categoryVH.title.setTextColor(context.getResources().getColor(R.color.color_green_dark));
                    categoryVH.imageContainer.setForeground(context.getResources().getDrawable(R.mipmap.done));
                    categoryVH.imageContainer.setForegroundGravity(Gravity.CENTER);
                    categoryVH.image.setAlpha(0.5f);

                } else {
                    categoryVH.image.setAlpha(1.0f);
                    categoryVH.imageContainer.setForeground(null);
                    categoryVH.image.setBackgroundColor(0);
                    categoryVH.title.setTextColor(context.getResources().getColor(R.color.black));
                }

            } else if (viewType == 3) {
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not the
                // mark shows.
                categoryVH.selectedImage.setVisibility(category.isSelected() ? View.VISIBLE : View.INVISIBLE);
                categoryVH.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position captured at bind together with the category; the
                        // listener decides what changes.
                        listener.onCategoryClick(adapterPosition, category);
                    }
                });
            }

        }

    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int position, Category category);
    }

    /**
     * Returns -1 until a row or id has been selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {

        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always view type 0; onCreateViewHolder decides whether that becomes a
        // header.
        if (position == 0)
            return 0;
        else
            return 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.cat_title);

        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        ImageView selectedImage;
        ProgressBar progress;
        FrameLayout imageContainer;

        CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            image = (ImageView) itemView.findViewById(R.id.img_cat);
            // Mode 1 taps are wired once per holder here, not in onBindViewHolder.
            // getAdapterPosition returns -1 while the holder has no position, e.g. during removal,
            // so such taps are ignored; otherwise the old and new rows are both rebound.
            if (viewType == 1) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getAdapterPosition() == -1)
                            return;
                        notifyItemChanged(selectedPosition);
                        selectedPosition = getAdapterPosition();
                        notifyItemChanged(selectedPosition);
                    }
                });
            }
            title = itemView.findViewById(R.id.tv_title);
            image = itemView.findViewById(R.id.img_cat);
            selectedImage = itemView.findViewById(R.id.img_cat_selected);
            progress = itemView.findViewById(R.id.pb);
            imageContainer = itemView.findViewById(R.id.fl_category_image);

        }
    }

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
}
