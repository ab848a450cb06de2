/*
 * Shows a fixed row of maxCount image slots for an ad, filling the first ones from the images list
 * and leaving the rest as placeholders. Each filled slot has a remove button that deletes its
 * image from the list, tells the listener and redraws all slots.
 */
package com.talrimex.capp.mandi.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.transformations.RoundedCornersTransform;
import com.talrimex.capp.mandi.model.CreateAdImage;

import java.util.ArrayList;

public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.SelectedImageViewHolder> {

    private Context context;
    private int maxCount;
    private ArrayList<CreateAdImage> images;
    private ImageRemoveListener listener;

    public SelectedImagesAdapter(Context context, int maxCount, ArrayList<CreateAdImage> images, ImageRemoveListener listener) {
        this.context = context;
        this.maxCount = maxCount;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The slot count does not depend on how many images exist: with maxCount 5 and two images,
        // positions 0 and 1 show images and positions 2 to 4 show placeholders.
        return maxCount;
    }

    @Override
    public SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_image_item, parent, false);
        SelectedImageViewHolder viewHolder = new SelectedImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SelectedImageViewHolder holder, final int position) {
        // A position past the last image index is an empty slot, with the remove button hidden.
        if (position > images.size() - 1) {
            holder.imageView.setImageResource(R.mipmap.ic_selected_image_placeholder);
            holder.removeView.setVisibility(View.GONE);
        } else {
            // The display URL is center-cropped, then rounded with radius 15.
            com.bumptech.glide.Glide.with(context).load(images.get(position).getDisplayUrl())
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.MultiTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCornersTransform(context, 15, 0)))
                    .placeholder(R.mipmap.ic_selected_image_placeholder))
                    .thumbnail(0.5f)
                    .into(holder.imageView);
            holder.removeView.setVisibility(View.VISIBLE);
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the position captured at bind. The full notifyDataSetChanged that
                    // follows rebinds every slot, so later images shift left and get listeners
                    // with their new positions.
                    images.remove(position);
                    if (listener != null) {
                        listener.onImageRemoved();
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Returns the same list the adapter edits, so removals are visible to the caller.
     */
    public ArrayList<CreateAdImage> getImages() {
        return images;
    }

    class SelectedImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView, removeView;

        SelectedImageViewHolder(final View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_selected_image);
            removeView = (ImageView) view.findViewById(R.id.iv_remove);
        }
    }

    public interface ImageRemoveListener {
        void onImageRemoved();
    }
}
