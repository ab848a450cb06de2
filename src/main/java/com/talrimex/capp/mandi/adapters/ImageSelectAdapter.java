/*
 * Fills a grid cell for each image in the base adapter's items. Each cell is sized to the base
 * adapter's itemSize, and selected images get a half-transparent overlay and a check mark in the
 * foreground.
 */
package com.talrimex.capp.mandi.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.transformations.RoundedCornersTransform;
import com.talrimex.capp.mandi.model.Image;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseListAdapter<Image> {

	public ImageSelectAdapter(Context context, ArrayList<Image> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageSelectViewHolder holder;
		// A new cell is inflated only when there is no view to recycle; the holder is kept in the
		// view's tag so recycled cells skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_view_item_image_select, null);
			holder = new ImageSelectViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view_image_select);
			holder.alphaView = (View) convertView.findViewById(R.id.view_alpha);
			convertView.setTag(holder);
		}
		else {
			holder = (ImageSelectViewHolder) convertView.getTag();
		}

		// Width and height both take itemSize, so every image and its overlay are square.
		holder.imageView.getLayoutParams().width = itemSize;
		holder.imageView.getLayoutParams().height = itemSize;
		holder.alphaView.getLayoutParams().width = itemSize;
		holder.alphaView.getLayoutParams().height = itemSize;

		// The cast needs the inflated root to be a FrameLayout; both branches set alpha and
		// foreground so a recycled cell never keeps the previous image's mark.
		if (items.get(position).isSelected) {
			holder.alphaView.setAlpha(0.5f);
			((FrameLayout) convertView).setForeground(context.getResources().getDrawable(R.mipmap.done));
		}
		else {
			holder.alphaView.setAlpha(0);
			((FrameLayout) convertView).setForeground(null);
		}

		// Glide loads from the image path with a corner radius of 25 and shows the placeholder
		// until the image is ready.
		com.bumptech.glide.Glide.with(context).load(items.get(position).path).apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new RoundedCornersTransform(context, 25, 0))).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.image_placeholder).centerCrop()).into(holder.imageView);

		return convertView;
	}

	@Override
	public CharSequence[] getAutofillOptions()
	{
		return new CharSequence[] {};
	}

	private static class ImageSelectViewHolder {
		public ImageView imageView;
		public View alphaView;
	}

}
