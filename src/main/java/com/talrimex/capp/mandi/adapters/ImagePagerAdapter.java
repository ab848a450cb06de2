/*
 * Supplies a ViewPager with one centre-cropped ImageView per URL in the images array, loaded by
 * Glide, and opens a PictureDialog on tap. Each page's view is also the key that instantiateItem
 * returns, which is why isViewFromObject compares by identity and destroyItem removes the key
 * itself.
 */
package com.talrimex.capp.mandi.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talrimex.capp.mandi.R;
import com.talrimex.capp.mandi.dialogs.PictureDialog;

/**
 * One page per image URL; tapping a page opens the picture full screen.
 */
public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    private String[] images;

    public ImagePagerAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages, so instantiateItem is never asked to index into it.
        return images == null ? 0 : images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Shows the placeholder mipmap until the load finishes; DiskCacheStrategy.ALL keeps the
        // fetched image on disk for revisited pages.
        Glide.with(context).load(images[position]).apply(RequestOptions.placeholderOf(R.mipmap.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context given to the constructor must be an Activity here, because the
                // dialog is built from the cast.
                new PictureDialog((Activity) context, images[position]).show();
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
